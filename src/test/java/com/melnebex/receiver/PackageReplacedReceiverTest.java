/*
 * Sends MY_PACKAGE_REPLACED through the application with its package set, so Robolectric delivers
 * it to the receiver declared in the manifest. With a fresh driver logged in, vehicles never
 * synced and a token stored, the receiver is expected to resync the vehicles and post warnings for
 * missing nearby-devices and background-task permissions.
 */
package com.melnebex.receiver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.testutil.Drivers;
import com.melnebex.testutil.FreshPreferences;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AppPreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The app updated: Android sends MY_PACKAGE_REPLACED to the receiver that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class PackageReplacedReceiverTest {

    @Test
    public void anUpdateResyncsTheVehiclesAndWarnsOfMissingNearbyDevicesAndBatteryRights() {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are cleared first, so no earlier sync date or token is present.
        FreshPreferences.reset();
        Drivers.login();
        DriveKitVehicle.INSTANCE.reset(); // the new driver's vehicles were never synced
        // The receiver runs with a token present in the app's preferences.
        AppPreferencesUtils.getInstance(app).setTokenPref("token");
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // The vehicles' last-update date stays 0 until a sync completes, so a non-zero value shows
        // the resync ran; the notifications are checked only after that.
        StandIn.await(() -> DriveKitSharedPreferencesUtils.INSTANCE.getLong("drivekit-vehicles-last-update-date") != 0L);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        assertNotNull(notifications.getNotification(NotificationType.NOTIFICATION_NEARBY_PERMISSION_MISSING.notificationId));
        assertNotNull(notifications.getNotification(NotificationType.NOTIFICATION_BACKGROUND_TASK_NOT_ALLOWED.notificationId));
    }
}
