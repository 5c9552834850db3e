package com.melnebex.drivekit.common.ui.analytics

/** The events that the SDK's screens report to the app. */
enum class DKAnalyticsEvent {
    TRIP_OPEN
}

/** The keys of an event's data. */
enum class DKAnalyticsEventKey {
    ITIN_ID
}

/**
 * Where the SDK's screens report what the user sees and does (DriveKitUI.configureAnalytics).
 */
interface DriveKitAnalyticsListener {
    fun trackScreen(screen: String, className: String)
    fun trackEvent(event: DKAnalyticsEvent, parameters: Map<DKAnalyticsEventKey, Any>)
}
