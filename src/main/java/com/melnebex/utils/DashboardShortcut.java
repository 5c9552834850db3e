package com.melnebex.utils;

/**
 * The dashboard's shortcut buttons (BuildConfig.DASHBOARD_SHORTCUT).
 */
public enum DashboardShortcut {
    TRIPS, COACHING, TIMELINE, DRIVING, CUSTOMER_WEBSITE, RANKING, CHALLENGES
}
