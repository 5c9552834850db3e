package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * The SafetyEvent contains the driving events with the location of them.
 *
 * @property time is the timestamp of the event,
 * @property longitude is the longitude of the event,
 * @property latitude is the latitude of the event,
 * @property velocity is the speed at the moment of the event,
 * @property heading is the heading at the moment of the event,
 * @property elevation is the estimated elevation where the event occurred,
 * @property distance is the distance from the start of the trip where the event occurred,
 * @property type is the type of the event,
 * @property level is the level of severity of the event,
 * @property value is the value of the event,
 */
data class SafetyEvent (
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
