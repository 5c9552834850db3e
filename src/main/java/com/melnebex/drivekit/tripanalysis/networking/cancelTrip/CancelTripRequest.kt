package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import java.io.Serializable

/** Body of the cancel route: the CancelTrip reason's name. */
data class CancelTripRequest(val reason: String) : Serializable

/** Answer of the cancel route. */
data class CancelTripResponse(val message: String?) : Serializable

enum class CancelTripStatus {
    NO_ERROR, FAILED_TO_SEND_REASON
}
