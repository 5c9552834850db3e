/*
 * Serializable value tying a context ID to distance, duration, energy and consumption, with Opti
 * counterparts for energy and consumption.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class AdvancedEnergyEstimation(val contextId: Int, val distance: Double, val duration: Double, val energy: Double, val energyOpti: Double, val energyConsumption: Double, val energyOptiConsumption: Double) : Serializable
