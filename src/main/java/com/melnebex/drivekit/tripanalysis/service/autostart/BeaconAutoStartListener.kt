package com.melnebex.drivekit.tripanalysis.service.autostart

import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State

/**
 * Registered with BeaconScanner while beacons are configured (DriveKitTripAnalysis.setBeacons):
 * a configured beacon seen while no trip runs is told to the listener and starts a trip when
 * autostart is on.
 */
internal object BeaconAutoStartListener : BeaconListener {

    override fun beaconFound(beacon: BeaconInfo) {
        if (RecorderStateManager.stateMachine.state == State.INACTIVE) {
            TripAnalysisConfig.tripListener?.beaconDetected()
            RecorderStateManager.triggerPotentialTripStart(StartMode.BEACON, false)
            if (TripAnalysisConfig.autoStartActivate) {
                RecorderStateManager.stateMachine.onTripStarted(StartMode.BEACON)
            }
        }
    }

    override fun beaconList(): List<BeaconData> = TripAnalysisConfig.allBeacons

    override fun scanMode(): BeaconScannerMode = BeaconScannerMode.LOW_ENERGY
}
