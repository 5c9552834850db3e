/*
 * A foreground service that runs one trip recording. onStartCommand moves the recorder from
 * inactive to starting, shows the configured trip notification and feeds GPS updates to
 * RecorderStateManager. One thread runs WaitAndStopAction, which calls stop() when the trip ends.
 * An optional timeout thread calls stop() after the configured duration. stop() posts stopTrip to
 * the main thread, which removes location updates, leaves the foreground, interrupts the timeout
 * thread and returns the state machine to InactiveState. Without a trip notification or fine
 * location permission, the service stops at once.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.Manifest
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.receiver.CancelReceiver
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import kotlin.concurrent.thread
import kotlin.random.Random

internal class RecorderService : Service() {

    private var locationManager: LocationManager? = null
    private var tripThread: Thread? = null

    companion object {
        internal const val DEFAULT_VALUE = 0
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** Ends the trip on the main thread (WaitAndStopAction calls it from its own thread). */
    fun stop() {
        Handler(Looper.getMainLooper()).post { stopTrip() }
    }

    private fun stopTrip() {
        // RecorderStateManager is the location listener registered in onStartCommand.
        locationManager?.removeUpdates(RecorderStateManager)
        // STOP_FOREGROUND_REMOVE needs API 24; older versions use the boolean overload, which has
        // the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        stopSelf()
        // The interrupt ends the timeout thread without letting it call stop() again.
        tripThread?.interrupt()
        tripThread = null
        RecorderStateManager.let {
            DriveKitAccess.removeAccessRightListener(it.accessRightListener)
            // Going back to InactiveState lets a later onStartCommand start a new trip.
            it.stateMachine = InactiveState()
            CrashDetectionManager.stop()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start command that arrives while a trip is in progress skips everything and only
        // returns START_STICKY.
        if (RecorderStateManager.stateMachine.getState() == State.INACTIVE && DriveKitTripAnalysis.isConfigured) {
            RecorderStateManager.stateMachine = StartingState()
            // Waits for the trip's end (sent, saved for repost or cancelled), then stops.
            thread { WaitAndStopAction(this).invoke() }
            // Stays false when no trip notification is configured, which sends the trip to
            // stopTrip below.
            var foreground = false
            TripAnalysisConfig.tripNotification?.also {
                val notificationBuilder =
                    NotificationCompat.Builder(
                        this, it.channelId
                    )
                        .setSmallIcon(it.iconId)
                        .setContentTitle(it.title)
                        .setContentText(it.content)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(it.content))
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                if (it.enableCancel) {
                    // FLAG_IMMUTABLE exists from API 23; the cancel intent carries no extras that
                    // would need updating.
                    val flags =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE
                        else PendingIntent.FLAG_UPDATE_CURRENT
                    val cancelPI =
                        PendingIntent.getBroadcast(
                            this, 0, Intent(
                                this, CancelReceiver::class.java
                            ), flags
                        )
                    // The cancel button is added only when both its icon and its label are set;
                    // otherwise the error is logged and the notification has no cancel action.
                    if (it.cancelIconId != null && !it.cancel.isNullOrBlank()) {
                        notificationBuilder.addAction(
                            it.cancelIconId!!, it.cancel, cancelPI
                        )
                    } else {
                        DriveKitLog.e(
                            "DriveKit Trip Analysis",
                            "TripNotification : cancelIconId and cancel fields are required when enableCancel is true"
                        )
                    }
                }
                it.contentIntent?.let { intent ->
                    notificationBuilder.setContentIntent(intent)
                }
                // A missing id gets a random value from 1 to Int.MAX_VALUE - 1, because nextInt's
                // upper bound is exclusive. A configured zero or negative id is logged and
                // replaced the same way, since startForeground rejects an id of 0.
                val notificationId = it.notificationId ?: Random.nextInt(1, Int.MAX_VALUE)
                val positiveNotificationId: Int =
                    if (notificationId > 0) notificationId else {
                        DriveKitLog.e(
                            "DriveKit Trip Analysis",
                            "TripNotification : notificationId must be a strictly positive integer"
                        )
                        Random.nextInt(1, Int.MAX_VALUE)
                    }
                startForeground(
                    positiveNotificationId,
                    notificationBuilder.build()
                )
                foreground = true
            }
            if (foreground) {
                locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
                if (ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Requesting GPS updates without fine location permission throws a
                    // SecurityException, so the trip is stopped instead.
                    stopTrip()
                } else {
                    // The lock and the null check prevent a second start from spawning another
                    // timeout thread while one exists.
                    synchronized(this@RecorderService) {
                        if (tripThread == null) {
                            tripThread = thread {
                                val timeout =
                                    TripAnalysisConfig.serviceTimeoutType
                                var timeoutMillis: Long

                                // With no serviceTimeoutType the thread ends at once and the
                                // service never times out.
                                if (timeout != null) {
                                    timeoutMillis = timeout.durationInMillis
                                    while (true) {
                                        try {
                                            // An interrupt cancels the timeout. stop() runs
                                            // only after an uninterrupted timeoutMillis.
                                            Thread.sleep(timeoutMillis)
                                            break
                                        } catch (_: InterruptedException) {
                                            return@thread
                                        }
                                    }
                                    stop()
                                }
                            }
                        }
                        // Only a manual start switches the recorder to running here.
                        if (RecorderStateManager.startMode == StartMode.MANUAL) {
                            RecorderStateManager.startRunning()
                        }
                        // A minimum time of 0 and a minimum distance of 0 request every GPS fix.
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 0,
                            0f, RecorderStateManager
                        )
                    }
                }
            } else {
                stopTrip()
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // passes through the same inactive-state check.
        return START_STICKY
    }
}
