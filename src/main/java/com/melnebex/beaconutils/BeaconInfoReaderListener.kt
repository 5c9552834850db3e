package com.melnebex.beaconutils

/** Registered with BeaconInfoReaderScanner: the beacon to read, and its battery level and distance. */
interface BeaconInfoReaderListener {
    fun getBeacon(): BeaconData
    fun onBeaconInfoRetrieved(battery: Int, distance: Double, rssi: Int, rssiAtOneMeter: Double)
}
