package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.core.DriveKit

object TripUrls {
    /**
     * Read once, when this object is first used, from the base URL at that moment.
     */
    val tripUrl = "${DriveKit.config.baseUrl}/v2/trip"

    fun cancelTripKey(localTripId: String): String {return "drivekit-cancel-trip-$localTripId" }

    val sharePositionAuthUrl = "${DriveKit.config.baseUrl}/v2/drivekit/driver/shareposAuth"
    val workingHoursUrl = "${DriveKit.config.baseUrl}/v2/drivekit/driver/workingHours"

    /**
     * Crash feedback goes to the server that holds the crash: the sandbox crash host in sandbox
     * mode, else the base URL (as CrashDetectionManager.postCrashData).
     */
    fun getCrashFeedbackRoute(): String =
        "${if (DriveKit.config.sandbox) "https://develop-crash.example" else DriveKit.config.baseUrl}/v1/crash/feedback"
}
