package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Trip

/** Answer of a one-trip query: the sync status and the stored trip, if any. */
fun interface TripQueryListener {
    fun onResponse(status: TripsSyncStatus, trip: Trip?)
}

/** Answer of a trips query: the sync status and the stored trips. */
fun interface TripsQueryListener {
    fun onResponse(status: TripsSyncStatus, trips: List<Trip>)
}

/** Answer of a route query. */
fun interface RouteQueryListener {
    fun onResponse(status: RouteStatus, route: Route?)
}

/** The route fetched from the server, or null when it could not be had. */
interface RouteCallback {
    fun onRouteReceived(route: Route?)
}

fun interface TripDeleteQueryListener {
    fun onResponse(deleted: Boolean)
}

fun interface TripCitiesQueryListener {
    fun onResponse(success: Boolean)
}

/** Whether the server took the trip's cities. */
interface TripCitiesListener {
    fun onCitiesUpdated(cityUpdated: Boolean)
}

fun interface TripAdviceFeedbackQueryListener {
    fun onResponse(success: Boolean)
}

fun interface TransportationModeQueryListener {
    fun onResponse(status: TransportationModeUpdateStatus)
}

enum class TripsSyncStatus {
    NO_ERROR, CACHE_DATA_ONLY, FAILED_TO_SYNC_TRIPS_CACHE_ONLY, FAILED_TO_SYNC_SAFETY_EVENTS
}

enum class RouteStatus {
    NO_ERROR, FAILED_TO_RETRIEVE_ROUTE, WRONG_ITINID
}

enum class TransportationModeUpdateStatus {
    NO_ERROR, FAILED_TO_UPDATE_STATUS, COMMENT_TOO_LONG
}
