/*
 * Wraps a `TripQueryListener` so that a returned trip gets its safety events fetched before the
 * caller sees it. The fetch happens only if the trip's stored record exists and isn't yet marked
 * as synced. In every other case the status and trip pass straight through. The fetch result flows
 * through `SafetyEventsRequestListener` into `SafetyEventsSyncCallback`, which unregisters the
 * request's listener and then calls the original listener.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.SafetyEventsRequestListener
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

internal class SafetyEventsSyncListener(
    private val itinId : String,
    private val listener: TripQueryListener
) : TripQueryListener {

    override fun onResponse(status: TripsSyncStatus, trip: Trip?) {

        if (trip != null) {
            // The stored record is read only to check its `safetyEventsSynced` flag. It is also
            // handed to the callback, so the flag can be set and saved on success.
            val dbTrip = DbTripAccess.findTrip(itinId).executeOne()
            if (dbTrip != null && !dbTrip.safetyEventsSynced) {
                SafetyEventsRequestListener(itinId,SafetyEventsSyncCallback(itinId,listener,status,dbTrip)).apply {
                    // The listener is registered under the request's key first.
                    NetworkingTaskManager.registerRequestListener(DriverDataRequestKeys.safetyEventsKey(itinId), this)
                    // The URL is built here from the base URL and the itinerary id, not taken from
                    // `DriverDataRequestKeys`. The identifier must equal the registration key,
                    // because the callback unregisters by that same key.
                    NetworkingTaskManager.addRequest(
                        method = Method.GET,
                        url = DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/safetyEvents",
                        identifier = DriverDataRequestKeys.safetyEventsKey(itinId),
                        headers = null, parameters = null, data = null, needAuth = true
                    )
                }
            } else {
                // A trip with no stored record, or one already synced, is forwarded without any
                // network call.
                listener.onResponse(status, trip)
            }
        } else {
            // A null trip is forwarded as it is, and no safety-events fetch is tried.
            listener.onResponse(status, trip)
        }
    }

}
