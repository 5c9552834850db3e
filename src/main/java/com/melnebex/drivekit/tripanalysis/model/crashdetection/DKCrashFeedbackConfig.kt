package com.melnebex.drivekit.tripanalysis.model.crashdetection

import java.io.Serializable

/**
 * Crash feedback configuration.
 *
 * @property notification [DKCrashFeedbackNotification] settings used for crash feedback.
 * @property crashVelocityThreshold Velocity threshold used for crash feedback.
 * Default is 0.
 */
data class DKCrashFeedbackConfig(
    val notification: DKCrashFeedbackNotification,
    val crashVelocityThreshold: Double = 0.0
) : Serializable
