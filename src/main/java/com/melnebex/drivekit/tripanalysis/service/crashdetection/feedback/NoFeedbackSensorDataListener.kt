package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo

import java.util.Date

/**
 * Listener triggered when the sensor data is built, to post a crash feedback
 * without any user feedback.
 *
 * @property crashInfo Information about the crash that occurred, including its ID.
 * @property userListener The listener notified with the status of the feedback submission.
 * */
internal class NoFeedbackSensorDataListener(
    private val crashInfo: DKCrashInfo,
    private val userListener: CrashUserFeedbackListener
) : CrashFeedbackManager.SensorDataListener {

    /**
     * Used when the user gives no answer: posts type NO_FEEDBACK with severity NONE, dated when
     * the sensor data is ready.
     */
    override fun onSensorDataBuilt(sensorData: FeedbackSensorData) {
        val feedbackData = CrashDetectionFeedbackData(
            crashInfo.crashId,
            Date(),
            CrashFeedbackType.NO_FEEDBACK,
            CrashFeedbackSeverity.NONE,
            sensorData.reduceAccuracy()
        )
        // The userListener receives the posting status.
        CrashFeedbackManager.postFeedback(crashInfo, feedbackData, userListener)
    }
}
