/*
 * Ends a cancel-trip exchange by removing the request listener registered under the trip's cancel
 * key, whatever status comes back.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.tripanalysis.TripUrls

internal class CancelTripStatusHandler(private val info: CancelTripInfo)
    : CancelTripListener {

    override fun onCancelTripResult(status: CancelTripStatus) {
        NetworkingTaskManager.unregisterRequestListener(
            identifier = TripUrls.cancelTripKey(info.localTripId)
        )
    }
}
