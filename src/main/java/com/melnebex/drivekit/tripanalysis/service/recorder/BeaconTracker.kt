/*
 * Counts consecutive sightings of the same beacon to decide when it is confirmed. registerBeacon
 * compares each sighting with the last one by UUID, major and minor. A match increments count, a
 * different beacon restarts the run at 1, and two matching sightings in a row set confirmed. A
 * sighting can be held in pendingBeacon and registered later through confirmPendingBeacon. reset
 * clears all of this and also clears RecorderStateManager's pending trip cancellation.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import com.melnebex.drivekit.tripanalysis.entity.Beacon

internal class BeaconTracker {
    internal var pendingBeacon: Beacon? = null
    internal var lastBeacon: Beacon? = null
    internal var firstBeacon: Beacon? = null
    internal var count: Int = 0
    internal var confirmed: Boolean = false
    internal var missCount: Int = 0

    internal var detected: Boolean = false
    fun reset() {
        lastBeacon = null
        pendingBeacon = null
        firstBeacon = null
        confirmed = false
        count = 0
        missCount = 0
        detected = false
        RecorderStateManager.tripCancelPending = false
    }

    fun confirmPendingBeacon(): Boolean {
        pendingBeacon?.also {
            registerBeacon(it)
            pendingBeacon = null
            return true
        }
        return false
    }

    fun registerBeacon(beaconInfo: Beacon) {
        if (firstBeacon == null) {
            firstBeacon = beaconInfo
        }
        if (lastBeacon == null) {
            lastBeacon = beaconInfo
            count = 1
        } else if (lastBeacon?.proximityUuid == beaconInfo.proximityUuid &&
            lastBeacon!!.major == beaconInfo.major &&
            lastBeacon!!.minor == beaconInfo.minor
        ) {
            count++
        } else {
            lastBeacon = beaconInfo
            count = 1
            missCount = 0
            // A different beacon also restarts firstBeacon and missCount.
            firstBeacon = beaconInfo
        }
        if (count >= 2) {
            confirmed = true
        }
    }

    fun setDetected(detected: Boolean) {
        this.detected = detected
    }

    fun isDetected(): Boolean {
        return this.detected
    }

    fun getLastBeacon(): Beacon? {
        return this.lastBeacon
    }
}
