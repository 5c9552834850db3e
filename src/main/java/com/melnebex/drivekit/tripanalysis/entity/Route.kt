package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * The posted trip's fixes, one entry per fix in every list (RecordedData.toRoute); previous holds
 * the fixes recorded while the vehicle was stopping.
 */
data class Route(
    val date: List<Double>,
    val speed: List<Double>,
    val longitude: List<Double>,
    val latitude: List<Double>,
    val altitude: List<Double>,
    val accuracy: List<Double>,
    val bearing: List<Double>,
    val screenLocked: List<Double>,
    val activity: List<Double>,
    val roll: List<Short>,
    val pitch: List<Short>,
    val yaw: List<Short>,
    val gyroscopeNormVar: List<Short>,
    val previous: Route?
) : Serializable
