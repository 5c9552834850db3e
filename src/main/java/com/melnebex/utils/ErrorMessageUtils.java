package com.melnebex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melnebex.R;
import com.melnebex.networking.ErrorResponse;

/**
 * The messages shown for the app server's errors.
 */
public class ErrorMessageUtils {

    /** The server's own message, or null when it gave none. */
    public static String getErrorResponseMessage(Context context, ErrorResponse errorResponse) {
        return TextUtils.isEmpty(errorResponse.getMessage()) ? null : errorResponse.getMessage();
    }

    /** For a NetworkingErrorManager code: 1 is no network, 409 an e-mail already taken. */
    public static int getMessageResIdByErrorCode(int errorCode) {
        switch (errorCode) {
            case 1:
                return R.string.network_unavailable;
            case 409:
                return R.string.mail_already_exist;
            default:
                return R.string.unknown_error;
        }
    }
}
