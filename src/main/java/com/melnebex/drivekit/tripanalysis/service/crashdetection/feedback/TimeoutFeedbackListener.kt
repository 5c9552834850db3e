/*
 * Reports a feedback timeout to the public crash-feedback listener and wakes the thread waiting on
 * CrashFeedbackManager.lock.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener

/**
 * Listener that reports the feedback timeout and wakes up the waiting thread.
 */
internal class TimeoutFeedbackListener : CrashUserFeedbackListener {
    /**
     * The status argument is ignored, so every call counts as a timeout; the notify lets
     * FeedbackWaitAction proceed to stopFeedback.
     */
    override fun onFeedbackSent(status: CrashFeedbackStatus) {
        DriveKitTripAnalysis.crashFeedbackListener?.timeoutReached()
        synchronized(CrashFeedbackManager.lock) {
            (CrashFeedbackManager.lock as Object).notify()
        }
    }
}
