/*
 * Holds a trip's energy figures as one immutable, serializable value, pairing each amount and
 * consumption with an optimised counterpart.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class EnergyEstimation (
        val energy:Double,
        val energyOpti:Double,
        val energyConsumption:Double,
        val energyOptiConsumption:Double
): Serializable
