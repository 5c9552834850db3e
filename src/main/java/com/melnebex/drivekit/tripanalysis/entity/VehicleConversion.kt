/*
 * Builds a fresh database Vehicle and copies nine fields onto it one by one, dropping the car
 * prefix in the target names.
 */
package com.melnebex.drivekit.tripanalysis.entity

/** The deprecated trip-analysis vehicle as the database's vehicle (DriveKitTripAnalysis.setVehicle). */
@Suppress("DEPRECATION")
fun Vehicle.convertToNewVehicle() = com.melnebex.drivekit.databaseutils.entity.Vehicle().also {
    it.typeIndex = carTypeIndex
    it.engineIndex = carEngineIndex
    it.power = carPower
    it.mass = carMass
    it.gearboxIndex = carGearboxIndex
    it.consumption = carConsumption
    it.autoGearboxNumber = carAutoGearboxNumber
    // engineDisplacement and dqIndex keep the same name on both sides.
    it.engineDisplacement = engineDisplacement
    it.dqIndex = dqIndex
}
