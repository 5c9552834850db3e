package com.melnebex.beaconutils

import java.io.Serializable

/**
 * A configured beacon. major or minor -1 is a wildcard (see BeaconScanner.onScanResult), so the
 * UUID-only form matches every beacon of that UUID.
 */
data class BeaconData(val proximityUuid: String, val major: Int, val minor: Int) : Serializable {
    constructor(proximityUuid: String) : this(proximityUuid, -1, -1)
}
