/*
 * Callback told only whether a reverse geocode check succeeded.
 */
package com.melnebex.drivekit.core.geocoder

interface CheckReverseGeocodeListener {
    fun onFinished(success: Boolean)
}
