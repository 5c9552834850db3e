package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback;

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;

import java.util.Timer;
import java.util.TimerTask;

public final class CrashFeedbackStartTask extends java.util.TimerTask {
    @Override
    public void run() {
        // Start display task for UI
        if (DriveKitTripAnalysis.INSTANCE.getCrashFeedbackListener$melnebex_app() != null &&
                !CrashFeedbackManager.alertDisplayed) {
            // The flag is set before the timer starts, so later runs never schedule a second
            // progress timer.
            CrashFeedbackManager.alertDisplayed = true;
            TimerTask alertProgressTask = new CrashFeedbackProgressTask();
            CrashFeedbackManager.alertTimer = new Timer();
            // The first progress tick runs at once, then every 1000 ms.
            CrashFeedbackManager.alertTimer.scheduleAtFixedRate(alertProgressTask, 0, 1000);
        }

        // Runs are counted up to 360 (60 * 6). The run after that sends the pending feedback once
        // and ends the task.
        if (CrashFeedbackManager.pendingAlerts >= 60 * 6) {
            // Limit reached: send the pending feedback
            cancel();
            CrashFeedbackManager.INSTANCE.retryPendingFeedback();
        } else {
            CrashFeedbackManager.pendingAlerts++;
        }
    }
}
