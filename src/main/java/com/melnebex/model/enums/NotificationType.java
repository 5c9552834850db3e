/*
 * Lists each notification the app can post, tying to each type a fixed id, a channel, a title
 * string and an optional text string; every id in the list differs. createNotification turns a
 * type into a NotificationCompat builder, which the caller still has to post under notificationId.
 */
package com.melnebex.model.enums;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.melnebex.R;
import com.melnebex.model.NotificationAction;

import java.util.List;

/** Each notification the app sends: its id (a later one of a type replaces the earlier), channel and texts. */
public enum NotificationType {
    /**
     * Text resource 0 means the type has no text of its own: unless the caller passes a text,
     * these notifications show a title only.
     */
    NOTIFICATION_TRIP_FINISHED_WITH_RESULTS(10, NotificationChannelType.TRIP_FINISHED, R.string.notif_trip_finished, 0),
    NOTIFICATION_TRIP_FINISHED_WITH_RESULTS_AND_ADVICE(11, NotificationChannelType.TRIP_FINISHED, R.string.notif_trip_finished, 0),
    NOTIFICATION_TRIP_FINISHED_TOO_SHORT(12, NotificationChannelType.TRIP_FINISHED, R.string.notif_trip_finished, R.string.notif_trip_too_short),
    /**
     * The cancelled-trip types differ only in id and text; all of them share the TRIP_CANCELLED
     * channel and title.
     */
    NOTIFICATION_TRIP_FINISHED_NO_BEACON(13, NotificationChannelType.TRIP_CANCELLED, R.string.notif_trip_cancelled, R.string.notif_trip_no_beacon),
    NOTIFICATION_TRIP_FINISHED_NO_BLUETOOTH_DEVICE(14, NotificationChannelType.TRIP_CANCELLED, R.string.notif_trip_cancelled, R.string.notif_trip_no_bluetooth_device),
    NOTIFICATION_HIGH_SPEED_TRIP(15, NotificationChannelType.TRIP_CANCELLED, R.string.notif_trip_cancelled, R.string.notif_trip_high_speed),
    NOTIFICATION_NO_GPS_POINT_TRIP(16, NotificationChannelType.TRIP_CANCELLED, R.string.notif_trip_cancelled, R.string.notif_trip_no_gps_point),
    NOTIFICATION_TRIP_ANALYSIS_NOT_ALLOWED(17, NotificationChannelType.TRIP_CANCELLED, R.string.notif_trip_cancelled, R.string.notif_trip_analysis_not_allowed),
    NOTIFICATION_DUPLICATE_TRIP(18, NotificationChannelType.TRIP_CANCELLED, R.string.notif_trip_cancelled, R.string.notif_trip_duplicate),
    NOTIFICATION_TRIP_RE_POST(19, NotificationChannelType.OTHER, R.string.notif_trip_re_post, R.string.notif_trip_re_post_text),
    NOTIFICATION_GPS_STATE(20, NotificationChannelType.MANDATORY, R.string.notif_gps_state, R.string.notif_gps_state_text),
    NOTIFICATION_BLUETOOTH_STATE(21, NotificationChannelType.MANDATORY, R.string.notif_bluetooth_state, R.string.notif_bluetooth_state_text),
    NOTIFICATION_NEARBY_PERMISSION_MISSING(22, NotificationChannelType.MANDATORY, R.string.notif_nearby_permission, R.string.notif_nearby_permission_text),
    NOTIFICATION_BACKGROUND_TASK_NOT_ALLOWED(23, NotificationChannelType.MANDATORY, R.string.notif_background_task, R.string.notif_background_task_text),
    NOTIFICATION_DISCONNECTED_USER(30, NotificationChannelType.LOGIN_REMINDER, R.string.notif_disconnected_user, R.string.notif_disconnected_user_text),
    NOTIFICATION_CHALLENGE_CONDITIONS_FILLED(40, NotificationChannelType.GAME, R.string.notif_challenge_conditions_filled, R.string.notif_challenge_conditions_filled_text),
    NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL(50, NotificationChannelType.OTHER, R.string.notif_app_update, R.string.notif_app_update_critical),
    NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION(51, NotificationChannelType.OTHER, R.string.notif_app_update, R.string.notif_app_update_new_version),
    /**
     * The fallback type uses the app name as its title and, like the trip-result types, has no
     * text of its own.
     */
    NOTIFICATION_OTHER(60, NotificationChannelType.OTHER, R.string.app_name, 0);

    public final int notificationId;
    public final NotificationChannelType notificationChannelType;
    /**
     * Kept private, so callers read only the id and the channel; the strings are used only inside
     * createNotification.
     */
    private final int titleResId;
    private final int textResId;

    NotificationType(int notificationId, NotificationChannelType notificationChannelType, int titleResId, int textResId) {
        this.notificationId = notificationId;
        this.notificationChannelType = notificationChannelType;
        this.titleResId = titleResId;
        this.textResId = textResId;
    }

    /** A null title or text takes the type's own; actions may be null. */
    public NotificationCompat.Builder createNotification(Context context, PendingIntent pendingIntent, List<NotificationAction> actions, String title, String text) {
        // The caller's text wins; otherwise the type's text resource is used, and when that is 0
        // the content is null, leaving both the short and the expanded text empty.
        String content = text != null ? text : textResId != 0 ? context.getString(textResId) : null;
        // The channel id comes from the type's channel, so on Android 8 and later that channel
        // must already exist or the notification is not shown. A tap opens pendingIntent and
        // dismisses the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelType.channelId)
                .setSmallIcon(R.drawable.dk_notification)
                .setContentTitle(title != null ? title : context.getString(titleResId))
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A null action list adds no buttons; each action's title resource is turned into a string
        // here.
        if (actions != null) {
            for (NotificationAction action : actions) {
                builder.addAction(action.iconResId, context.getString(action.titleResId), action.pendingIntent);
            }
        }
        // Returned without being posted, so the caller can still adjust it before posting.
        return builder;
    }
}
