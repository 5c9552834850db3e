package com.melnebex.beaconutils

/**
 * The beacon makes BeaconScanner reads by default. The service data starts with the two UUID
 * bytes; the battery level byte follows the maker's identifier and firmware bytes.
 */
enum class DKBeaconType(
    private val serviceUuid: String,
    private val batteryLevelPosition: Int,
    private val rssiAtOneMeter: Double
) : DKBeaconConfig {
    KONTAKT("D00D", 8, -59.0),
    FEASYCOM("FFF0", 8, -59.0);

    override fun serviceUuid() = serviceUuid
    override fun batteryLevelPositionInService() = batteryLevelPosition
    override fun rssiAtOneMeter() = rssiAtOneMeter
}
