/*
 * Trip-wide speeding totals and score, broken down into per-speed-limit SpeedLimitContext entries.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class SpeedingStatistics(
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double,
    val speedLimitContexts: List<SpeedLimitContext>
    ): Serializable
