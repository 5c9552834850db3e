/*
 * One version name with its dqIndex; both are non-null here, unlike in VehicleBaseCharacteristics.
 */
package com.melnebex.drivekit.vehicle.picker

data class VehicleVersion(val version: String, val dqIndex: String)
