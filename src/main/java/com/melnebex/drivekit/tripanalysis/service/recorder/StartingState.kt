package com.melnebex.drivekit.tripanalysis.service.recorder

import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCallMonitor
import java.util.Date
import java.util.UUID

/**
 * A trip has begun (RecorderService): the trip's id and listeners are set up and the listener is
 * told. A manual start goes on to RUNNING at once (RecorderService); an automatic one when the
 * vehicle moves, and is cancelled with NO_SPEED if it does not within the stop time-out.
 */
class StartingState : TripRecorderListener {

    private val timeoutHandler = Looper.myLooper()?.let { Handler(it) }

    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to starting state")
        RecorderStateManager.stateMachine.stop()
        RecorderStateManager.tripId = UUID.randomUUID().toString()
        RecorderStateManager.lastEventTime = System.currentTimeMillis()
        RecorderStateManager.phoneCallMonitor = PhoneCallMonitor()
        RecorderStateManager.addSensorListeners()
        RecorderStateManager.registerCameraCallback()
        TripAnalysisConfig.tripListener?.tripStarted(RecorderStateManager.startMode)
        if (RecorderStateManager.startMode != StartMode.MANUAL) {
            timeoutHandler?.postDelayed({ onTripCancelled(CancelTrip.NO_SPEED) }, TripAnalysisConfig.stopTimeOut * 1000L)
        }
    }

    override fun getState() = State.STARTING

    override fun start() {
        stop()
        RecorderStateManager.stateMachine = SendingState(RecorderStateManager.currentTrip.deepCopy(), null, Date())
    }

    override fun stop() {
        timeoutHandler?.removeCallbacksAndMessages(null)
    }

    override fun onTripStarted(startMode: StartMode) {}

    override fun onTripCancelled(reason: CancelTrip) {
        stop()
        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
        RecorderStateManager.cancelTrip(reason)
    }

    override fun onMotionSample(time: Double, speed: Double, distance: Double, duration: Double, latitude: Double, longitude: Double, accuracy: Double, altitude: Double, bearing: Double) {
        if (speed >= 10.0) {
            // the vehicle moves: the trip runs as a manual one does from its start
            RecorderStateManager.startRunning()
        }
    }
}
