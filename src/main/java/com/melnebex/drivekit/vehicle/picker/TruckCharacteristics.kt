package com.melnebex.drivekit.vehicle.picker

/** ptac: the truck's permissible total weight. */
data class TruckCharacteristics(val base: VehicleBaseCharacteristics, val ptac: Double? = null)
