package com.melnebex.beaconutils

/** Registered with BeaconScanner: the beacons it looks for, the scan mode it needs, and what it found. */
interface BeaconListener {
    fun beaconFound(beacon: BeaconInfo)
    fun beaconList(): List<BeaconData>
    fun scanMode(): BeaconScannerMode
}
