package com.melnebex.drivekit.vehicle.picker

/** Versions and their dqIndexes, in the same order. */
data class VehicleVersionsResponse(val versions: List<String>, val dqIndexes: List<String>)
