/*
 * Create reply pairing a boolean status with a vehicle id string.
 */
package com.melnebex.drivekit.vehicle.manager

data class VehicleCreateResponse(val status: Boolean, val vehicleId: String)
