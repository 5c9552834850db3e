/*
 * Runs the foreground phase after a crash: onStartCommand reads the crash from the intent, posts a
 * high-priority alarm notification from the configured crash-feedback settings, then starts a
 * one-second countdown timer and a thread blocked on CrashFeedbackManager.lock. When a feedback
 * handler notifies that lock, the thread calls stopFeedback, which clears the shared
 * CrashFeedbackManager state and hands the next pending crash to onCrashDetected.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashAlert
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo

import java.util.Timer

import kotlin.concurrent.thread

internal class CrashFeedbackService: Service() {

    /**
     * Holds the thread running FeedbackWaitAction; while it is non-null, a repeated start command
     * does not spawn a second waiter.
     */
    private var feedbackThread: Thread? = null

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a sticky restart, yields null here, and both branches below then
        // end in stopFeedback.
        CrashFeedbackManager.crashInfo = intent?.getSerializableExtra(
            "crashDetectionResponseExtra"
            ) as DKCrashInfo?
        var startNotification = false

        TripAnalysisConfig.crashFeedbackConfig?.notification?.let { notificationConfig ->
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Notification channels exist only from Android O; the builder below sets max priority
            // and vibration itself for older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TripAnalysisConfig.crashFeedbackConfig?.notification?.let { notificationConfig ->
                    val channel = NotificationChannel(
                        notificationConfig.channelId,
                        notificationConfig.channelName,
                        NotificationManager.IMPORTANCE_HIGH
                    ).apply {
                        description = notificationConfig.message
                        setBypassDnd(true)  // ignore do not disturb
                        lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                        when (notificationConfig.crashAlert) {
                            DKCrashAlert.SOUND_AND_VIBRATION,
                            DKCrashAlert.VIBRATION -> {
                                enableVibration(true)
                                // The pattern starts at once, vibrates 1000 ms, pauses 500 ms and
                                // vibrates 1000 ms again.
                                vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                            }
                            else -> {}
                        }
                    }

                    notificationManager.createNotificationChannel(channel)
                }
            }

            val notification = TripAnalysisConfig.crashFeedbackConfig?.notification?.let { notificationConfig ->
                val builder = NotificationCompat.Builder(this, notificationConfig.channelId)
                    .setSmallIcon(notificationConfig.icon)
                    .setContentTitle(notificationConfig.title)
                    .setContentText(notificationConfig.message)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setAutoCancel(false)
                    .setContentIntent(CrashFeedbackManager.createFullScreenIntent(this, notificationConfig.activity, false))
                    .setFullScreenIntent(CrashFeedbackManager.createFullScreenIntent(this, notificationConfig.activity, true), true)

                when (notificationConfig.crashAlert) {
                    DKCrashAlert.SOUND_AND_VIBRATION,
                    DKCrashAlert.VIBRATION -> {
                        builder.setVibrate(longArrayOf(0, 1000, 500, 1000))
                    }
                    else -> {}
                }

                when (notificationConfig.crashAlert) {
                    DKCrashAlert.SOUND_AND_VIBRATION  -> {builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            CrashFeedbackManager.prepareAlertSound(this)
                        }
                    else -> {}
                }

                builder.build()
            }

            // Reached only when a notification config exists; without one startNotification stays
            // false and the service stops at once.
            startForeground(notificationConfig.notificationId, notification)
            startNotification = true
        }

        if (startNotification) {

            CrashFeedbackManager.crashInfo?.let {
                TripAnalysisConfig.tripListener?.crashDetected(it)
                CrashFeedbackManager.isFeedbackActive = true

                // Check if thread is started
                if (feedbackThread == null) {
                    // FeedbackWaitAction blocks on the lock until CrashFeedbackSentHandler or
                    // TimeoutFeedbackListener calls notify.
                    feedbackThread = thread(start=true, block = FeedbackWaitAction(this))
                }

                val timerTask = CrashFeedbackStartTask()
                // CrashFeedbackStartTask runs immediately, then every 1000 ms; the Timer is kept
                // in CrashFeedbackManager so stopFeedback can cancel it.
                CrashFeedbackManager.countdownTimer = Timer().apply {
                    scheduleAtFixedRate(timerTask, 0, 1000)
                }
            } ?: stopFeedback()
        }
        else {
            stopFeedback()
        }
        return START_STICKY
    }

    /**
     * When called from FeedbackWaitAction the thread already holds CrashFeedbackManager.lock, so
     * the synchronized block below re-enters the same monitor. The countdown goes back to 60 and
     * the alert counters to zero so the next crash starts fresh.
     */
    fun stopFeedback() {
        // Clearing the reference lets the next start command create a new waiting thread.
        feedbackThread = null
        stopForeground(true)
        stopSelf()
        CrashFeedbackManager.resetAlertState()
        CrashFeedbackManager.countdownTimer?.cancel()
        CrashFeedbackManager.countdownSeconds = 60
        CrashFeedbackManager.pendingAlerts = DEFAULT_STATE
        CrashFeedbackManager.alertElapsedSeconds = DEFAULT_STATE
        CrashFeedbackManager.mediaPlayer?.stop()
        CrashFeedbackManager.isFeedbackActive = false
        CrashFeedbackManager.crashInfo = null
        val pendingCrashFeedbackList = CrashFeedbackManager.pendingCrashes
        // If any crash is pending, the entry at index 0 is removed and passed to onCrashDetected;
        // the rest stay queued for later stops.
        if (!pendingCrashFeedbackList.isEmpty())
            synchronized(CrashFeedbackManager.lock) {
                CrashFeedbackManager.onCrashDetected(pendingCrashFeedbackList.removeAt(DEFAULT_STATE))
            }
        else
            DriveKitLog.i("DriveKit Trip Analysis", "Pending Crash Feedback list is empty")
    }
}
