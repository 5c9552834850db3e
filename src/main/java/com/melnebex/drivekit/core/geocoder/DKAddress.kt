package com.melnebex.drivekit.core.geocoder

import java.io.Serializable

/**
 * Data class representing an address (city and full address) from a location.
 *
 * @property city city where the address is located.
 * @property address full address.
 */
data class DKAddress(val city: String?, val address: String) : Serializable {
    companion object {
        /**
         * hasReverseGeocodeNeeded treats this placeholder like a blank city or address.
         */
        internal const val unknownValue = "N/A"
    }
}
