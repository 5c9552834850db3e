/*
 * Broadcast receiver that checks on every broadcast whether the GPS provider is enabled and, in
 * auto mode only, either raises or clears the GPS state notification.
 */
package com.melnebex.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.melnebex.R;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.model.NotificationAction;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;

import java.util.Collections;

public class GpsActivatedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // A null LocationManager is treated as GPS disabled further down.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Intent intentSettings =
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Both pending intents open the system location settings with request code 0 and an equal
        // intent, so Android resolves them to the same pending intent; one goes on the Settings
        // action, the other is passed to sendNotification separately.
        PendingIntent piLocalisation = PendingIntent.getActivity(context, 0, intentSettings, PendingIntentUtils.getImmutableFlag());
        PendingIntent piLocalisation2 = PendingIntent.getActivity(context, 0, intentSettings, PendingIntentUtils.getImmutableFlag());

        NotificationAction notificationAction = new NotificationAction(R.drawable.dk_menu_settings, R.string.settings, piLocalisation);



        boolean gpsEnabled = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);


        // Nothing happens unless the auto mode preference is true (default false). GPS off means a
        // warning notification with a settings action, and the running trip, which can no longer
        // be recorded, is stopped.
        if (!gpsEnabled && settings.getBoolean(
                context.getString(R.string.pref_mode_auto), false)) {
            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_GPS_STATE, piLocalisation2, Collections.singletonList(notificationAction), null, null);
            // Any exception from stopTrip is only printed, so it never escapes onReceive.
            try {
                DriveKitTripAnalysis.INSTANCE.stopTrip();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (settings.getBoolean(
                context.getString(R.string.pref_mode_auto), false)) {
            // Reached only in auto mode with GPS enabled; with auto mode off, neither branch runs
            // and any existing notification stays as it is.
            NotificationUtils.cancelNotification(context, NotificationType.NOTIFICATION_GPS_STATE);
        }
    }

}
