package com.melnebex.drivekit.vehicle.odometer

import java.io.Serializable

/** Request bodies of the odometer routes. */
object OdometerManagerRequest {
    data class OdometerDistanceRequest(val distance: Double) : Serializable
}
