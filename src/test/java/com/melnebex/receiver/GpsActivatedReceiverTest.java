/*
 * Drives GpsActivatedReceiver by hand: gpsChanged sets the shadow location manager's GPS provider
 * state, calls onReceive with a PROVIDERS_CHANGED intent and returns the GPS-state notification,
 * or null when none is posted. The auto-mode preference decides whether turning GPS off warns and,
 * in the second test, whether losing GPS ends a running trip.
 */
package com.melnebex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import com.melnebex.R;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripTests;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.testutil.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GPS turned off then on, as the PROVIDERS_CHANGED broadcast reaches the receiver. */
@RunWith(RobolectricTestRunner.class)
public class GpsActivatedReceiverTest {

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    Notification gpsChanged(boolean enabled) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        // onReceive is called directly on a new receiver, so no registration or broadcast dispatch
        // is involved.
        new GpsActivatedReceiver().onReceive(app, new Intent("android.location.PROVIDERS_CHANGED"));
        // The notification is looked up by its id, so a warning that was cancelled gives null.
        return shadowOf(notifications).getNotification(NotificationType.NOTIFICATION_GPS_STATE.notificationId);
    }

    @Test
    public void gpsOffWarnsInAutoModeAndGpsOnWithdrawsTheWarning() {
        DriveKit.INSTANCE.initialize(app, null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_mode_auto), false).commit();
        // With auto mode off, losing GPS posts nothing.
        assertNull(gpsChanged(false));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_mode_auto), true).commit();
        // In auto mode the warning carries the GPS-state title and a settings action first.
        Notification warning = gpsChanged(false);
        assertEquals(app.getString(R.string.notif_gps_state), shadowOf(warning).getContentTitle().toString());
        assertEquals(app.getString(R.string.settings), warning.actions[0].title.toString());
        // GPS back on withdraws the warning.
        assertNull(gpsChanged(true));
    }

    @Test
    public void inAutoModeATripGoesOnWhileGpsIsOnAndStopsWhenGpsIsLost() {
        TripTests.INSTANCE.login(null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_mode_auto), true).commit();
        // Starting a trip and feeding one fix puts the recorder in RUNNING, and a GPS-on broadcast
        // leaves it running.
        TripTests.INSTANCE.startTrip();
        TripTests.INSTANCE.fix(0, 50.0);
        gpsChanged(true);
        assertEquals(State.RUNNING, DriveKitTripAnalysis.INSTANCE.getRecorderState());
        gpsChanged(false);
        // The stop does not happen at once, so the test waits for INACTIVE rather than asserting
        // it.
        StandIn.await(() -> DriveKitTripAnalysis.INSTANCE.getRecorderState() == State.INACTIVE);
    }
}
