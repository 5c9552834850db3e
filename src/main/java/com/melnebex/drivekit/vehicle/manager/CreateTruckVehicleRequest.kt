/*
 * Like the car request but without liteConfig; dqIndex stays nullable here too.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class CreateTruckVehicleRequest(
    val detectionMode: String,
    val dqIndex: String?,
    val name: String,
    val vehicleType: String
) : Serializable
