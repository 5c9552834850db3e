package com.melnebex.drivekit.core.geocoder

/**
 * Data class containing a location (latitude and longitude).
 *
 * @property latitude latitude of the location.
 * @property longitude longitude of the location.
 *
 */
data class DKLocation(val latitude: Double, val longitude: Double)
