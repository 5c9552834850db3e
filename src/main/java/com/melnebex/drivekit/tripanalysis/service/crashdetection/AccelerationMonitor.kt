package com.melnebex.drivekit.tripanalysis.service.crashdetection

/**
 * Acceleration peak tracking: the start of the current peak, and the squared norm of linear
 * acceleration (m²/s⁴) that a peak must reach, here 4 g.
 */
internal object AccelerationMonitor {
    var accelerationStartTime: Long? = null
    val accelerationThreshold: Float = (4 * 9.81f) * (4 * 9.81f)
}
