/*
 * A singleton that scans for a configured beacon and, once one is found, writes its battery level
 * into the current trip's metadata. startScanning registers with BeaconScanner and schedules a
 * one-minute check that stops the scan if nothing was found. beaconFound stops scanning, remembers
 * the beacon and starts a BeaconInfoReaderScanner to read it. The reader calls back
 * onBeaconInfoRetrieved, which releases that scanner and records the battery only while the
 * recorder state is not INACTIVE.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.os.Handler
import android.os.Looper
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconInfoReaderListener
import com.melnebex.beaconutils.BeaconInfoReaderScanner
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig

internal object BeaconRecorder : BeaconListener, BeaconInfoReaderListener {

    internal var readerScanner: BeaconInfoReaderScanner? = null
    private var timeoutHandler: Handler? = null
    internal var readerRunning: Boolean = false
    private var foundBeacon: BeaconInfo? = null
    private var isBeaconFound: Boolean = false

    // region tracking
    override fun beaconFound(beacon: BeaconInfo) {
        stopScanning()
        isBeaconFound = true
        foundBeacon = beacon
        readerScanner = BeaconInfoReaderScanner()
        readerScanner?.registerListener(this, DriveKit.applicationContext)
    }

    override fun getBeacon(): BeaconData {
        // Before any beacon is found, a BeaconData built from an empty UUID is returned.
        return foundBeacon?.let {
            BeaconData(it.proximityUuid, it.major, it.minor)
        } ?: BeaconData("")
    }

    override fun scanMode(): BeaconScannerMode {
        return BeaconScannerMode.LOW_LATENCY
    }

    override fun beaconList(): List<BeaconData> {
        // Returns the configured beacons plus, once one is found, an entry holding only the found
        // beacon's UUID.
        val beacons = TripAnalysisConfig.allBeacons.toMutableList()
        foundBeacon?.let {
            beacons.add(
                com.melnebex.beaconutils.BeaconData(
                    it.proximityUuid
                )
            )
        }
        return beacons
    }
    // endregion

    fun startScanning() {
        isBeaconFound = false
        BeaconScanner.registerListener(this, DriveKit.applicationContext!!)
        // The timeout handler is created only when this runs on a thread with a Looper; otherwise
        // no one-minute stop is scheduled.
        Looper.myLooper()?.let { myLooper ->
            timeoutHandler = Handler(myLooper)
        }
        timeoutHandler?.postDelayed(BeaconRecorder::ensureScanStopped, 60000)
    }

    fun stopScanning() {
        BeaconScanner.unregisterListener(this, DriveKit.applicationContext!!)
    }

    private fun ensureScanStopped() {
        // A found beacon has already stopped the scan in beaconFound, so only the case where
        // nothing was found needs handling here.
        if (!isBeaconFound) {
            stopScanning()
        }
    }

    // region beacon reader
    override fun onBeaconInfoRetrieved(
        battery: Int,
        distance: Double,
        rssi: Int,
        rssiAtOneMeter: Double
    ) {
        // The reader is released before the battery is recorded, so it does not stay registered.
        readerScanner?.unregisterListener(DriveKit.applicationContext)
        readerScanner = null
        recordBeacon(battery)
    }

    private fun recordBeacon(battery: Int) {
        if (DriveKitTripAnalysis.getRecorderState() != State.INACTIVE) {
            DriveKitTripAnalysis.updateTripMetaData(
                "beaconBattery", battery.toString()
            )
        }
    }
    // endregion
}
