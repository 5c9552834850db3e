/*
 * Builds HTML font tags whose colour is read from colour resources and formatted as #RRGGBB.
 */
package com.melnebex.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

import java.util.Locale;

/** Wraps text in HTML for Html.fromHtml: in the primary colour, or highlighted in upper case. */
public class HtmlUtils {

    private static String colour(Context context, int colorRes) {
        // Masks off the alpha byte of the ARGB int, so 0xFF3366CC becomes "#3366CC".
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }

    public static String getTextPrimary(String text, Context context) {
        return "<font color='" + colour(context, R.color.colorPrimary) + "'><b>" + text + "</b></font>";
    }

    public static String getTextHighlightUpperCase(String text, Context context) {
        // A null text gives an empty bold span, not the string "null".
        return "<font color='" + colour(context, R.color.colorAccent) + "'><b>"
                + (text == null ? "" : text.toUpperCase(Locale.getDefault())) + "</b></font>";
    }
}
