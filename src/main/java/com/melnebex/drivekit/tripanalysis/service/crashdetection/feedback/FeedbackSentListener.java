/*
 * Callback interface whose single method receives a crash feedback status.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback;

import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus;

public interface FeedbackSentListener {
    void onFeedbackSent(CrashFeedbackStatus crashFeedbackStatus);
}
