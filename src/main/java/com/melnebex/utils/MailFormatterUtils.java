package com.melnebex.utils;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;

/** Mail bodies that a customer asks for. */
public class MailFormatterUtils {

    /** The driver's name, contract number and member number, one per line. */
    public static String buildSofaMaifBody(Context context) {
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(context);
        return context.getString(R.string.name) + " : " + UserInfoManager.getFirstname() + " " + UserInfoManager.getLastname() + "\n"
                + context.getString(R.string.contract_number) + " : " + prefs.getContractNumberPref() + "\n"
                + context.getString(R.string.member_number) + " : " + prefs.getNoSocietairePref() + "\n";
    }
}
