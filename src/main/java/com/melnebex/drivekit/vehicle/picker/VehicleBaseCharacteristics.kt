package com.melnebex.drivekit.vehicle.picker

/** The characteristics that the picker gives for one version; the no-argument form holds defaults. */
data class VehicleBaseCharacteristics(
    val brand: String? = null,
    val model: String? = null,
    val version: String? = null,
    val year: String? = null,
    val typeIndex: Int = 0,
    val engineIndex: Int = 0,
    val power: Double = 0.0,
    val mass: Double = 0.0,
    val engineDisplacement: Double = 0.0,
    val gearboxIndex: Int = 0,
    val consumption: Double = 0.0,
    val autoGearboxNumber: Int = 0,
    val dqIndex: String? = null,
    val frontTireSize: String? = null,
    val rearTireSize: String? = null,
    val length: Double? = null,
    val width: Double? = null,
    val height: Double? = null,
    val engineCylinderNb: Int = 0,
    val driveWheels: Int = 0
)
