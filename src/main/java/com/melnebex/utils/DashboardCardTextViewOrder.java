package com.melnebex.utils;

/**
 * The order of the dashboard card's figures (BuildConfig.DASHBOARD_CARD_TEXT_VIEW_ORDER).
 */
public enum DashboardCardTextViewOrder {
    TRIP, DISTANCE, TIME
}
