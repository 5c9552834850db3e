/*
 * The outcome reported once the user's crash feedback has been sent.
 */
package com.melnebex.drivekit.tripanalysis.model.crashdetection

enum class CrashFeedbackStatus {
    SUCCESS, FAILED, CRASH_NOT_RELATED_TO_USER, CRASH_NOT_FOUND
}
