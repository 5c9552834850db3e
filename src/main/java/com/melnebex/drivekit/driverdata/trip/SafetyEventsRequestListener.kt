/*
 * Handles the server's reply to a safety-events request for one trip. It looks up the locally
 * stored trip by itinId, turns each received event into a database SafetyEvent tied to that
 * itinId, saves the events, attaches them to the trip and passes the rebuilt trip to the
 * TripReceivedListener. The listener gets null instead if the trip is not stored locally or the
 * request fails.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent as SafetyEventDAO
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken

/**
 * The anonymous TypeToken keeps the full List<SafetyEvent> type, element type included, which
 * List::class.java alone would lose.
 */
internal class SafetyEventsRequestListener(val itinId: String, val listener: TripReceivedListener): RequestListener<List<SafetyEvent>>(object : TypeToken<List<SafetyEvent>>() {}.type) {

    override fun onResponse(response: List<SafetyEvent>) {
        // The stored trip is fetched before the response is used, because the events are only kept
        // if a matching local trip exists.
        val tripRelations = DriveKitDriverData.tripsQuery().whereEqualTo("itinId", itinId).queryOne().executeOneTrip()

        // With no stored trip, the received events are dropped unsaved and the caller gets null,
        // the same result as a failed request.
        if (tripRelations == null){
            listener.onTripReceived(null)
        }else{
            // Every event is tied to this listener's itinId, not to any id in the response. An
            // empty response gives an empty list, which is still saved and set on the trip.
            val newEvents = mutableListOf<SafetyEventDAO>()
            for (event in response){
                newEvents.add(
                    SafetyEventDAO(
                        itinId,
                        event.velocity,
                        event.value,
                        event.type,
                        event.time,
                        event.longitude,
                        event.level,
                        event.latitude,
                        event.heading,
                        event.elevation,
                        event.distance
                    )
                )
            }
            // The events are written to the database and also set on the in-memory relations, so
            // the trip handed to the listener carries the new events.
            DbTripAccess.saveSafetyEvents(newEvents)
            tripRelations.safetyEvents = newEvents
            listener.onTripReceived(tripRelations.toTrip())
        }
    }

    override fun onErrorResponse(errorCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to get safety indexes with status code : $errorCode, errorType : $errorType and message : $message")
        listener.onTripReceived(null)
    }
}
