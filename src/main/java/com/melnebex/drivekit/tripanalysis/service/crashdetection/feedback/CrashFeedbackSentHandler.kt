package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo

/**
 * A handler that processes the status of a crash feedback submission.
 * It notifies both internal listeners and the user, and signals the
 * waiting thread to resume execution.
 *
 * @property crashInfo Information about the crash that occurred, including its ID.
 * @property feedbackData The data to be sent as feedback payload associated with the crash.
 * @property userListener The listener notified with the status of the feedback submission.
 */
internal class CrashFeedbackSentHandler(
    private val crashInfo: DKCrashInfo,
    private val feedbackData: CrashDetectionFeedbackData,
    private val userListener: CrashUserFeedbackListener
) : FeedbackSentListener {

    /**
     * Order: app trip listener, then the caller's listener, then wake the thread waiting on the
     * lock, which ends the feedback.
     */
    override fun onFeedbackSent(status: CrashFeedbackStatus) {
        TripAnalysisConfig.tripListener?.crashFeedbackSent(crashInfo, feedbackData.feedback, feedbackData.severity)
        userListener.onFeedbackSent(status)
        // notify must run while holding the lock's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized(CrashFeedbackManager.lock) {
            (CrashFeedbackManager.lock as Object).notify()
        }
    }
}
