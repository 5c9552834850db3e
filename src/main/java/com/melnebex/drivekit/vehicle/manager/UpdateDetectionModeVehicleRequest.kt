/*
 * Serializable wrapper around one DetectionMode, unlike the two-vehicle request, which carries a
 * pair.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import java.io.Serializable

data class UpdateDetectionModeVehicleRequest(val detectionMode: DetectionMode) : Serializable
