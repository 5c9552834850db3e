/*
 * Turns DriveKit device-config events into a Bluetooth-state notification. It acts only on
 * BLUETOOTH_SENSOR_STATE_CHANGED events where Bluetooth is required. It cancels the notification
 * when Bluetooth is on and posts it when Bluetooth is off. Nothing happens while DriveKit has no
 * application context.
 */
package com.melnebex.utils

import android.app.PendingIntent
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.DeviceConfigEvent
import com.melnebex.model.enums.NotificationType

class BluetoothSensorManager {

  fun onDeviceConfigChanged(deviceConfigEvent: DeviceConfigEvent) {
    DriveKit.applicationContext?.let { context ->
      (deviceConfigEvent as? DeviceConfigEvent.BLUETOOTH_SENSOR_STATE_CHANGED)?.run {
        if (btRequired) {
          if (btEnabled) {
            NotificationUtils.cancelNotification(context, NotificationType.NOTIFICATION_BLUETOOTH_STATE)
          } else {
            // The launch intent can be null; the notification is then still sent, only without a
            // tap action.
            val launcherIntent: Intent? = context.applicationContext.packageManager.getLaunchIntentForPackage(context.packageName)
            // Request code 0 is fixed, so repeated calls with the same launcher intent resolve to
            // the same PendingIntent.
            val pendingIntent = if (launcherIntent != null) PendingIntent.getActivity(
              context,
              0,
              launcherIntent,
              PendingIntentUtils.getImmutableFlag()
            ) else null
            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_BLUETOOTH_STATE, pendingIntent, null, null, null)
          }
        }
      }
    }
  }

}
