package com.melnebex.drivekit.tripanalysis.entity

/**
 * The gyroscope samples gathered up to one GPS fix, stamped with the fix time (ms).
 */
data class GyroscopeData(val timestamp: Long, val gyroscopeSensorEventList: List<SensorEventData>)
