/*
 * Serializable car creation payload; dqIndex may be null, while name and vehicleType are required.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class CreateCarVehicleRequest(
    val liteConfig: Boolean,
    val detectionMode: String,
    val dqIndex: String?,
    val name: String,
    val vehicleType: String
) : Serializable
