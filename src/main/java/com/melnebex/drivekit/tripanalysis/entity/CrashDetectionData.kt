package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * Body of POST /v1/crash.
 */
data class CrashDetectionData(
    val parameters: Parameters,
    val gps: Gps,
    val movements: Movements,
    val metadata: HashMap<String, String>?
) : Serializable

data class Parameters(val tripId: String, val date: String, val tripStartDate: String) : Serializable

/**
 * GPS window around a crash: one entry per fix, times in seconds from the first fix.
 */
data class Gps(
    val timestamps: List<Float>,
    val latitudes: List<Double>,
    val longitudes: List<Double>,
    val speeds: List<Float>,
    val headings: List<Float>,
    val accuracies: List<Float>,
    val elevations: List<Float>,
    val screenOff: List<Short>,
    val calls: List<Short>,
    val callOutput: List<String>,
    val activities: List<Short>
) : Serializable

/**
 * IMU window around a crash: times in ms, acceleration in mg, Euler angles in 0.1°, gyroscope
 * power ×10, pressure.
 */
data class Movements(
    val times: List<Short>,
    val accX: List<Short>,
    val accY: List<Short>,
    val accZ: List<Short>,
    val eulerX: List<Short>,
    val eulerY: List<Short>,
    val eulerZ: List<Short>,
    val gyroscope: List<Short>,
    val pressure: List<Short>
) : Serializable
