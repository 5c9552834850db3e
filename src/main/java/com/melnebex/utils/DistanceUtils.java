package com.melnebex.utils;

import java.util.Locale;

public class DistanceUtils {

    /** A trip's distance in kilometres with one decimal. */
    public static String formatTripDistance(double distanceKm) {
        return String.format(Locale.getDefault(), "%.1f", distanceKm);
    }
}
