/*
 * Holds one road context's timeline as one list per metric alongside the date list. The mapper
 * copies each list unchanged into a RoadContextItem.
 */
package com.melnebex.drivekit.driverdata.timeline

import java.io.Serializable

data class RoadContextResponse (
        val date: List<String>,
        val numberTripScored: List<Int>,
        val numberTripTotal: List<Int>,
        val distance: List<Double>,
        val duration: List<Int>,
        val efficiency: List<Double>,
        val safety: List<Double>,
        val acceleration: List<Int>,
        val braking: List<Int>,
        val adherence: List<Int>,
        val co2Mass: List<Double>,
        val fuelVolume: List<Double>,
        val roadContext: String,
        val efficiencyAcceleration: List<Double>,
        val efficiencyBrake: List<Double>,
        val efficiencySpeedMaintain: List<Double>): Serializable
