/*
 * Applies reverse-geocoded addresses to a trip: it saves them on the stored trip, passes them to
 * DriveKitDriverData.sendCities, copies them onto the in-memory Trip and tells the optional
 * listener whether any address was found.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.geocoder.CheckReverseGeocodeListener
import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKReverseGeocoderListener
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess

internal class ReverseGeocodeTripListener(val trip: Trip, val listener: CheckReverseGeocodeListener?) :
    DKReverseGeocoderListener {
    override fun onResponse(addresses: MutableList<DKAddress>) {
        // Index 0 is taken as departure and 1 as arrival, so the list needs at least two entries
        // or the lookup throws.
        val departureAddress: DKAddress? = addresses[0]
        val arrivalAddress: DKAddress? = addresses[1]
        val dbTrip: DBTrip? = DbTripAccess.findTrip(trip.itinId)
            .executeOne()
        // If the trip is not stored, nothing changes and the listener is never called.
        if (dbTrip != null) {
            dbTrip.departureCity = departureAddress?.city ?: ""
            dbTrip.departureAddress = departureAddress?.address ?: ""
            dbTrip.arrivalCity = arrivalAddress?.city ?: ""
            dbTrip.arrivalAddress = arrivalAddress?.address ?: ""
            DbTripAccess.updateTrip(dbTrip)
            // Example: with no departure address, a DKAddress is built from the empty strings just
            // stored.
            val departure = departureAddress
                ?: DKAddress(dbTrip.departureCity, dbTrip.departureAddress)
            val arrival =
                arrivalAddress ?: DKAddress(dbTrip.arrivalCity, dbTrip.arrivalAddress)
            DriveKitDriverData.sendCities(
                trip.itinId,
                departure,
                arrival,
                EmptyCitiesResponseListener()
            )
            trip.departureCity = dbTrip.departureCity
            trip.departureAddress = dbTrip.departureAddress
            trip.arrivalCity = dbTrip.arrivalCity
            trip.arrivalAddress = dbTrip.arrivalAddress
            listener?.onFinished((departureAddress != null || arrivalAddress != null))
        }
    }
}
