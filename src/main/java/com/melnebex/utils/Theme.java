package com.melnebex.utils;

/**
 * The app's theme (BuildConfig.THEME).
 */
public enum Theme {
    SAFETY, EFFICIENCY, DISTRACTION, PRICING
}
