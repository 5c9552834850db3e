/*
 * Bundles the location-side sample lists for crash detection. As a data class, its equality
 * compares every list element by element.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.TripPoint

internal data class GpsBuffers(
    val gpsTimestamps: List<Long>,
    val tripPoints: List<TripPoint>,
    val screenLocked: List<Double>,
    val callStates: List<CrashDetectionCallState>,
    val activities: List<Double>
)
