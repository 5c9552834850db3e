/*
 * Engine kinds with numeric codes and vehicle-kind flags, plus lookups by VehicleType, by constant
 * name and by code. The name and code lookups throw on unknown input, while getValue falls back to
 * 0 instead.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleEngineIndex(val value: Int, val isCar: Boolean, val isMotorbike: Boolean, val isTruck: Boolean) {
    GASOLINE(1, true, false, false),
    /**
     * DIESEL is the only entry with isTruck set, so getEnginesIndex(TRUCK) returns just [DIESEL]
     * while CAR returns all five.
     */
    DIESEL(2, true, false, true),
    ELECTRIC(3, true, false, false),
    GASOLINE_HYBRID(4, true, false, false),
    DIESEL_HYBRID(5, true, false, false);

    companion object {
        fun getEnginesIndex(vehicleType: VehicleType): List<VehicleEngineIndex> {
            return when(vehicleType) {
                VehicleType.CAR -> values().filter { it.isCar }
                VehicleType.TRUCK -> values().filter { it.isTruck }
            }
        }
        fun getEnumByName(name: String): VehicleEngineIndex {
            return values().find { name == it.name } ?: throw IllegalArgumentException("Enum $name not found in VehicleEngineIndex list")
        }
        /**
         * Reverse of the value field: 2 gives DIESEL, while 0 or 6 throws
         * IllegalArgumentException.
         */
        fun getEnumByValue(value: Int): VehicleEngineIndex {
            return values().find { value == it.value } ?: throw IllegalArgumentException("Value $value not found in VehicleEngineIndex list")
        }
        /**
         * Returns the code itself if it belongs to an entry, else 0: 3 gives 3, 9 gives 0.
         */
        fun getValue(value: Int): Int {
            return values().find { it.value == value }?.value ?: 0
        }
    }
}
