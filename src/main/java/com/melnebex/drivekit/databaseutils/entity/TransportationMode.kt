package com.melnebex.drivekit.databaseutils.entity

/**
 * The mode a trip was made in, stored in DBTrip as its value. Every mode other than UNKNOWN, CAR,
 * MOTO and TRUCK is an alternative (non-driving) mode.
 */
enum class TransportationMode(val value: Int) {
    UNKNOWN(0), CAR(1), MOTO(2), TRUCK(3), BUS(4), TRAIN(5), BOAT(6), BIKE(7), FLIGHT(8), SKIING(9),
    ON_FOOT(10), IDLE(11), OTHER(12);

    fun isAlternative(): Boolean = this !in listOf(UNKNOWN, CAR, MOTO, TRUCK)

    fun stringRequest(): String = name

    companion object {
        fun getEnum(value: Int): TransportationMode = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
