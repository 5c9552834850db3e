/*
 * Serializable payload joining a name and an id to full VehicleCharacteristics.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class CreateCustomCarVehicleRequest(
    val name: String,
    val id: String,
    val characteristics: VehicleCharacteristics
) : Serializable
