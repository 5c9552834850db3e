package com.melnebex.beaconutils

/** Where a beacon make puts its battery level in its service data, and its RSSI at one metre. */
interface DKBeaconConfig {
    fun serviceUuid(): String
    fun batteryLevelPositionInService(): Int
    fun rssiAtOneMeter(): Double
}
