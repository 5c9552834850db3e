/*
 * Holds one phone call's timing, audio route and device details while the call is tracked and
 * after it completes. Equality and hashing use only the start time and direction. Two calls with
 * the same start and direction therefore compare equal and hash alike even when their other fields
 * differ. Most fields are set after construction. The companion's setAudioSystem writes the route
 * and the device class together.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

internal class PhoneCall(val startTime: Double, val callStatus: PhoneCallDirection) {

    var endTime: Double? = null
    var deviceName: String? = null
    var deviceAddress: String? = null
    /**
     * Share of the call spent off-hook as a whole percentage; PhoneCallMonitor.endCall sets it,
     * and it stays 0 until then.
     */
    var activePercent: Int = 0

    var callerId: String? = null

    var audioSystem: AudioOutput = AudioOutput.UNKNOWN

    /**
     * Stays -1 until setAudioSystem stores a class.
     */
    var deviceClass: Int = -1

    internal fun getStartTime(): Double = startTime
    internal fun getEndTime(): Double? = this.endTime
    internal fun getDeviceName(): String? = this.deviceName
    internal fun getDeviceAddress(): String? = this.deviceAddress
    internal fun getActivePercent(): Int = this.activePercent
    internal fun getCallerId(): String? = this.callerId
    internal fun getIsEmitted(): PhoneCallDirection = this.callStatus
    internal fun getAudioSystem() = this.audioSystem


    internal fun setEndTime(endTime: Double) = apply { this.endTime = endTime }
    internal fun setActivePercent(activePercent: Int) = apply { this.activePercent = activePercent }

    internal companion object {

        internal fun setAudioSystem(
            phoneCall: PhoneCall,
            audioSystem: AudioOutput,
            deviceClass: Int,
            flags: Int
        ) {
            var cleanDeviceClass = deviceClass
            // bit 2 of flags resets the device class to unknown (-1)
            if ((flags and 2) != 0) {
                cleanDeviceClass = -1
            }
            phoneCall.audioSystem = audioSystem
            phoneCall.deviceClass = cleanDeviceClass
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        other?.let {
            if (other !is PhoneCall) return false
            return (other.getStartTime().equals(getStartTime()) && other.getIsEmitted() == getIsEmitted())
        }
        return false
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + callStatus.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhoneCall(start=$startTime, callStatus=$callStatus)"
    }

}
