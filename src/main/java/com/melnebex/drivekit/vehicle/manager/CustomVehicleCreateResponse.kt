package com.melnebex.drivekit.vehicle.manager

/** errorCode, read when status is false: 1 invalid characteristics, 2 vehicle id already used. */
data class CustomVehicleCreateResponse(val status: Boolean, val errorCode: Int)
