/*
 * Timer task that drives the crash feedback countdown: each run reports elapsed and total seconds
 * to the listener, then advances the shared counter or finishes.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback;

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;

import java.util.TimerTask;

public final class CrashFeedbackProgressTask extends TimerTask {
    @Override
    public void run() {
        DKCrashFeedbackListener listener = DriveKitTripAnalysis.INSTANCE.getCrashFeedbackListener$melnebex_app();
        if (listener != null) {
            // Progress is reported before the check, so the listener also receives the final tick
            // where elapsed equals the countdown.
            listener.onProgress(CrashFeedbackManager.alertElapsedSeconds, CrashFeedbackManager.countdownSeconds);
        }

        if (CrashFeedbackManager.alertElapsedSeconds >= CrashFeedbackManager.countdownSeconds) {
            // Countdown elapsed: send the pending feedback once, and tick no more
            cancel();
            CrashFeedbackManager.INSTANCE.retryPendingFeedback();
        } else {
            CrashFeedbackManager.alertElapsedSeconds++;
        }
    }
}
