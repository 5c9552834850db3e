/*
 * Holds distance, duration, speeding distance, speeding duration and a score for one speedLimit
 * value, as an immutable Serializable record.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SpeedLimitContext(
    val speedLimit: Int,
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double
) : Serializable
