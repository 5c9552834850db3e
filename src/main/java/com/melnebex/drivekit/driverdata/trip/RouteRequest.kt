/*
 * Turns the server reply for one itinerary into a stored Route. onResponse casts the parsed body
 * to RouteResponse and copies its position, screen-lock, call and speeding data into a new Route
 * keyed by itinId. It saves that route through DbTripAccess and then hands it to the callback.
 * onErrorResponse logs the failure and hands the callback null instead.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.dbtripaccess.DbTripAccess

/**
 * [RequestListener] implementation for getting [Route] instances.
 *
 * @see Route
 * @see RouteResponse
 *
 * @param [itinId] the itinerary identifier.
 * @param [listener] the [RouteCallback] to be informed when server request is complete.
 */
internal class RouteRequest(private val itinId: String,
                                    private val listener: RouteCallback) : RequestListener<Any?>(RouteResponse::class.java) {

    override fun onResponse(response: Any?) {
        // The cast relies on the base class having been built with RouteResponse::class.java, and
        // a null or differently typed body throws here before anything is saved.
        val routeResponse = response as RouteResponse
        val route = Route(itinId)
        route.latitude = routeResponse.latitude
        route.longitude = routeResponse.longitude
        route.screenLockedIndex = routeResponse.screenLockedIndex
        route.screenLockedTime = routeResponse.screenLockedTime
        route.screenStatus = routeResponse.screenStatus
        route.callIndex = routeResponse.callIndex
        route.callTime = routeResponse.callTime
        route.speedingIndex = routeResponse.speedingIndex
        route.speedingTime = routeResponse.speedingTime
        // The save comes before the callback, so the listener receives a route that is already
        // persisted.
        DbTripAccess.saveRoute(route)
        listener.onRouteReceived(route)
    }

    override fun onErrorResponse(code: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to get route with status code : $code, errorType : $errorType and message : $message")
        // A null route is how failure reaches the callback, and nothing is written to the database
        // on this path.
        listener.onRouteReceived(null)
    }
}
