/*
 * Closed set of crash detection states: Idle, Stopped, and a CrashDetected that carries its
 * timestamp.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

internal sealed class CrashDetectionEvent {
    object Idle : CrashDetectionEvent()
    /**
     * Equality and hash use only the timestamp, so two separate instances with the same timestamp
     * compare equal.
     */
    class CrashDetected(val timestamp: Long) : CrashDetectionEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is CrashDetected) {
                return false
            }
            return timestamp == other.timestamp
        }

        override fun hashCode(): Int {
            return timestamp.hashCode()
        }

        override fun toString(): String {
            return "CRASH_DETECTED(timestamp=$timestamp)"
        }
    }

    object Stopped : CrashDetectionEvent()
}
