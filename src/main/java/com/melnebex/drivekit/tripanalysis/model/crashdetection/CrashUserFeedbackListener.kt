/*
 * A single-method interface, so callers can pass a lambda.
 */
package com.melnebex.drivekit.tripanalysis.model.crashdetection

fun interface CrashUserFeedbackListener {
    fun onFeedbackSent(status: CrashFeedbackStatus)
}
