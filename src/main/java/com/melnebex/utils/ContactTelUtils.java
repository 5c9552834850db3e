/*
 * Returns the assistance phone number from a string resource, resolved through the given Context.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;

/**
 * The assistance phone number.
 */
public class ContactTelUtils {

    public static String getPhoneNumber(Context context) {
        return context.getString(R.string.call_for_assistance_phone_number);
    }
}
