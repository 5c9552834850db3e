package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothDevice

/** Where the sound of a call goes; its name is posted with the call (PhoneCallRequest.audioSystem). */
enum class AudioOutput {
    UNKNOWN, A2DP, HANDSFREE, CAR_AUDIO, HEADPHONE, LOUDSPEAKER, SPEAKER
}

/** Answer of BluetoothDeviceMonitor: the connected Bluetooth audio device, or none. */
interface AudioSystemListener {
    fun onDeviceFound(bluetoothDevice: BluetoothDevice)
    fun onNoDevice()
}
