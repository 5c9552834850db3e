/*
 * Defines the serializable crash feedback record, which pairs a crash id, date, feedback type and
 * severity with GPS sensor data, and an extension that rebuilds sensor data with rounded values.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.model.crashdetection.roundAllToDecimals
import java.io.Serializable
import java.util.Date

data class CrashDetectionFeedbackData (val crashId: String,
                                       val date: Date,
                                       val feedback: CrashFeedbackType,
                                       val severity: CrashFeedbackSeverity,
                                       val gps: FeedbackSensorData): Serializable

fun FeedbackSensorData.reduceAccuracy(): FeedbackSensorData {
    // Latitude and longitude go through roundAllToDecimals with 6 and velocity with 2, while the
    // other fields pass through unchanged.
    return FeedbackSensorData(
        roundAllToDecimals(latitude, 6),
        roundAllToDecimals(longitude, 6),
        roundAllToDecimals(velocity, 2),
        timestamp,
        screenLocked,
        activity,
        gyroscopeNormVar
    )
}
