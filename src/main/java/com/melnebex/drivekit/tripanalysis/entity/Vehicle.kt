/*
 * Deprecated, serializable vehicle description whose replacement model lives in the databaseutils
 * package.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * Every parameter has a default, so Vehicle() yields a car with power 150.0, mass 1400.0 and a
 * null dqIndex.
 */
@Deprecated("Please use the new Vehicle model", ReplaceWith("Vehicle", "com.melnebex.drivekit.databaseutils.entity.Vehicle"))
data class Vehicle(
        val carTypeIndex: Int = 1,
        val carEngineIndex: Int = 1,
        val carPower: Double = 150.0,
        val carMass: Double = 1400.0,
        val carGearboxIndex: Int = 2,
        val carConsumption: Double = 4.5,
        val carAutoGearboxNumber: Int = 0,
        val engineDisplacement: Double = 1200.0,
        val carPassengers: Int = 1,
        val dqIndex: String? = null
) : Serializable
