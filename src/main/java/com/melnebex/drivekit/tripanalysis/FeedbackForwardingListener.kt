/*
 * Wraps a CrashUserFeedbackListener and passes every onFeedbackSent status through to it
 * unchanged; sendUserFeedback uses it to deliver the final result.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener

class FeedbackForwardingListener(
    private val listener: CrashUserFeedbackListener
) : CrashUserFeedbackListener {
    override fun onFeedbackSent(status: CrashFeedbackStatus) {
        listener.onFeedbackSent(status)
    }
}
