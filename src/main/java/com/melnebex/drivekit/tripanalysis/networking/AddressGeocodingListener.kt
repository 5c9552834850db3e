/*
 * Copies reverse-geocoded departure and arrival addresses and cities onto the itinerary passed in
 * at construction.
 */
package com.melnebex.drivekit.tripanalysis.networking

import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKReverseGeocoderListener
import com.melnebex.drivekit.tripanalysis.entity.ItineraryData

internal class AddressGeocodingListener(val itinerary: ItineraryData): DKReverseGeocoderListener {

    override fun onResponse(addresses: MutableList<DKAddress>) {
        // Expects at least two entries, departure first and arrival second; a shorter list throws
        // IndexOutOfBoundsException.
        val startAddress = addresses[0]
        val endAddress = addresses[1]
        itinerary.departureAddress = startAddress?.address
        itinerary.departureCity = startAddress?.city
        itinerary.arrivalAddress = endAddress?.address
        itinerary.arrivalCity = endAddress?.city
    }
}
