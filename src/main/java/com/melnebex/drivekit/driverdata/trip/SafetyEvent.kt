/*
 * Records one safety event: its time, position, velocity, heading, elevation, distance, type,
 * level and value, as an immutable Serializable value.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SafetyEvent(
    val time: Double,
    val longitude: Double,
    val latitude: Double,
    val velocity: Double,
    val heading: Double,
    val elevation: Double,
    val distance: Double,
    val type: Int,
    val level: Int,
    val value: Double
) : Serializable
