package com.melnebex.drivekit.tripanalysis.receiver

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State

/**
 * Registered by DriveKitTripAnalysis.initialize for ACL connect/disconnect: keeps the recorder's
 * Bluetooth link state, and a configured device connecting while no trip runs starts a trip when
 * autostart is on.
 */
internal class BluetoothReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ?: return
        val connected = intent.action == BluetoothDevice.ACTION_ACL_CONNECTED
        RecorderStateManager.tripMonitor.bluetoothConnected = connected
        val known = TripAnalysisConfig.allBluetoothDevices.any { it.macAddress == device.address }
        if (connected && known && RecorderStateManager.stateMachine.state == State.INACTIVE) {
            RecorderStateManager.triggerPotentialTripStart(StartMode.BLUETOOTH, false)
            if (TripAnalysisConfig.autoStartActivate) {
                RecorderStateManager.stateMachine.onTripStarted(StartMode.BLUETOOTH)
            }
        }
    }
}
