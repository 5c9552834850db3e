package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo

import java.util.Date

/**
 * Listener triggered once the sensor data is ready after user feedback.
 * It posts the feedback with the sensor data at reduced accuracy.
 *
 * @property crashInfo Information about the crash that occurred, including its ID.
 * @property feedbackType The type of feedback provided for the crash.
 * @property severity The severity level of the crash feedback.
 * @property userListener The listener notified with the status of the feedback submission.
 */
 internal class FeedbackSensorDataListener (
    private val crashInfo: DKCrashInfo,
    private val feedbackType: CrashFeedbackType,
    private val severity: CrashFeedbackSeverity,
    private val userListener: CrashUserFeedbackListener,
) : CrashFeedbackManager.SensorDataListener {

    /**
     * The Date is taken when the sensor data is built, not when the user answered.
     */
    override fun onSensorDataBuilt(sensorData: FeedbackSensorData) {
        val feedbackData = CrashDetectionFeedbackData(
            crashInfo.crashId, Date(), feedbackType, severity, sensorData.reduceAccuracy()
        )
        // Coordinates are sent at reduced accuracy.
        CrashFeedbackManager.postFeedback(crashInfo, feedbackData, userListener)
    }
}
