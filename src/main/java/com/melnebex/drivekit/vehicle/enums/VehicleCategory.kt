/*
 * Vehicle body categories, each tied to a numeric type index and a vehicle kind, with filtering by
 * VehicleType and reverse lookup by index. Car indexes lie in 1..9 and truck indexes in 200..205,
 * inside the ranges VehicleType.getVehicleType maps to CAR and TRUCK.
 */
package com.melnebex.drivekit.vehicle.enums

enum class VehicleCategory(val typeIndex: Int, val isCar: Boolean, val isMotorbike: Boolean,  val isTruck: Boolean) {
    /**
     * MICRO and COMPACT share index 1, so getEnumByTypeIndex(1) returns MICRO, the first declared;
     * COMPACT cannot be reached by index.
     */
    MICRO(1, true, false, false),
    COMPACT(1, true, false, false),
    SEDAN(2, true, false, false),
    SUV(6, true, false, false),
    MINIVAN(5, true, false, false),
    COMMERCIAL(9, true, false, false),
    LUXURY(3, true, false, false),
    SPORT(7, true, false, false),
    TWO_AXLES_STRAIGHT_TRUCK (200, false, false,true),
    THREE_AXLES_STRAIGHT_TRUCK (201, false, false, true),
    FOUR_AXLES_STRAIGHT_TRUCK (202, false, false, true),
    TWO_AXLES_TRACTOR (203, false, false, true),
    THREE_AXLES_TRACTOR (204, false, false, true),
    FOUR_AXLES_TRACTOR (205, false, false, true);

    companion object {
        fun getCategories(vehicleType: VehicleType): List<VehicleCategory> {
            return when(vehicleType) {
                VehicleType.CAR -> values().filter { it.isCar }
                VehicleType.TRUCK -> values().filter { it.isTruck }
            }
        }
        /**
         * Searches in declaration order; an index with no entry, such as 4 or 8, gives null.
         */
        fun getEnumByTypeIndex(typeIndex: Int): VehicleCategory? = values().firstOrNull { typeIndex == it.typeIndex }
    }

}
