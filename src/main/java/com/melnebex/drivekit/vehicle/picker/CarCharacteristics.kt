/*
 * The car's characteristics hold only the shared base values, with no truck-only ptac.
 */
package com.melnebex.drivekit.vehicle.picker

data class CarCharacteristics(val base: VehicleBaseCharacteristics)
