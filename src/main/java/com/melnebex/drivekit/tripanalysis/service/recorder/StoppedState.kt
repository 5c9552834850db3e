/*
 * Runs the stop time-out as a state object. Constructing it stops the previous state and arms a
 * one-shot timer. The time-out, start(), a cancel or regained speed then each replace
 * RecorderStateManager.stateMachine. start() and onTripCancelled clear the timer first, so a
 * pending callback cannot send the trip a second time.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import java.util.Date

/**
 * The vehicle has stopped (STOPPING): the trip ends and is sent when it stays stopped for
 * TripAnalysisConfig.stopTimeOut seconds, and runs on when the speed reaches 10 km/h again.
 */
class StoppedState : TripRecorderListener {

    /**
     * This is null when the constructing thread has no Looper. In that case no time-out is armed,
     * and the trip ends only through start() or a cancel.
     */
    private val stopHandler = Looper.myLooper()?.let { Handler(it) }

    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to stopped state")
        // stateMachine still refers to the previous state here, so this call stops that state's
        // timers before this state takes over.
        RecorderStateManager.stateMachine.stop()
        // stopTimeOut is in seconds: a value of 30 posts start() after 30,000 ms.
        stopHandler?.postDelayed({ start() }, TripAnalysisConfig.stopTimeOut * 1000L)
    }

    override fun getState() = State.STOPPING

    override fun start() {
        // Clears the pending time-out, so an explicit stop does not lead to a second send when the
        // timer fires.
        stop()
        // Passes SendingState the deepCopy of the current trip, the deepCopy of stoppingTrip when
        // one exists (else null), and the moment of sending.
        RecorderStateManager.stateMachine = SendingState(
            RecorderStateManager.currentTrip.deepCopy(),
            RecorderStateManager.stoppingTrip?.deepCopy(),
            Date()
        )
    }

    override fun stop() {
        stopHandler?.removeCallbacksAndMessages(null)
    }

    override fun onTripStarted(startMode: StartMode) {}

    override fun onTripCancelled(reason: CancelTrip) {
        stop()
        // Removes the stored temporary trip before the cancel is handed on.
        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
        RecorderStateManager.cancelTrip(reason)
    }

    override fun onMotionSample(time: Double, speed: Double, distance: Double, duration: Double, latitude: Double, longitude: Double, accuracy: Double, altitude: Double, bearing: Double) {
        // StartingState uses the same 10.0 threshold. A speed of 9.9 keeps the trip stopping, and
        // the timer keeps running.
        if (speed >= 10.0) {
            RecorderStateManager.stateMachine = RunningState()
        }
    }
}
