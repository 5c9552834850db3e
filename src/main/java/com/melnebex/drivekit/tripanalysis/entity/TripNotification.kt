/*
 * Trip notification settings: title, content and icon are fixed at construction, while the intent,
 * cancel action, channel, id and extra GPS and speed messages are optional mutable fields.
 */
package com.melnebex.drivekit.tripanalysis.entity

import android.app.PendingIntent

data class TripNotification(
    val title: String,
    val content: String,
    val iconId: Int) {

    var contentIntent: PendingIntent? = null

    var cancel: String? = null
    var cancelIconId: Int? = null
    var enableCancel = false

    var channelId: String = "dq_sdk_channel"
    /**
     * Computed from the title once, when the object is created.
     */
    var channelName = "$title SDK"
    var notificationId: Int? = null

    var noGpsIconId: Int? = null

    var gpsAccuracyContent: String? = null
    var gpsAccuracyButtonContent: String? = null

    var highSpeedTripDetectedContent: String? = null
}
