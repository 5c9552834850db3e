package com.melnebex.drivekit.tripanalysis.entity

/**
 * Call state at a GPS fix, for the crash data.
 */
sealed class CrashDetectionCallState {
    object NO_CALL : CrashDetectionCallState()
    data class CALLING(val audioSystem: String?) : CrashDetectionCallState()
}
