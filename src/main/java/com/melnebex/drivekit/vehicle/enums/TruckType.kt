/*
 * Lists truck layouts and finds one by exact constant name, or returns null.
 */
package com.melnebex.drivekit.vehicle.enums

enum class TruckType {
    STRAIGHT_TRUCK,
    SEMI_TRAILER_TRUCK,
    ROAD_TRAIN;
    companion object {
        fun getEnumByName(value: String): TruckType? = values().firstOrNull { value == it.name }
    }
}
