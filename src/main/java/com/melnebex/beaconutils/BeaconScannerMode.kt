/*
 * The scan mode that BeaconListener.scanMode returns: off, low latency or low energy.
 */
package com.melnebex.beaconutils

enum class BeaconScannerMode {
    OFF, LOW_LATENCY, LOW_ENERGY
}
