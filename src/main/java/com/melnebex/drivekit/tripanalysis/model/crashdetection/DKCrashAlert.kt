package com.melnebex.drivekit.tripanalysis.model.crashdetection

/**
 * How the crash alert notification draws attention.
 */
enum class DKCrashAlert {
    SILENCE, VIBRATION, SOUND_AND_VIBRATION
}
