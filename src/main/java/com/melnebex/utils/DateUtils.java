/*
 * Reads a stored date string from preferences, parses it as a US-locale yyyy-MM-dd date and
 * compares it with the current time.
 */
package com.melnebex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Whether the contract's start date (client data, yyyy-MM-dd) is still to come. */
    public static boolean isStartEffectiveDateInFuture(Context context) {
        String date = AppPreferencesUtils.getInstance(context).getStartEffectiveDatePref();
        // A null or empty stored value counts as not in the future.
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        try {
            // The parsed value is midnight at the start of that day in the default time zone, so
            // on the start day itself the result is already false.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).after(new Date());
        } catch (ParseException e) {
            // A value that does not parse counts as not in the future.
            return false;
        }
    }
}
