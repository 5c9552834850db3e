package com.melnebex.beaconutils

/** A beacon seen by BeaconScanner: its UUID (lower case), major and minor. */
data class BeaconInfo(val proximityUuid: String, val major: Int, val minor: Int)
