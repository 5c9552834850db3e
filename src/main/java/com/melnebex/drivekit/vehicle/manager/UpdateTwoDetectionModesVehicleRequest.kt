package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import java.io.Serializable

/** Sets detectionMode1 on vehicleId1 and detectionMode2 on vehicleId2 in one request. */
data class UpdateTwoDetectionModesVehicleRequest(
    val detectionMode1: DetectionMode,
    val detectionMode2: DetectionMode,
    val vehicleId1: String,
    val vehicleId2: String
) : Serializable
