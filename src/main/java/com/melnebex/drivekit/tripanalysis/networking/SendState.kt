package com.melnebex.drivekit.tripanalysis.networking

/**
 * Share position pace: NORMAL, or faster after a confirmed crash.
 */
enum class SendState {
    NORMAL, CRASH_DETECTED
}
