/*
 * Returns the help desk address from the help_mail string resource, resolved through the given
 * Context.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;

/**
 * The help desk's e-mail address.
 */
public class ContactMailUtils {

    public static String getHelpMail(Context context) {
        return context.getString(R.string.help_mail);
    }
}
