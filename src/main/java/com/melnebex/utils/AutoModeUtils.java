package com.melnebex.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.melnebex.R;

/**
 * Whether trips start on their own: the preference that SDKConfig applies, on until the user turns
 * it off.
 */
public class AutoModeUtils {

    public static boolean isAutoModeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_mode_auto), true);
    }
}
