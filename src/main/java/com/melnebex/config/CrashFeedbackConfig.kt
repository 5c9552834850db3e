/*
 * Each configure call turns the SDK's crash feedback on or off. The choice depends on the build
 * flag and on the app having a launcher activity.
 */
package com.melnebex.config

import android.app.Application
import com.melnebex.BuildConfig
import com.melnebex.R
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashFeedbackConfig
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashFeedbackNotification

/** Crash feedback as BuildConfig.ENABLE_CRASH_FEEDBACK sets it; its notification opens the app's launcher. */
object CrashFeedbackConfig {

    fun configure(application: Application) {
        // This is null when the package has no launch intent, and feedback is then disabled even
        // if the flag is set.
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)?.component?.className
        if (BuildConfig.ENABLE_CRASH_FEEDBACK && launcher != null) {
            // The notification id is fixed at 70. The channel name and the title share one string,
            // and Class.forName loads the launcher class by its name.
            DriveKitTripAnalysis.enableCrashFeedback(DKCrashFeedbackConfig(DKCrashFeedbackNotification(
                icon = R.drawable.dk_notification,
                channelName = application.getString(R.string.crash_feedback_title),
                notificationId = 70,
                title = application.getString(R.string.crash_feedback_title),
                message = application.getString(R.string.crash_feedback_message),
                activity = Class.forName(launcher)
            )))
        } else {
            DriveKitTripAnalysis.disableCrashFeedback()
        }
    }
}
