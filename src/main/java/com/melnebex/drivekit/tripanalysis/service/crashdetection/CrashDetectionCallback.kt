package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.GyroscopeData

/**
 * Gyroscope batches frozen 20 s after a crash.
 */
internal class CrashDetectionCallback(val activities: List<GyroscopeData>)
