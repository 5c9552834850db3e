/*
 * Confirms during a trip that the phone is linked over A2DP to one of the configured Bluetooth
 * devices. A check runs only while the recorder state machine is RUNNING. It opens one A2DP proxy
 * per configured device through DeviceProfileListener, and all results return through one
 * DeviceCheckListener. A device counts as confirmed once two positive results name it. Otherwise
 * checks repeat every 30 seconds within a budget of four attempts, after which verification stops
 * and RecorderStateManager.checkTripCancellation is called.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData
import java.util.Timer
import java.util.TimerTask

class RecorderBluetoothInfo {

    /**
     * Keeps a second check from starting while one is pending; cleared when a check starts, and
     * set again by the retry task or by any call made outside RUNNING.
     */
    private var checkAllowed = true
    /**
     * Once true, checkDevices does nothing until reset. It is set when no devices are configured,
     * on confirmation, or when attempts run out.
     */
    private var verificationStopped = false

    /**
     * Device named by the latest positive result; confirmations counts positive results naming it
     * since it last changed.
     */
    private var lastDevice: BluetoothDeviceData? = null
    private var confirmations = 0
    private var confirmed = false

    private var timer: Timer? = null
    /**
     * Number of checks started, capped at 4 by checkDevices; it drops back to 0 when a different
     * device is reported.
     */
    private var attempts = 0

    /**
     * Set by the first known device reported and replaced when a different device appears;
     * reset(keepInfo = true) keeps it.
     */
    var firstDevice: BluetoothDeviceData? = null

    /** An ACL link is up (BluetoothReceiver). */
    var bluetoothConnected = false

    /** A configured device was confirmed during this trip. */
    val bluetoothDetected: Boolean
        get() = confirmed

    /** Called as the recorder enters STARTING (fresh checks) or RUNNING. */
    fun startMonitoring(newTrip: Boolean) {
        // A new trip clears counters and flags first; without that, a verification stopped in an
        // earlier trip stays stopped.
        if (newTrip) reset()
        checkDevices()
    }

    fun stopMonitoring() {
        // Only the pending retry is cancelled; counters and flags stay, so a later
        // startMonitoring(false) resumes from them.
        timer?.cancel()
        timer = null
    }

    //Used to check now if the device is connected to the phone
    fun checkDevices() {
        if (!verificationStopped) {
            // With no configured devices, verification stops until reset, even if devices are
            // configured afterwards.
            if (TripAnalysisConfig.allBluetoothDevices.isEmpty()) {
                verificationStopped = true
            } else {
                // Outside RUNNING no check is made, but the gate reopens so that the first call in
                // RUNNING can proceed.
                if (RecorderStateManager.stateMachine.state != State.RUNNING) {
                    checkAllowed = true
                } else {
                    if (!confirmed && checkAllowed && attempts < 4) {
                        checkAllowed = false
                        // A pending retry is cancelled so its task cannot start a second check
                        // alongside this one.
                        timer?.cancel()
                        timer = null
                        attempts++
                        val deviceCheckListener = object : DeviceCheckListener {
                            override fun onResult(device: BluetoothDeviceData?) {
                                // Only a non-null result whose getKnown() is true counts as a hit;
                                // anything else goes to the miss branch below.
                                if (device != null && device.getKnown()) {
                                    if (firstDevice == null) {
                                        firstDevice = device
                                    }
                                    if (lastDevice == null) {
                                        lastDevice = device
                                        confirmations = 1
                                    } else {
                                        // Example: attempt 1 reports A (1 confirmation), then
                                        // attempt 2 reports B. B becomes lastDevice and
                                        // firstDevice with 1 confirmation and attempts back to 0,
                                        // so B gets four fresh checks.
                                        if (lastDevice!!.macAddress == device.macAddress) {
                                            confirmations++
                                        } else {
                                            //reset with a new device
                                            lastDevice = device
                                            confirmations = 1
                                            attempts = 0
                                            firstDevice = device
                                        }
                                    }
                                    // Example: attempt 1 and attempt 2 both report A, giving 2
                                    // confirmations, so A is confirmed and no further checks run.
                                    if (confirmations >= 2) {
                                        confirmed = true
                                        verificationStopped = true
                                        DriveKitLog.i(
                                            "DriveKit Trip Analysis",
                                            "Bluetooth device confirmed ${device.name} (${device.macAddress}), verifications are stopped"
                                        )
                                    }
                                    if (!confirmed) {
                                        // A hit that is not yet confirmed still uses up the
                                        // budget: after the fourth attempt verification ends
                                        // without confirmation.
                                        if (attempts >= 4) {
                                            verificationStopped = true
                                            RecorderStateManager.checkTripCancellation()
                                        } else {
                                            scheduleRetry()
                                        }
                                    }
                                } else {
                                    // Misses use the same budget: four misses in a row give
                                    // attempts 1 to 4, then verification stops and trip
                                    // cancellation is checked.
                                    if (attempts >= 4) {
                                        verificationStopped = true
                                        RecorderStateManager.checkTripCancellation()
                                    } else {
                                        scheduleRetry()
                                    }
                                }
                            }
                        }

                        // Same permission rule as the adapter step in InactiveState.
                        val permissionsOk = if (Build.VERSION.SDK_INT >= 31) {
                            (DriveKit.applicationContext!!
                                .applicationInfo.targetSdkVersion > 30 || DriveKit.applicationContext!!
                                .checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) &&
                                ContextCompat.checkSelfPermission(
                                    DriveKit.applicationContext!!,
                                    Manifest.permission.BLUETOOTH_SCAN
                                ) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(
                                    DriveKit.applicationContext!!,
                                    Manifest.permission.BLUETOOTH_CONNECT
                                ) == PackageManager.PERMISSION_GRANTED
                        } else {
                            true
                        }

                        if (permissionsOk) {
                            val bluetoothManager = DriveKit.applicationContext!!.getSystemService(
                                Context.BLUETOOTH_SERVICE
                            ) as BluetoothManager
                            val allDevices = TripAnalysisConfig.allBluetoothDevices
                            allDevices.forEachIndexed { index, device ->
                                val bluetoothDevice =
                                    bluetoothManager.adapter.getRemoteDevice(device.macAddress)
                                if (bluetoothDevice != null) {
                                    val serviceListener = DeviceProfileListener(
                                        bluetoothDevice,
                                        "Check Bluetooth $attempts/4:",
                                        device,
                                        deviceCheckListener,
                                        index,
                                        allDevices,
                                        bluetoothManager
                                    )
                                    if (bluetoothManager.adapter?.isEnabled == true) {
                                        bluetoothManager.adapter?.getProfileProxy(
                                            DriveKit.applicationContext,
                                            serviceListener,
                                            BluetoothProfile.A2DP
                                        )
                                    } else {
                                        DriveKitLog.e(
                                            "DriveKit Trip Analysis",
                                            "Check Bluetooth $attempts/4: Bluetooth sensor is off"
                                        )
                                        deviceCheckListener.onResult(null)
                                        // forEachIndexed is inline, so this return leaves
                                        // checkDevices entirely; no further device gets a proxy,
                                        // and the single reported miss uses up the attempt.
                                        return
                                    }
                                }
                            }
                        } else {
                            // Missing permissions count as a failed attempt and lead to a retry or
                            // to stopping.
                            deviceCheckListener.onResult(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * keepInfo keeps firstDevice; everything else returns to its initial value, including a
     * cancelled timer.
     */
    fun reset(keepInfo: Boolean = false) {
        attempts = 0
        confirmations = 0
        lastDevice = null
        checkAllowed = true
        confirmed = false
        verificationStopped = false
        timer?.cancel()
        timer = null

        if (!keepInfo) {
            firstDevice = null
        }
    }

    /**
     * Runs one retry 30 s later. The task cancels the timer before its check, and checkDevices
     * cancels it before each new check, so the fixed rate does not drive further checks.
     */
    private fun scheduleRetry() {
        val myTimerTask: TimerTask = object : TimerTask() {
            override fun run() {
                timer?.cancel()
                checkAllowed = true
                checkDevices()
            }
        }
        timer?.cancel()
        timer = Timer()
        // Both the delay and the period are 30,000 ms.
        timer?.scheduleAtFixedRate(myTimerTask, 30 * 1000, 30 * 1000)
    }

    interface DeviceCheckListener {
        fun onResult(device: BluetoothDeviceData?)
    }
}
