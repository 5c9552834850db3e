package com.melnebex.drivekit.core.geocoder

import android.content.Context
import android.location.Address
import android.location.Geocoder

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.databaseutils.entity.Trip

import java.io.IOException
import java.util.Locale

/**
 * Class used to get addresses from coordinates.
 */
object ReverseGeocoder {

    private fun buildFullAddress(address: Address): String {
        val builder = StringBuilder()
        // maxAddressLineIndex is -1 when there are no lines, so 0..-1 is empty and an empty string
        // is returned. Every line, including the last, ends with a newline.
        for (i in 0..address.maxAddressLineIndex) {
            builder.append(address.getAddressLine(i)).append("\n")
        }
        return builder.toString()
    }

    private fun computeAddress(address: Address): DKAddress {
        // First non-null of locality, subLocality, subAdminArea, adminArea. The city stays null
        // when all four are null.
        val addressInfo = address.locality ?: address.subLocality ?: address.subAdminArea
        ?: address.adminArea

        return DKAddress(addressInfo, buildFullAddress(address))
    }

    /**
     * Get an address from a couple of latitude/longitude.
     *
     * @param context to use the application context
     * @param latitude latitude from where you want to get the address
     * @param longitude longitude from where you want to get the address
     *
     * @return a [DKAddress] null in case of errors.
     */
    fun getAddress(context: Context, latitude: Double, longitude: Double): DKAddress? {
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            // At most one result is requested. The list may still be null or empty.
            val addresses: List<Address>? =
                geocoder.getFromLocation(latitude, longitude, 1)

            if (addresses != null && addresses.isNotEmpty()) {
                val address: Address = addresses.first()
                return computeAddress(address)
            }
        } catch (e: IOException) {
            DriveKitLog.i(
                "DriveKit Core",
                "Could not get address from location, please ensure you have network before calling checkReverseGeocode() : $e"
            )
        }
        // Null both on error and when no address matched.
        return null
    }

    /**
     * Get addresses from an array of [DKLocation].
     *
     * @param context to use the application context
     * @param locations an array of [DKLocation] from where you want to get the addresses
     *
     * @param listener a listener called in response.
     */
    fun getAddresses(
        context: Context,
        locations: List<DKLocation>,
        listener: DKReverseGeocoderListener
    ) {
        // One entry per location, in input order, null where lookup failed, so indexes match the
        // input. Lookups run one after another on the calling thread. The listener is called once,
        // even for an empty list.
        val addresses = mutableListOf<DKAddress?>()
        locations.forEach { location ->
            addresses.add(getAddress(context, location.latitude, location.longitude))
        }
        listener.onResponse(addresses)
    }

    /**
     * Does the trip needs to call @method checkReverseGeocode.
     */
    fun hasReverseGeocodeNeeded(trip: Trip): Boolean {
        return hasReverseGeocodeNeeded(
            trip.departureCity,
            trip.departureAddress,
            trip.arrivalCity,
            trip.arrivalAddress
        )
    }

    /**
     * Does the trip needs to call @method checkReverseGeocode.
     */
    fun hasReverseGeocodeNeeded(
        departureCity: String?,
        departureAddress: String?,
        arrivalCity: String?,
        arrivalAddress: String?
    ): Boolean {
        // True if any of the four fields is null, blank or the N/A placeholder.
        return departureCity.isNullOrBlank() || departureCity == DKAddress.unknownValue ||
                departureAddress.isNullOrBlank() || departureAddress == DKAddress.unknownValue ||
                arrivalCity.isNullOrBlank() || arrivalCity == DKAddress.unknownValue ||
                arrivalAddress.isNullOrBlank() || arrivalAddress == DKAddress.unknownValue
    }
}
