package com.melnebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.Locale;

public class Utils {

    /** An image stored as base64 text (the header logo). */
    public static Bitmap decodeBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Seconds as text: "hh:mm:ss" as a clock (clock true), else "1 h 05 min" (with seconds when
     * withSeconds and under an hour: "4 min 07 s").
     */
    public static String convertSecondeToString(double seconds, boolean clock, boolean withSeconds) {
        long total = Math.round(seconds);
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        if (clock) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        if (h > 0) {
            return String.format(Locale.getDefault(), "%d h %02d min", h, m);
        }
        return withSeconds ? String.format(Locale.getDefault(), "%d min %02d s", m, s)
                : String.format(Locale.getDefault(), "%d min", m);
    }
}
