/*
 * Broadcast receiver that logs an app upgrade and then runs three independent steps: a vehicle
 * fetch when the stored vehicle update value is 0, a Bluetooth nearby permission check, and a
 * battery optimization check. From Android 12 on, each failing check posts its own notification to
 * a logged-in user. Both checks run in onReceive whatever the outcome of the vehicle fetch, and
 * the Bluetooth check comes first.
 */
package com.melnebex.receiver;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.melnebex.authentication.AuthenticationHelperKt;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.core.utils.DiagnosisHelper;
import com.melnebex.drivekit.core.utils.PermissionStatus;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import java.util.Random;

public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        DriveKitLog.INSTANCE.i("Application", "PackageReplacedReceiver : App has been upgraded");

        // The application context must also be an Application instance; otherwise no fetch happens
        // and only the two checks run.
        if ((DriveKitSharedPreferencesUtils.INSTANCE.getLong("drivekit-vehicles-last-update-date") == 0L) &&
                context.getApplicationContext() instanceof Application) {

            DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((vehicleSyncStatus, vehiclesList) -> {
                // A successful sync initializes the SDK configuration with the application
                // context; any other status creates a worker through WorkerUtils instead.
                if (vehicleSyncStatus == VehicleSyncStatus.NO_ERROR) {
                    SDKConfig.getInstance().initialize(context.getApplicationContext());
                } else {
                    WorkerUtils.createReplacedPackagedWorker(context);
                }
            }, SynchronizationType.DEFAULT);
        }
        checkNearbyPermissions(context);
        checkBackgroundTaskStatus(context);
    }

    private void checkBackgroundTaskStatus(Context context) {
        // Both checks apply only from Android 12 (Build.VERSION_CODES.S); on older versions they
        // do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Any status other than VALID counts as invalid here, not only a definite failure.
            boolean isOptimizationValid = DiagnosisHelper.INSTANCE.getBatteryOptimizationsStatus(context) == PermissionStatus.VALID;
            if(!isOptimizationValid && AuthenticationHelperKt.isUserLogged(context)) {
                Intent intent = new Intent(context, SplashScreenActivity.class);
                // The pending intent opens SplashScreenActivity with its parent stack; a random
                // request code makes it unlikely to match an earlier pending intent built the same
                // way.
                PendingIntent resultPendingIntent = TaskStackBuilder.create(context)
                        .addNextIntentWithParentStack(intent)
                        .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntentUtils.getImmutableFlag());
                NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_BACKGROUND_TASK_NOT_ALLOWED, resultPendingIntent, null, null, null);
            }
        }
    }

    private void checkNearbyPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT must both be granted; if either is missing, the
            // check fails.
            boolean isNearbyDevicesValid = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            // Users who are not logged in get no notification, even when a permission is missing.
            if(!isNearbyDevicesValid && AuthenticationHelperKt.isUserLogged(context)) {
                Intent intent = new Intent(context, SplashScreenActivity.class);
                PendingIntent resultPendingIntent = TaskStackBuilder.create(context)
                        .addNextIntentWithParentStack(intent)
                        .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntentUtils.getImmutableFlag());
                NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_NEARBY_PERMISSION_MISSING, resultPendingIntent, null, null, null);
            }
        }
    }
}
