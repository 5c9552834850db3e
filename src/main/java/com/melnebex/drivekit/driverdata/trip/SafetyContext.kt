/*
 * Holds one contextId's distance, duration, nbAdh, nbAccel and nbDecel counts (plus their Crit
 * variants) and a safety score, as an immutable Serializable value.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SafetyContext(
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val nbAdh: Int,
    val nbAccel: Int,
    val nbDecel: Int,
    val nbAdhCrit: Int,
    val nbAccelCrit: Int,
    val nbDecelCrit: Int,
    val safetyScore: Double
) : Serializable
