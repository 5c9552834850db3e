package com.melnebex.beaconutils

import android.bluetooth.le.ScanFilter
import java.util.UUID

/** Scan filters on Apple's iBeacon manufacturer data (id 76): the UUID, and major/minor when set. */
internal object ScanFilterUtils {

    @JvmStatic
    fun getScanFilter(beacon: BeaconData, withMajorMinor: Boolean): ScanFilter {
        val data = ByteArray(23)
        val mask = ByteArray(23)
        System.arraycopy(ConversionUtils.uuidToByteArray(UUID.fromString(beacon.proximityUuid)), 0, data, 2, 16)
        for (i in 2..17) mask[i] = 1
        if (withMajorMinor && beacon.major >= 0) {
            data[18] = (beacon.major shr 8).toByte(); data[19] = beacon.major.toByte()
            mask[18] = 1; mask[19] = 1
            if (beacon.minor >= 0) {
                data[20] = (beacon.minor shr 8).toByte(); data[21] = beacon.minor.toByte()
                mask[20] = 1; mask[21] = 1
            }
        }
        return ScanFilter.Builder().setManufacturerData(76, data, mask).build()
    }
}
