package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import java.io.Serializable

/**
 * This class stores sensor data collected after a crash detection event.
 *
 * @property latitude List of latitude values recorded during the feedback period.
 * @property longitude List of longitude values recorded during the feedback period.
 * @property velocity List of velocity values recorded during the feedback period.
 * @property timestamp List of timestamps associated with each sensor data point.
 * @property screenLocked List indicating whether the screen was locked at each timestamp.
 * @property activity List representing the user's activity status at each timestamp.
 * @property gyroscopeNormVar List of gyroscope norm variance values recorded during the feedback period.
 */
data class FeedbackSensorData(
    val latitude: List<Double> = emptyList(),
    val longitude: List<Double> = emptyList(),
    val velocity: List<Double> = emptyList(),
    val timestamp: List<Double> = emptyList(),
    val screenLocked: List<Short> = emptyList(),
    val activity: List<Short> = emptyList(),
    val gyroscopeNormVar: List<Short> = emptyList()
) : Serializable
