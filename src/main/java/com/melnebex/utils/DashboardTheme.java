/*
 * Lists nine themes, from single scores to pricing and annual variants.
 */
package com.melnebex.utils;

/**
 * The dashboard's score themes (BuildConfig.DASHBOARD_THEME).
 */
public enum DashboardTheme {
    SAFETY, EFFICIENCY, PHONE_DISTRACTION, YOUNG_DRIVER, SPEEDING,
    WEEKLY_PRICING, MONTHLY_PRICING, APRIL_ANNUAL_SAFETY, APRIL_ANNUAL_PHONE_DISTRACTION
}
