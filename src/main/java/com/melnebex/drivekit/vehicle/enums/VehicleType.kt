/*
 * Two vehicle kinds; getVehicleType maps indexes 1 to 99 to CAR, 200 to 299 to TRUCK, and anything
 * else, such as 0 or 150, to null.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleType {
    CAR,
    TRUCK;

    companion object {
        fun getVehicleType(typeIndex: Int): VehicleType? {
            return when (typeIndex) {
                in 1..99 -> CAR
                in 200..299 -> TRUCK
                else -> null
            }
        }
    }
}
