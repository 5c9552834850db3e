/*
 * Relays a fetched route to the caller, deriving the status from whether a route arrived.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.driverdata.trip.RouteCallback
import com.melnebex.drivekit.driverdata.trip.RouteQueryListener
import com.melnebex.drivekit.driverdata.trip.RouteStatus

internal class RouteRequestListener(private val tripId: String,
                                    private val listener: RouteQueryListener):
    RouteCallback {

    override fun onRouteReceived(route: Route?) {
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.routeKey(tripId))
        // A null route maps to FAILED_TO_RETRIEVE_ROUTE and is still passed along as null; any
        // route maps to NO_ERROR.
        val status = if (route == null) RouteStatus.FAILED_TO_RETRIEVE_ROUTE else RouteStatus.NO_ERROR
        listener.onResponse(status, route)
    }
}
