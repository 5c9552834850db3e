/*
 * Pairs overall distance, duration, speeding totals and a score with a SpeedLimitContext list;
 * serializing it also writes that list, which the Serializable entries allow.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SpeedingStatistics(
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double,
    val speedLimitContexts: List<SpeedLimitContext>
) : Serializable
