/*
 * Tracks the current phone call and, when it ends, appends it to completedCalls with its off-hook
 * share. currentCall, callStart and offHook are plain fields with no setter logic here. endCall
 * reads them, adds the last off-hook stretch to activeDuration, stamps the call, archives it and
 * resets all per-call state. startDetection asynchronously works out which Bluetooth audio device
 * carries the call and writes it onto currentCall. The detectingDevices flag keeps a second search
 * from starting while one is pending. The proximity listener stores the latest reading, and
 * endCall unregisters it.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.melnebex.drivekit.core.DriveKit

internal class PhoneCallMonitor : SensorEventListener {

    // active call
    internal var currentCall: PhoneCall? = null
    /**
     * Accumulated off-hook time for the current call, in the same unit as the timestamps passed to
     * endCall.
     */
    internal var activeDuration: Double = 0.0
    internal var callStart: Double = 0.0
    /**
     * null means no hook state has been recorded yet; endCall adds the final stretch only when
     * this is true.
     */
    internal var offHook: Boolean? = null

    // audio
    internal val audioManager =
        DriveKit.applicationContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    // capture device proximity with sensor
    private var sensorManager =
        DriveKit.applicationContext?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var proximitySensor: Sensor? = null
    /**
     * endCall does not clear this, so after a call it holds the last reading seen.
     */
    internal var lastProximityValue: Float? = null

    /**
     * Set while a Bluetooth search is pending and cleared by either listener callback. If no
     * callback arrives, for example when no Bluetooth service is available, it stays true and
     * later startDetection calls do nothing.
     */
    private var detectingDevices = false

    var callActive = false
    var callState = PhoneCallState.NO_CALL
    val completedCalls = mutableListOf<PhoneCall>()


    internal fun endCall(timestamp: Double) {
        // handle active duration
        if (offHook == true) {
            // Closes the open off-hook stretch: with callStart 100 and timestamp 130, 30 is added.
            activeDuration += timestamp - callStart
        }
        // measure percent of time active during call
        currentCall?.also { call ->
            val totalDuration = timestamp - call.getStartTime()
            call.setEndTime(timestamp)
            // Example: start 100, end 140 and active 30 give 30 / 40 * 100 = 75 percent. Equal
            // start and end would divide by zero, so 0 is used instead.
            if(timestamp != call.getStartTime()) {
                call.setActivePercent((activeDuration / totalDuration * 100).toInt())
            } else {
                call.setActivePercent(0)
            }

        }
        currentCall?.let { completedCalls.add(it) }
        callState = PhoneCallState.NO_CALL
        currentCall = null
        activeDuration = 0.0
        offHook = null
        callStart = 0.0
        callActive = false
        // Stops the proximity updates started by registerProximitySensor.
        sensorManager?.unregisterListener(this)
    }

    internal fun startDetection() {
        if (!detectingDevices) {
            // From Android 12 (API 31), BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime
            // permissions. The legacy BLUETOOTH permission is checked only when the app targets
            // API 30 or lower.
            val sdkTargetMin31 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            val testBluetoothPermission =
                if (sdkTargetMin31) {
                    (DriveKit.applicationContext!!.applicationInfo.targetSdkVersion > 30 || DriveKit.applicationContext!!.checkSelfPermission(
                        Manifest.permission.BLUETOOTH
                    ) == PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(
                        DriveKit.applicationContext!!, Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        DriveKit.applicationContext!!, Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                } else true

            if (testBluetoothPermission) {
                detectingDevices = true
                val pairedBluetoothDevices =
                    BluetoothAdapter.getDefaultAdapter().bondedDevices.toList()
                val deviceMonitor = BluetoothDeviceMonitor(
                    pairedBluetoothDevices,
                    object : AudioSystemListener {
                        override fun onDeviceFound(bluetoothDevice: BluetoothDevice) {
                            // Flags 0 below keep the device's real class.
                            val audioOutputDevice = getAudioOutputDevice(bluetoothDevice)
                            currentCall?.also { call ->
                                PhoneCall.setAudioSystem(
                                    call,
                                    audioOutputDevice.first,
                                    audioOutputDevice.second,
                                    0
                                )
                            }
                            detectingDevices = false
                        }

                        override fun onNoDevice() {
                            currentCall?.also { call ->
                                PhoneCall.setAudioSystem(
                                    call,
                                    AudioOutput.A2DP,
                                    0,
                                    2
                                )
                            }
                            detectingDevices = false
                        }
                    }
                )
                // With no paired devices there is nothing to match, so the no-device path runs at
                // once, on this thread.
                if (deviceMonitor.pairedDevices.isNotEmpty()) {
                    deviceMonitor.connectProfile(BluetoothProfile.A2DP)
                } else {
                    deviceMonitor.listener.onNoDevice()
                }
            }
        }
    }

    /**
     * Maps the device's Bluetooth class to an AudioOutput and returns the raw class alongside it.
     * Any class other than handsfree, car audio, wearable headset or headphones falls back to
     * A2DP.
     */
    private fun getAudioOutputDevice(device: BluetoothDevice): Pair<AudioOutput, Int> {
        val deviceClass: Int = device.bluetoothClass.deviceClass
        return when (deviceClass) {
            BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE -> Pair(
                AudioOutput.HANDSFREE,
                device.bluetoothClass.deviceClass
            )
            BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO -> Pair(
                AudioOutput.CAR_AUDIO,
                device.bluetoothClass.deviceClass
            )
            BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET -> Pair(AudioOutput.HEADPHONE, device.bluetoothClass.deviceClass)
            BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES -> Pair(AudioOutput.HEADPHONE, device.bluetoothClass.deviceClass)
            else -> Pair(
                AudioOutput.A2DP,
                device.bluetoothClass.deviceClass
            )
        }
    }

    internal fun registerProximitySensor() {
        proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        proximitySensor?.let {
            // The period is 500000 microseconds, which asks for about two readings per second.
            sensorManager?.registerListener(
                this,
                it, 500000
            )
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        // For a proximity sensor, values[0] is the distance in centimetres; some sensors report
        // only near and far values.
        lastProximityValue = event.values[0]
    }
}
