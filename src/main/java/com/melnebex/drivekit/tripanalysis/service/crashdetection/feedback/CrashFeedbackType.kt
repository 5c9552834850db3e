package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

/**
 * The user's answer to a crash alert; NO_FEEDBACK is sent when the countdown ends unanswered.
 */
enum class CrashFeedbackType {
    NO_FEEDBACK, NO_CRASH, CRASH_CONFIRMED
}

enum class CrashFeedbackSeverity {
    NONE, MINOR, CRITICAL
}
