/*
 * Bundles motion sensor and pressure sample lists. Data class equality compares them element by
 * element.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData

internal data class ImuBuffers(
    val timestamps: List<Long>,
    val accelerationItems: List<SensorEventData>,
    val quaternionItems: List<SensorEventData>,
    val pressureItems: List<Short>
) {
}
