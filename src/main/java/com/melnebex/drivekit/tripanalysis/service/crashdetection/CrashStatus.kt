package com.melnebex.drivekit.tripanalysis.service.crashdetection

/**
 * Status of a detected crash, as the crash server answers it.
 */
enum class CrashStatus {
    CONFIRMED, UNCONFIRMED
}
