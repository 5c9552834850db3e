package com.melnebex.service.messaging;

import android.content.Context;

import com.melnebex.authentication.NotificationService;

/**
 * Hands the device's push token to the app server.
 */
public class MessagingUtils {

    public static void sendRegistrationToServer(String token, Context context) {
        new NotificationService((succeed, returnCode) -> { }).saveNotificationId(context, token);
    }
}
