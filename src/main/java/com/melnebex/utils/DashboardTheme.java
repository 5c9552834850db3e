package com.melnebex.utils;

/**
 * The dashboard's score themes (BuildConfig.DASHBOARD_THEME).
 */
public enum DashboardTheme {
    SAFETY, EFFICIENCY, PHONE_DISTRACTION, YOUNG_DRIVER, SPEEDING
}
