/*
 * Coordinates the crash feedback flow in one shared singleton. onCrashDetected switches the
 * share-position sender into crash mode for a confirmed crash during a running trip. If config,
 * recorder state, speed and crash age allow, it then starts CrashFeedbackService with the crash as
 * an extra. collectSensorData builds FeedbackSensorData from the current trip, trimmed to start at
 * the crash time, or from the last known location. postFeedback queues a POST whose response goes
 * to CrashFeedbackSentHandler. The stored crashInfo, alert timers, counters and mediaPlayer are
 * shared mutable fields, updated by resetAlertState and prepareAlertSound.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.TripUrls
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashStatus
import com.melnebex.drivekit.tripanalysis.service.fusedlocation.FusedLocationProvider
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.networking.SendState
import com.melnebex.drivekit.tripanalysis.networking.SharePositionSender
import java.io.IOException
import java.util.Date
import java.util.Random
import java.util.Timer

internal object CrashFeedbackManager {

    val lock = Any()
    val timerLock = Any()
    val pendingCrashes = mutableListOf<DKCrashInfo>()

    /**
     * This is the crash whose feedback is in progress. While it is null, retryPendingFeedback does
     * nothing and collectSensorData uses a crash offset of 0 s.
     */
    var crashInfo: DKCrashInfo? = null

    var countdownTimer: Timer? = null
    @JvmField var alertTimer: Timer? = null
    var isFeedbackActive: Boolean = false
    @JvmField var countdownSeconds = 60
    @JvmField var pendingAlerts = 0

    @JvmField var alertDisplayed = false

    // Sound: set only for SOUND_AND_VIBRATION alerts
    var mediaPlayer: MediaPlayer? = null
    /**
     * Counts the seconds the current alert has run; resetAlertState sets it back to 0 together
     * with alertDisplayed.
     */
    @JvmField var alertElapsedSeconds = 0

    fun retryPendingFeedback() {
        // Acts only when a crash is stored: it rebuilds that crash's sensor data and passes it to
        // a NoFeedbackSensorDataListener wrapping a TimeoutFeedbackListener.
        crashInfo?.apply {
            CrashFeedbackManager.collectSensorData(NoFeedbackSensorDataListener(this, TimeoutFeedbackListener()))
        }
    }

    /**
     * Sends crash user feedback to server
     */
    fun postFeedback(crashInfo: DKCrashInfo,
                             userData: CrashDetectionFeedbackData,
                             listener: CrashUserFeedbackListener) {
        val handler =
            CrashFeedbackSentHandler(crashInfo, userData, listener)
        // The same crash-based task id keys both the listener and the request, so the response is
        // routed to this crash's handler; the listener is registered before the request is queued.
        val taskId = "drivekit-post-crash-feedback-${userData.crashId}"
        NetworkingTaskManager.registerRequestListener(taskId,
            CrashFeedbackRequestListener(
                CrashDetectionFeedbackResponse::class.java, handler))
        // DriveKit.config.apiKey must be set, because the !! throws NullPointerException when it
        // is null.
        NetworkingTaskManager.addRequest(Method.POST,
            TripUrls.getCrashFeedbackRoute(), taskId, hashMapOf("MelneBex-API-Key" to DriveKit.config.apiKey!!),
            null, userData, true)
    }

    /**
     * Rewinds to position 0 before starting, so each prepared playback begins at the top of the
     * sound.
     */
    private fun restartPlayback(mediaPlayer: MediaPlayer) {
        mediaPlayer.seekTo(0)
        mediaPlayer.start()
    }

    private fun onPlaybackComplete(mediaPlayer: MediaPlayer) {
        //Do nothing: loop mode
    }

    interface SensorDataListener {
        fun onSensorDataBuilt(sensorData: FeedbackSensorData)
    }

    /**
     * Turns one last-known fix into one-sample sensor data; with no fix it still calls back, with
     * a FeedbackSensorData built without arguments, so the listener is answered either way.
     */
    private class SensorDataLocationListener(private val listener: SensorDataListener): FusedLocationProvider.LastKnownLocationListener {
        override fun onLastKnownLocationRetrieved(location: Location?) {
            if (location == null) {
                listener.onSensorDataBuilt(FeedbackSensorData())
            } else {
                // Only position, speed and fix time are filled, and the rest keep their defaults;
                // the time is Location.time in epoch milliseconds, unlike trip dates, which are
                // seconds from trip start.
                val sensorData = FeedbackSensorData(
                    listOf(location.latitude),
                    listOf(location.longitude),
                    listOf(location.speed.toDouble()),
                    listOf(location.time.toDouble())
                )
                listener.onSensorDataBuilt(sensorData)
            }
        }
    }

    /**
     * Collects the sensor data of the current trip, or the last known location when the trip has no data
     */
    fun collectSensorData(listener: SensorDataListener) {
        val trip = RecorderStateManager.currentTrip
        // A trip with no recorded dates has no samples to trim, so the last known location is used
        // instead.
        if (trip.dates.isEmpty()) {
            FusedLocationProvider().requestLastKnownLocation(SensorDataLocationListener(listener))
        } else {
            val monitoredDateCalendar = Date()
            // startDate is in seconds, and multiplying by 1000 gives epoch milliseconds for the
            // subtraction below.
            monitoredDateCalendar.time = trip.startDate.toLong() * 1000

            // SensorData indexes at beginning of trip but user feedback is related to crash
            val crashTripRelativeDateInMS = crashInfo?.let { (it.date.time - monitoredDateCalendar.time).toInt() } ?: -1
            // The millisecond difference is cast to Int, which holds about 24.8 days, and integer
            // division truncates toward zero. A crash 125,400 ms after trip start gives 125 s, and
            // with dates [0, 60, 120, 130] the first match is index 3. With no crashInfo, -1 ms
            // becomes 0 s, so the first non-negative date is chosen.
            val crashTripRelativeSeconds = crashTripRelativeDateInMS / 1000
            val indexOfFirstDateAfterCrash = trip.dates.indexOfFirst { it >= crashTripRelativeSeconds }

            // Keeps each sample from the crash index onward and keeps the whole list when no date
            // reaches the crash time; every parallel list must be at least as long as that index,
            // or subList throws.
            fun <T> listWithRemainingSensorDataAfterCrash(listToCut: List<T>) =
                if (indexOfFirstDateAfterCrash != -1) listToCut.subList(
                    indexOfFirstDateAfterCrash,
                    listToCut.size
                ) else listToCut

            val latitudes = listWithRemainingSensorDataAfterCrash(trip.latitudes)
            val longitudes = listWithRemainingSensorDataAfterCrash(trip.longitudes)
            val velocities = listWithRemainingSensorDataAfterCrash(trip.speeds)
            val timestamps = listWithRemainingSensorDataAfterCrash(trip.dates)
            val screenStates =
                listWithRemainingSensorDataAfterCrash(trip.screenLockedValues).map { it.toInt().toShort() }
            val activities =
                listWithRemainingSensorDataAfterCrash(trip.activityValues).map { it.toInt().toShort() }
            val gyroscopeVariations = listWithRemainingSensorDataAfterCrash(trip.gyroscopeNormVars)

            val gpsListener = FeedbackSensorData(latitudes,
                longitudes,
                velocities,
                timestamps,
                screenStates,
                activities,
                gyroscopeVariations)
            listener.onSensorDataBuilt(gpsListener)
        }
    }

    /**
     * Switches sharePosition to crash mode and launches CrashFeedbackService when an alert can be displayed
     */
    fun onCrashDetected(crashInfo: DKCrashInfo) {
        // Only a confirmed crash during a running trip changes sharing; a sender is created from
        // the recorder's start mode when none exists, so there is one to put into crash mode.
        if (crashInfo.status == CrashStatus.CONFIRMED && (DriveKitTripAnalysis.isTripRunning())) {
            val recorderStateManager = RecorderStateManager
            if (recorderStateManager.sharePosition == null) {
                recorderStateManager.sharePosition =
                    SharePositionSender(
                        recorderStateManager.startMode
                    )
            }
            recorderStateManager.sharePosition?.let {
                it.sendState = SendState.CRASH_DETECTED
                DriveKitLog.i("DriveKit Trip Analysis", "SharePosition running in ${SendState.CRASH_DETECTED} mode")
            }

        }
        // The checks run in order and the first failure logs its reason: no crashFeedbackConfig,
        // an unconfirmed crash, recorder state RUNNING, velocity below crashVelocityThreshold (18
        // against 20 fails), or a crash more than 600000 ms old.
        fun canDisplayAlert(): Boolean {
            TripAnalysisConfig.crashFeedbackConfig?.let {
                if (crashInfo.status == CrashStatus.UNCONFIRMED) {
                    DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: crash not confirmed")
                    return false
                }
                // A confirmed crash can have sharing switched to crash mode above and still get no
                // alert here while the recorder state is RUNNING.
                if (RecorderStateManager.stateMachine.state == State.RUNNING) {
                    DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: current recorder state is running")
                    return false
                }
                if (crashInfo.velocity < it.crashVelocityThreshold) {
                    DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: velocity ${crashInfo.velocity} is less than ${it.crashVelocityThreshold}")
                    return false
                }
                // Crashes older than 10 minutes are not alerted
                if (Date().time - crashInfo.date.time > 600000L) {
                    DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: crash too old")
                    return false
                }
                return true
            }
            DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: config disabled")
            return false
        }
        if (canDisplayAlert()) {
            DriveKitLog.i("DriveKit Trip Analysis", "Launch Crash Feedback: ${crashInfo.crashId}")
            val intent = Intent(DriveKit.applicationContext, CrashFeedbackService::class.java).apply {
                // putExtra accepts only Parcelable or Serializable objects here, so DKCrashInfo
                // must be one of them for this to compile.
                putExtra("crashDetectionResponseExtra", crashInfo)
            }
            // From Android 8.0 a background app must use startForegroundService, and the service
            // must then call startForeground promptly; applicationContext!! throws when DriveKit
            // has no context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DriveKit.applicationContext!!.startForegroundService(intent)
            } else {
                DriveKit.applicationContext!!.startService(intent)
            }
        }
    }

    /**
     * Function to create pendingIntent for fullScreen intent
     *
     * @param context the context from which we send intent to feedback activity
     * @param activityClass activity class to launch
     * @param isFullScreen whether the intent is used as a full-screen intent
     */
    fun createFullScreenIntent(context: Context, activityClass: Class<*>, isFullScreen: Boolean): PendingIntent {
        // Create the intent that opens the given activity
        val alertIntent = Intent(context, activityClass)
        alertIntent.putExtra("fullScreenIntentExtra", isFullScreen)
        // Android 12 and later require an explicit mutability flag; older versions get
        // FLAG_UPDATE_CURRENT, which refreshes the extras of a matching PendingIntent.
        val mutabilityFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        // A random action makes each Intent distinct under Intent.filterEquals, so with request
        // code 0 each call gets its own PendingIntent instead of matching an earlier one.
        alertIntent.action = Random().nextInt().toString()
        return  PendingIntent.getActivity(
            context, 0, alertIntent, mutabilityFlag
        )
    }

    fun resetAlertState() {
        // Cancels the alert timer but keeps its reference; countdownTimer and pendingAlerts are
        // left as they are.
        alertTimer?.cancel()
        alertDisplayed = false
        alertElapsedSeconds = 0

    }


    /**
     * Prepares mediaPlayer for the alert sound
     */
    fun prepareAlertSound(context: Context) {
        // Any exception thrown while creating or configuring the player is printed and swallowed,
        // so callers see no failure.
        try {
            // If there is no default notification sound, mediaPlayer stays null.
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)?.let { mediaUri ->
                val mediaPlayer = MediaPlayer().also { this.mediaPlayer = it }
                mediaPlayer.setDataSource(context, mediaUri)

                mediaPlayer.setAudioAttributes(
                    AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                )
                // An IOException from prepare is caught here, so looping and the listeners are
                // still set after a failed prepare.
                try {
                    mediaPlayer.prepare()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // With looping on, MediaPlayer repeats the sound and does not call the completion
                // listener at the end of each pass.
                mediaPlayer.isLooping = true

                mediaPlayer.setOnPreparedListener {
                    restartPlayback(it)
                }
                mediaPlayer.setOnCompletionListener {
                    onPlaybackComplete(it)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

}
