/*
 * Holds the endpoint URLs for driver-data requests and builds the string keys under which each
 * networking request and its listener are registered. The URL values are computed once, from
 * `DriveKit.config.baseUrl`, when this object is first accessed, so a base URL changed later is
 * not reflected in them. Each key function embeds the trip or itinerary id, so requests for
 * different trips get separate keys. The listeners in this package unregister with the same key
 * they were registered under, so register and unregister must use the same function.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.DriveKit

internal object DriverDataRequestKeys {

    // GET Requests URL
    val TRIPS_URL = "${DriveKit.config.baseUrl}/v2/drivekit/driver/trips"
    val SYNTHESIS_URL = "${DriveKit.config.baseUrl}/v2/drivekit/driver/synthesis"
    val TIMELINE_URL = "${DriveKit.config.baseUrl}/v2/drivekit/driver/timeline"
    val MANUAL_TRIPS_URL = "${DriveKit.config.baseUrl}/v2/drivekit/driver/manualtrips"
    val MANUAL_TRIP_URL = "${DriveKit.config.baseUrl}/v2/drivekit/driver/manualtrip"

    // Others Keys
    fun routeKey(itinId: String) = "drivekit-get-route-$itinId"

    /**
     * Both ids go into the key, so feedback on two advices of the same trip, such as trip "t1"
     * with advices "a" and "b", gives "drivekit-set-trip-feedback-t1-a" and
     * "drivekit-set-trip-feedback-t1-b" and the two don't collide.
     */
    fun tripFeedbackKey(itinId: String, adviceId: String) = "drivekit-set-trip-feedback-$itinId-$adviceId"

    fun deleteTripKey(itinId: String) = "drivekit-delete-trip-$itinId"

    fun safetyEventsKey(itinId: String) = "drivekit-get-safety-events-$itinId"

    fun transportationModeKey(itinId: String) = "drivekit-transportation-mode-$itinId"

    fun sendTripCitiesKey(itinId: String) = "drivekit-send-trip-cities-$itinId"

    // Auto Trip Edit Keys

    fun autoTripEvaluationKey(tripId: String) = "drive-kit-auto-trip-edit-$tripId-evaluation"

    /**
     * The auto and manual trip-edit keys use the "drive-kit-" prefix, unlike the "drivekit-"
     * prefix above, so the two groups never produce the same key.
     */
    fun autoTripManeuverKey(tripId: String) = "drive-kit-auto-trip-edit-$tripId-maneuver"

    // Manual Trip Edit Keys

    fun manualTripDeleteKey(tripId: String) = "drive-kit-manual-trip-delete-$tripId"

    fun manualTripInformationKey(tripId: String) = "drive-kit-manual-trip-edit-$tripId-information"

    fun manualTripEvaluationKey(tripId: String) = "drive-kit-manual-trip-edit-$tripId-evaluation"

    fun manualTripManeuverKey(tripId: String) = "drive-kit-manual-trip-edit-$tripId-maneuver"

    fun manualTripConditionKey(tripId: String) = "drive-kit-manual-trip-edit-$tripId-condition"
}
