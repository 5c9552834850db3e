/*
 * One speeding event: time, coordinates, a numeric type and an index.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class SpeedingEvents(
    val time: Int,
    val longitude: Double,
    val latitude: Double,
    val type: Double,
    val index: Int
    ): Serializable
