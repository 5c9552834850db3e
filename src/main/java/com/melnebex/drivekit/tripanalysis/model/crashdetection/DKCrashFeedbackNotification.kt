/*
 * Notification settings shown for crash feedback, with a default channel id and a silent alert.
 */
package com.melnebex.drivekit.tripanalysis.model.crashdetection

import java.io.Serializable

data class DKCrashFeedbackNotification(
    val icon: Int,
    val channelId: String = "dq_sdk_crash_channel",
    val channelName: String,
    val notificationId: Int,
    val title: String,
    val message: String,
    val activity: Class<*>,
    val crashAlert: DKCrashAlert = DKCrashAlert.SILENCE
) : Serializable
