/*
 * Accumulates a trip's GPS fixes as parallel column lists and keeps running distance and duration
 * totals. Each addLocation call appends one entry to every column and passes the updated totals to
 * the recorder state machine. When both crash-detection flags allow it, the same call also pushes
 * the fix into the crash-detection buffers. It then advances a phone-call state machine that lives
 * on the shared phone call monitor in RecorderStateManager, driven by the audio mode read on that
 * fix. deepCopy copies every column into a new list, so a snapshot can be read while recording
 * goes on.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.location.Location
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.GyroscopeData
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.phonecall.AudioOutput
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCall
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCallDirection
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCallState
import java.util.Date

/**
 * addLocation appends to all thirteen lists together, so index i in each list refers to the same
 * fix. startDate stays at -1.0 until the first fix sets it in seconds since the epoch, and dates
 * holds seconds relative to it.
 */
internal data class RecordedData(
    val dates: MutableList<Double> = mutableListOf(),
    val speeds: MutableList<Double> = mutableListOf(),
    val longitudes: MutableList<Double> = mutableListOf(),
    val latitudes: MutableList<Double> = mutableListOf(),
    val altitudes: MutableList<Double> = mutableListOf(),
    val accuracies: MutableList<Double> = mutableListOf(),
    val bearings: MutableList<Double> = mutableListOf(),
    val screenLockedValues: MutableList<Double> = mutableListOf(),
    val activityValues: MutableList<Double> = mutableListOf(),
    val rolls: MutableList<Short> = mutableListOf(),
    val pitches: MutableList<Short> = mutableListOf(),
    val yaws: MutableList<Short> = mutableListOf(),
    val gyroscopeNormVars: MutableList<Short> = mutableListOf(),
    var startDate: Double = -1.0,
    var distance: Double = 0.0,
    var duration: Double = 0.0
) {

    internal var beacon: Beacon? = null
    /**
     * Stays null until a fix arrives while a phone call monitor exists. After that it holds the
     * completed calls followed by the current call, if there is one.
     */
    internal var callSegments: List<PhoneCall>? = null
    /**
     * Absolute time of the most recent fix, unlike the relative seconds kept in dates.
     */
    internal var lastLocationDate: Date? = null

    fun setBeacon(beacon: Beacon?) {
        this.beacon = beacon
    }

    /**
     * Each list is copied into a new MutableList, so values appended to this object afterwards do
     * not appear in the copy.
     */
    fun deepCopy(): RecordedData {
        val copy = RecordedData(
            dates.toMutableList(),
            speeds.toMutableList(),
            longitudes.toMutableList(),
            latitudes.toMutableList(),
            altitudes.toMutableList(),
            accuracies.toMutableList(),
            bearings.toMutableList(),
            screenLockedValues.toMutableList(),
            activityValues.toMutableList(),
            rolls.toMutableList(),
            pitches.toMutableList(),
            yaws.toMutableList(),
            gyroscopeNormVars.toMutableList(),
            startDate,
            distance,
            duration
        )
        // These properties are outside the constructor, so they have to be set on the copy
        // separately.
        copy.lastLocationDate = lastLocationDate
        // Makes a new list holding the same PhoneCall instances; a null value stays null.
        copy.callSegments = callSegments?.toMutableList()
        return copy
    }

    /**
     * Times come from location.time in milliseconds and are stored as seconds since the first fix.
     * Besides recording the fix, this call drives the state machine, the crash buffers and the
     * call tracking, all keyed on the same delta.
     */
    internal fun addLocation(
        location: Location,
        screenLockedValue: Double,
        activityValue: Double,
        roll: Short,
        pitch: Short,
        yaw: Short,
        gyroscopeNormVar: Short,
        shouldDetectCrash: Boolean
    ) {
        lastLocationDate = Date(location.time)
        // Only the first fix sets startDate, so its delta is 0. For example, a first fix at 5000
        // ms gives startDate 5.0, and a later fix at 8500 ms gives delta 3.5.
        if (startDate < 0.0) {
            startDate = location.time.toDouble() / 1000
        }
        val delta = (location.time.toDouble() / 1000) - startDate
        // Converts m/s to km/h, so 10 m/s becomes 36.0.
        val speed = location.speed.toDouble() * 3600.0 / 1000.0
        val longitude = location.longitude
        val latitude = location.latitude
        val altitude = location.altitude
        val accuracy = location.accuracy.toDouble()
        val bearing = location.bearing.toDouble()

        dates.add(delta)
        this.speeds.add(speed)
        this.longitudes.add(longitude)
        this.latitudes.add(latitude)
        this.altitudes.add(altitude)
        this.accuracies.add(accuracy)
        this.bearings.add(bearing)
        screenLockedValues.add(screenLockedValue)
        this.activityValues.add(activityValue)
        this.rolls.add(roll)
        this.pitches.add(pitch)
        this.yaws.add(yaw)
        this.gyroscopeNormVars.add(gyroscopeNormVar)

        // Distance is only added from the third fix on, so the stretch between the first two fixes
        // is never counted. The segment length is the mean of the last two speeds, converted back
        // to m/s, times their time gap. For example, 36 and 54 km/h average to 45 km/h, which is
        // 12.5 m/s, and over 2 s that adds 25 m.
        if (this.speeds.size > 2) {
            val averageSpeed = (this.speeds[this.speeds.size - 1] + this.speeds[this.speeds.size - 2]) / 2 / 3.6
            val length = averageSpeed * (dates[dates.size - 1] - dates[dates.size - 2])
            distance += length
        }
        // dates.first() is always 0, so duration equals the current delta.
        duration = dates.last() - dates.first()

        val tripPoint =
            TripPoint(latitude, longitude, speed, accuracy, altitude, distance, bearing, duration)
        // Called after distance and duration include this fix, so the state machine sees the
        // updated totals.
        // time, speed, distance, duration, latitude, longitude, accuracy, altitude, bearing
        RecorderStateManager.stateMachine.onMotionSample(
            delta, speed, distance, duration, latitude, longitude, accuracy, altitude, bearing
        )

        // Runs only when both the global config flag and the caller's flag are set. A RINGING call
        // counts as calling, and its description is the current call's audioSystem text, which is
        // null when there is no current call.
        if (TripAnalysisConfig.crashDetection && shouldDetectCrash) {
            val callMonitor = RecorderStateManager.phoneCallMonitor
            val state = callMonitor?.callState
            val callDescription = callMonitor?.currentCall?.audioSystem?.toString()
            val callInProgress =
                state == PhoneCallState.IN_PROGRESS || state == PhoneCallState.RINGING
            val callState =
                if (callInProgress) CrashDetectionCallState.CALLING(callDescription) else CrashDetectionCallState.NO_CALL
            addToCrashDetection(tripPoint, screenLockedValue, activityValue, callState)
        }

        // Call tracking polls AudioManager.mode once per fix, so call transitions are only seen as
        // often as fixes arrive, and they are timed with this fix's delta.
        val phoneCallMonitor = RecorderStateManager.phoneCallMonitor
        if (phoneCallMonitor != null) {
            val audioManager = phoneCallMonitor.audioManager
            if (audioManager != null) {
                when (phoneCallMonitor.callState) {
                    PhoneCallState.NO_CALL -> {
                        when (audioManager.mode) {
                            // Ringtone mode with no call in progress opens an incoming call that
                            // starts at this fix.
                            AudioManager.MODE_RINGTONE -> {
                                phoneCallMonitor.registerProximitySensor()
                                phoneCallMonitor.currentCall =
                                    PhoneCall(delta, PhoneCallDirection.INCOMING)
                                phoneCallMonitor.callState = PhoneCallState.RINGING
                            }

                            // The call is already in progress without a ring having been seen, so
                            // its direction is recorded as UNKNOWN.
                            AudioManager.MODE_IN_CALL, AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_CALL_SCREENING -> {
                                phoneCallMonitor.registerProximitySensor()
                                phoneCallMonitor.currentCall =
                                    PhoneCall(delta, PhoneCallDirection.UNKNOWN)
                                phoneCallMonitor.callState = PhoneCallState.IN_PROGRESS
                            }
                        }
                    }

                    PhoneCallState.RINGING -> {
                        when (audioManager.mode) {
                            AudioManager.MODE_RINGTONE -> {
                            }

                            // The ringing call was answered, and the same PhoneCall object stays
                            // current.
                            AudioManager.MODE_IN_CALL, AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_CALL_SCREENING -> {
                                phoneCallMonitor.callState = PhoneCallState.IN_PROGRESS
                            }

                            else -> {
                                // Any other mode after ringing clears currentCall before
                                // endCall(delta) runs.
                                phoneCallMonitor.currentCall = null
                                phoneCallMonitor.endCall(delta)
                            }
                        }
                    }

                    PhoneCallState.IN_PROGRESS -> {
                        when (audioManager.mode) {
                            AudioManager.MODE_RINGTONE,
                            AudioManager.MODE_IN_CALL,
                            AudioManager.MODE_IN_COMMUNICATION,
                            AudioManager.MODE_CALL_SCREENING -> {
                                val paused = !phoneCallMonitor.callActive && RecorderStateManager.tripPaused
                                phoneCallMonitor.currentCall?.let {
                                    if (paused) {
                                        // These defaults are kept when the device lists are empty
                                        // or on the pre-M path.
                                        var deviceType = "UNKNOWN_TYPE"
                                        var productName: String? = null
                                        var audioType = "UNKNOWN_TYPE"
                                        // getDevices needs API 23. Older releases fall back to the
                                        // AudioManager boolean flags below.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            val outDevices =
                                                audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                                                    .toList()
                                            val inDevices =
                                                audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
                                                    .toList()

                                            // Outputs other than the phone's own speaker, earpiece and telephony
                                            val devices = outDevices.filter { device ->
                                                device.type != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER &&
                                                    device.type != AudioDeviceInfo.TYPE_BUILTIN_EARPIECE &&
                                                    device.type != AudioDeviceInfo.TYPE_TELEPHONY
                                                    && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                                                    device.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE)
                                            }

                                            // With no external outputs the call uses the built-in
                                            // audio, and the speakerphone flag tells LOUDSPEAKER
                                            // from SPEAKER.
                                            if (devices.isEmpty()) {
                                                it.audioSystem = (if (audioManager.isSpeakerphoneOn) AudioOutput.LOUDSPEAKER else AudioOutput.SPEAKER
                                                )
                                                audioType = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER.toString()
                                            } else {
                                                // The first Bluetooth SCO or A2DP output wins over
                                                // any wired device. In that case startDetection is
                                                // called and audioSystem is left untouched.
                                                val bluetooth = devices.firstOrNull { device ->
                                                    device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                                                        device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                                                }
                                                if (bluetooth != null) {
                                                    phoneCallMonitor.startDetection()
                                                    audioType = bluetooth.type.toString()
                                                    productName = bluetooth.productName.toString()
                                                } else {
                                                    // The first wired headset or headphones marks the
                                                    // call as HEADPHONE and ends the scan.
                                                    for (dev in devices) {
                                                        when (dev.type) {
                                                            AudioDeviceInfo.TYPE_WIRED_HEADSET,
                                                            AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> {
                                                                audioType = dev.type.toString()
                                                                productName =
                                                                    dev.productName.toString()
                                                                it.audioSystem = (AudioOutput.HEADPHONE)
                                                                break
                                                            }

                                                            else -> {}
                                                        }
                                                    }
                                                }

                                                // If no Bluetooth or wired device matched and
                                                // audioSystem is still UNKNOWN, all the external
                                                // output types and product names are joined with
                                                // "|". For example, two devices give "type1|type2".
                                                if (bluetooth == null && it.audioSystem == AudioOutput.UNKNOWN && devices.isNotEmpty()) {
                                                    audioType =
                                                        devices.fold("") { acc, dev -> "$acc${dev.type}|" }
                                                            .removeSuffix("|")
                                                    productName =
                                                        devices.fold("") { acc, dev -> "$acc${dev.productName}|" }
                                                            .removeSuffix("|")
                                                }
                                            }

                                            // Input device types are joined with "|" in the same
                                            // way, and the result ends up in deviceName.
                                            if (inDevices.isNotEmpty()) {
                                                deviceType =
                                                    inDevices.fold("") { acc, dev -> "$acc${dev.type}|" }
                                                        .removeSuffix("|")
                                            }
                                        } else {
                                            // Pre-M path: Bluetooth only starts detection, and
                                            // otherwise the wired, speakerphone or built-in flags
                                            // choose the output.
                                            if (audioManager.isBluetoothA2dpOn || audioManager.isBluetoothScoOn) {
                                                phoneCallMonitor.startDetection()
                                            } else {
                                                it.audioSystem = (if (audioManager.isWiredHeadsetOn) AudioOutput.HEADPHONE else if (audioManager.isSpeakerphoneOn) AudioOutput.LOUDSPEAKER else AudioOutput.SPEAKER
                                                )
                                            }
                                        }

                                        // deviceName receives the input types, deviceAddress the
                                        // output type string and callerId the product name, as
                                        // computed above.
                                        it.deviceName = deviceType
                                        it.deviceAddress = audioType
                                        it.callerId = productName
                                        phoneCallMonitor.callActive = true
                                    }
                                }
                            }

                            else -> {
                                // Any mode outside the call and ringtone modes ends the call at
                                // this fix.
                                phoneCallMonitor.endCall(delta)
                            }
                        }
                    }
                }

                // Track the time spent with the proximity sensor reporting a near object
                if (phoneCallMonitor.callState != PhoneCallState.NO_CALL) {
                    // Proximity is tracked only while a call is ringing or in progress, and only
                    // once a reading exists.
                    val proximity = phoneCallMonitor.lastProximityValue?.toDouble()
                    if (proximity != null) {
                        // A reading at or below 2.0 counts as off-hook.
                        val isOffHook = (proximity.toFloat() <= 2.0)
                        // The first reading sets the baseline, and callStart is recorded only if
                        // that reading is already off-hook.
                        if (phoneCallMonitor.offHook == null) {
                            if (isOffHook) phoneCallMonitor.callStart = delta
                            phoneCallMonitor.offHook = isOffHook
                        } else if (phoneCallMonitor.offHook != isOffHook) {
                            if (isOffHook) {
                                phoneCallMonitor.callStart = delta
                            } else {
                                // Leaving the off-hook state adds the elapsed stretch. For
                                // example, off-hook at delta 10 and back at 25 adds 15 to
                                // activeDuration.
                                phoneCallMonitor.activeDuration += (delta - phoneCallMonitor.callStart)
                            }
                            phoneCallMonitor.offHook = isOffHook
                        }
                    }
                }
            }

            // Rebuilt on every fix, so callSegments always shows the completed calls plus the call
            // in progress at this fix.
            val segments =
                phoneCallMonitor.completedCalls.toMutableList().apply {
                    phoneCallMonitor.currentCall?.let { add(it) }
                }
            callSegments = segments
        }
    }

    /**
     * Does nothing when the crash buffers are absent. Otherwise it appends one entry to each
     * buffer list, keeping their indexes aligned per fix.
     */
    private fun addToCrashDetection(
        tripPoint: TripPoint,
        screenLockedValue: Double,
        activityValue: Double,
        callState: CrashDetectionCallState
    ) {
        val crashBuffers = CrashDetectionManager.buffers
        if (crashBuffers != null) {
            // Stamps the entry with wall-clock time at recording rather than with the fix's own
            // time.
            val timestamp = System.currentTimeMillis()
            // a copy: the list is cleared for the next fix
            val gyroscopeData = GyroscopeData(timestamp, crashBuffers.pendingGyroscopeEvents.toList())
            // Clearing the list means each gyroscope batch belongs only to the fix it was recorded
            // with.
            crashBuffers.pendingGyroscopeEvents.clear()
            crashBuffers.gyroscopeData.add(gyroscopeData)
            crashBuffers.gpsTimestamps.add(timestamp)
            crashBuffers.tripPoints.add(tripPoint)
            crashBuffers.screenLockedValues.add(screenLockedValue)
            crashBuffers.callStates.add(callState)
            crashBuffers.activityValues.add(activityValue)
        }
    }
}
