/*
 * Immutable trip position sample: coordinates plus speed, accuracy, elevation, distance, heading
 * and duration, all doubles.
 */
package com.melnebex.drivekit.tripanalysis.entity

data class TripPoint(
        val latitude: Double,
        val longitude: Double,
        val speed: Double,
        val accuracy: Double,
        val elevation: Double,
        val distance: Double,
        val heading: Double,
        val duration: Double
)
