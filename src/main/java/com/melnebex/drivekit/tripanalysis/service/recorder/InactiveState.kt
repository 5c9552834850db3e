/*
 * Recorder state for the time between trips. Constructing it resets the shared
 * RecorderStateManager fields, stops beacon scanning, sensors, phone-call monitoring and the
 * camera callback. Because this teardown runs in init, every new instance repeats it. The state
 * then reports State.INACTIVE and reacts only to a trip start.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig

class InactiveState : TripRecorderListener {
    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to inactive state")
        val stateManager = RecorderStateManager
        // The state machine is stopped before any shared trip field is cleared.
        stateManager.stateMachine.stop()

        stateManager.currentTrip = RecordedData()
        // clearSharePosition gets the current value before sharePosition is set to null below, so
        // these two steps must keep this order.
        stateManager.clearSharePosition(stateManager.sharePosition)
        stateManager.tripMonitor.reset()
        stateManager.bufferedTrip = null
        stateManager.tripCancelPending = false
        stateManager.lastEventTime = 0L
        stateManager.tripId = ""
        stateManager.sharePosition = null
        stateManager.stopBeaconScan()
        // From API 33 apps may no longer switch the adapter off, so this step runs only on older
        // versions and only while nothing is recording.
        if (Build.VERSION.SDK_INT < 33) {
            if (!stateManager.recording) {
                val beaconList = TripAnalysisConfig.allBeacons
                val deviceList = TripAnalysisConfig.allBluetoothDevices
                if (beaconList.isNotEmpty() || deviceList.isNotEmpty()) {
                    (DriveKit.applicationContext?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.let {
                        // On API 31 and above, BLUETOOTH_SCAN and BLUETOOTH_CONNECT must both be
                        // granted, along with either a target SDK above 30 or the legacy BLUETOOTH
                        // permission; older versions skip the check.
                        val permissionsOk = if (Build.VERSION.SDK_INT >= 31) {
                            (DriveKit.applicationContext!!
                                .applicationInfo.targetSdkVersion > 30 ||
                                    DriveKit.applicationContext!!
                                        .checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) &&
                                    ContextCompat.checkSelfPermission(
                                        DriveKit.applicationContext!!,
                                        Manifest.permission.BLUETOOTH_SCAN
                                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                DriveKit.applicationContext!!, Manifest.permission.BLUETOOTH_CONNECT
                            ) == PackageManager.PERMISSION_GRANTED
                        } else {
                            true
                        }
                        if (permissionsOk) {
                            it.adapter?.disable()
                        }
                    }
                }
            }
        }
        // Phone-call monitoring, sensor listeners and the camera callback are released after the
        // Bluetooth step.
        stateManager.phoneCallMonitor = null
        stateManager.removeSensorListeners()
        stateManager.unregisterCameraCallback()
    }

    override fun getState() = State.INACTIVE

    override fun start() {

    }

    override fun stop() {

    }

    override fun onTripStarted(startMode: StartMode) {
        val stateManager = RecorderStateManager
        stateManager.startTrip(startMode)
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

    }

    override fun onTripCancelled(reason: CancelTrip) {

    }
}
