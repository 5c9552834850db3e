/*
 * Posts and cancels notifications keyed by a NotificationType, and creates, deletes and queries
 * notification channels described by NotificationChannelType. Each method looks up the system
 * NotificationManager itself and does nothing when it is null. Channel work runs only on API 26
 * and above. sendNotification posts only when the type's channel type reports itself enabled, so
 * the channels set up here decide what is shown.
 */
package com.melnebex.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melnebex.model.NotificationAction;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.model.enums.NotificationType;

import java.util.List;

public class NotificationUtils {

    /**
     * The builder is created before the checks, so it is built even when nothing is posted.
     * Posting under the type's fixed notificationId means a later send of the same type replaces
     * the earlier notification, and cancelNotification removes it by that id.
     */
    public static void sendNotification(Context context, NotificationType notificationType, PendingIntent pendingIntent, List<NotificationAction> actions, String title, String text) {
        NotificationCompat.Builder builder = notificationType.createNotification(context, pendingIntent, actions, title, text);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationType.notificationChannelType.isChannelEnabled(context)) {
            notificationManager.notify(notificationType.notificationId, builder.build());
        }
    }

    public static void cancelNotification(Context context, NotificationType notificationType) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationType.notificationId);
        }
    }

    /**
     * Creates a channel for each channel type whose create flag is set, unless that type's
     * preference key is stored as false. A missing preference counts as true, so these channels
     * are created on first run. Every channel gets default importance and its localized name.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            // Removes any channel with the id "melnebex" before the typed channels are created.
            // deleteChannel ignores ids that do not exist.
            deleteChannel(context, "melnebex");

            for (NotificationChannelType channelType : NotificationChannelType.values()) {
                if (channelType.create) {
                    if (pref.getBoolean(channelType.prefKey, true)) {
                        notificationManager.createNotificationChannel(new NotificationChannel(channelType.channelId, context.getString(channelType.channelName), NotificationManager.IMPORTANCE_DEFAULT));
                    }
                }
            }
        }
    }

    /**
     * Recreates the channel for one type without checking its preference. Any existing channel
     * with that id is deleted first, then a new one is created with default importance.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context, NotificationChannelType channelType) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            if (notificationManager.getNotificationChannel(channelType.channelId) != null) {
                deleteChannel(context, channelType.channelId);
            }
            notificationManager.createNotificationChannel(new NotificationChannel(channelType.channelId, context.getString(channelType.channelName), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Does nothing below API 26, when there is no manager, or when no channel has this id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void deleteChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null && notificationManager.getNotificationChannel(channelId) != null) {
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

    /**
     * Deletes the channels of every type except TRIP_STARTED and LOGIN_REMINDER. The API level
     * check happens inside deleteChannel, so calling this below API 26 removes nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void deleteChannels(Context context) {
        for (NotificationChannelType channelType : NotificationChannelType.values()) {
            if (!(channelType.equals(NotificationChannelType.TRIP_STARTED) || channelType.equals(NotificationChannelType.LOGIN_REMINDER))) {
                deleteChannel(context, channelType.channelId);
            }
        }
    }

    /**
     * On API 26 and above, returns true only for a non-empty id whose channel exists with an
     * importance other than none; an empty id or a missing manager gives false. Below API 26,
     * channelId is ignored and the app-wide notification setting is returned.
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(channelId)) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                    return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                }
            }
            return false;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
}
