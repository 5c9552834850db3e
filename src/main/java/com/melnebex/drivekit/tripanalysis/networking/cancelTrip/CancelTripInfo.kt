/*
 * Pairs a local trip id with a cancel reason and builds the request body from the reason's string
 * form.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip

internal class CancelTripInfo(
    val localTripId: String,
    private val reason: CancelTrip
) {
    val request: CancelTripRequest

    init {
        this.request = CancelTripRequest(reason.toString())
    }
}
