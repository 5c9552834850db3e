/*
 * Recorder state used while a trip is being recorded. On creation it stops the previous state,
 * arms a 15 s idle check and a first temporary save after 1 s, and settles pending beacon
 * detection. Each motion sample forwards a trip point, may record a shared position and clears the
 * idle timer. It then moves to StoppedState below speed 10, cancels the trip after more than five
 * consecutive samples above the auto-cancel speed, or re-arms the idle check. stop clears both
 * timers, and start hands deep copies of the trip to SendingState.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.networking.SharePositionSender
import com.melnebex.drivekit.tripanalysis.networking.TripReposter
import java.util.Date

class RunningState : TripRecorderListener {

    /**
     * Both handlers stay null when the constructing thread has no Looper, and then no idle check
     * or temporary save is ever scheduled.
     */
    private var idleHandler : Handler? = null
    private var saveHandler : Handler? = null

    /**
     * Counts consecutive samples above the auto-cancel speed; any sample at or below that speed
     * resets it to 0.
     */
    private var highSpeedCount: Int = 0

    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to running state")

        val recorder = RecorderStateManager
        // Stops whichever state is current while this one is being constructed.
        recorder.stateMachine.stop()

        highSpeedCount = 0

        val loop = Looper.myLooper()
        if (loop != null) {
            idleHandler = Handler(loop)
            saveHandler = Handler(loop)
        }

        scheduleIdleCheck()

        // A confirmed pending beacon triggers the scan-result handling. Otherwise, a buffered trip
        // without a detected beacon resets the tracker, marks it detected and schedules a beacon
        // scan.
        if(recorder.beaconTracker.confirmPendingBeacon()) {
            recorder.handleBeaconScanResult()
        }
        else if(recorder.bufferedTrip != null && recorder.beaconTracker.isDetected() != true){
            recorder.beaconTracker.reset()
            recorder.beaconTracker.setDetected(true)
            recorder.scheduleBeaconScan()
        }

        //First temporary trip saving in 1 seconds
        scheduleTemporarySave(1)

    }

    override fun getState(): State {
        return State.RUNNING
    }

    /**
     * Timers are cancelled first so no idle check or save fires after the hand-off. The current
     * time is passed as the phone date.
     */
    override fun start() {
        stop()
        RecorderStateManager.stateMachine =
                SendingState(
                    RecorderStateManager.currentTrip.deepCopy(),
                    RecorderStateManager.stoppingTrip?.deepCopy(),
                    Date()
                )
    }

    override fun stop() {
        idleHandler?.removeCallbacksAndMessages(null)
        saveHandler?.removeCallbacksAndMessages(null)
    }

    override fun onTripStarted(startMode: StartMode) {} // Already started
    override fun onTripCancelled(reason: CancelTrip) {
        // Timers are cleared before the temporary trip is removed, so a pending save cannot write
        // it back afterwards.
        stop()

        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")

        RecorderStateManager.cancelTrip(reason)
    }

    /**
     * Each call posts another check 15000 ms ahead. onMotionSample removes the old idle callbacks
     * before it re-arms the check.
     */
    fun scheduleIdleCheck() {
        idleHandler?.postDelayed({
            // called when GPS or sensors are not available for 15s
            checkStoppedVehicle(this)
        }, 15000)
    }

    /**
     * delay is in seconds and is converted to milliseconds, e.g. 30 becomes 30000.
     */
    fun scheduleTemporarySave(delay : Long) {
        saveHandler?.postDelayed({
                saveTemporaryTrip(this)
            }, (delay * 1000))
    }

    override fun onMotionSample(
        time: Double,
        speed: Double,
        distance: Double,
        duration: Double,
        latitude: Double,
        longitude: Double,
        accuracy: Double,
        altitude: Double,
        bearing: Double
    ) {

        val tripListener = TripAnalysisConfig.tripListener
        // Trip points are forwarded only while the stored validity flag is true. That flag
        // defaults to true and is written by SendingState from the last server response.
        if (tripListener != null && DriveKitSharedPreferencesUtils.getBoolean("drivekit-is-valid", true)) {
            tripListener.tripPoint(TripPoint(latitude,longitude,speed,accuracy, altitude,distance,bearing,duration))
            if(BeaconRecorder.readerRunning) {
                // This applies only while a reader is running. Once the distance reaches 500, the
                // flag is cleared and startScanning is called, so it happens once per reader run.
                if(distance >= 500){ //stop reader 500 meters after it has been started
                    BeaconRecorder.readerRunning = false
                    BeaconRecorder.startScanning()
                }
            }
        }

        // Every sample cancels the pending idle check, including one that is about to stop or
        // cancel the trip.
        idleHandler?.removeCallbacksAndMessages(null)
        val recorder = RecorderStateManager
        val sharePosition: SharePositionSender? = recorder.sharePosition
        // Requires the current trip to already have a last location date, because of the non-null
        // assertion.
        if (sharePosition != null && sharePosition.isSendDue(duration)) {
            sharePosition.recordPosition(
                RecorderStateManager.currentTrip.lastLocationDate!!,
                RecorderStateManager.beaconTracker.firstBeacon,
                RecorderStateManager.tripMonitor.firstDevice,
                duration.toInt(),
                distance.toInt(),
                longitude,
                latitude,
                false,
                false
            )
        }

        // Below 10, the save timer is cleared and the state becomes StoppedState; the idle check
        // was already cleared above, so no timer remains.
        if (speed < 10.0) {
            //stopping
            saveHandler?.removeCallbacksAndMessages(null)
            recorder.stateMachine = StoppedState()

        } else {
            if (speed > DriveKitTripAnalysis.autoCancelTripMaxSpeed) {
                highSpeedCount += 1
            } else {
                highSpeedCount = 0
            }
            // Example: six samples in a row above the limit give a count of 6 and cancel the trip,
            // while five followed by one slower sample reset the count to 0.
            if (highSpeedCount > 5) {

                // Earlier queued positions are dropped, and a single position with its final flag
                // set is recorded before the trip is cancelled.
                if (sharePosition != null) {
                    sharePosition.positions.clear()
                }
                if (sharePosition != null) {
                    sharePosition.recordPosition(
                        RecorderStateManager.currentTrip.lastLocationDate!!,
                        RecorderStateManager.beaconTracker.firstBeacon,
                        RecorderStateManager.tripMonitor.firstDevice,
                        duration.toInt(),
                        distance.toInt(),
                        longitude,
                        latitude,
                        false,
                        true
                    )
                }
                onTripCancelled(CancelTrip.HIGHSPEED)

            } else {
                scheduleIdleCheck()
            }

        }
    }
    companion object {
        /**
         * Runs when no sample has arrived for 15 s: it drops the pending save and moves to
         * StoppedState.
         */
        private fun checkStoppedVehicle(parent: RunningState) {
            parent.saveHandler?.removeCallbacksAndMessages(null)
            RecorderStateManager.stateMachine = StoppedState()
        }

        /**
         * Builds a payload from the live current trip with no extra data and stores it under the
         * temporary-trip key. It then re-arms itself every 30 s until the handler is cleared. A
         * null payload skips the save but still reschedules.
         */
        private fun saveTemporaryTrip(runningState: RunningState) {
            val ret = TripReposter.buildPostGeneric(RecorderStateManager.currentTrip,null, Date(),
                RecorderStateManager.recording,true,false)

            if (ret != null) {
                DriveKitSharedPreferencesUtils.setSerializable("drivekit-temporary-trip",ret)
                DriveKitLog.i("DriveKit Trip Analysis", "Trip temporary saved")
            }

            runningState.scheduleTemporarySave(30)
        }
    }
}
