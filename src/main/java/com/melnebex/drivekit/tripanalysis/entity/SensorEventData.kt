/*
 * Immutable value of four floats; the fourth defaults to 0F when omitted.
 */
package com.melnebex.drivekit.tripanalysis.entity

data class SensorEventData(
    internal val x: Float,
    internal val y: Float,
    internal val z: Float,
    internal val w: Float = 0F
)
