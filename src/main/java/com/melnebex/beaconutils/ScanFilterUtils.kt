/*
 * Builds one manufacturer-data filter per beacon. The UUID is always matched; major and minor are
 * matched only on request.
 */
package com.melnebex.beaconutils

import android.bluetooth.le.ScanFilter
import java.util.UUID

/** Scan filters on Apple's iBeacon manufacturer data (id 76): the UUID, and major/minor when set. */
internal object ScanFilterUtils {

    @JvmStatic
    fun getScanFilter(beacon: BeaconData, withMajorMinor: Boolean): ScanFilter {
        // Layout: bytes 0–1 are unmasked, the UUID sits at 2–17, major at 18–19, minor at 20–21,
        // and byte 22 is unmasked.
        val data = ByteArray(23)
        val mask = ByteArray(23)
        System.arraycopy(ConversionUtils.uuidToByteArray(UUID.fromString(beacon.proximityUuid)), 0, data, 2, 16)
        for (i in 2..17) mask[i] = 0xFF.toByte()
        // A negative major skips both major and minor. For example, minor 260 writes 0x01 then
        // 0x04. A malformed UUID string throws in UUID.fromString.
        if (withMajorMinor && beacon.major >= 0) {
            data[18] = (beacon.major shr 8).toByte(); data[19] = beacon.major.toByte()
            mask[18] = 0xFF.toByte(); mask[19] = 0xFF.toByte()
            if (beacon.minor >= 0) {
                data[20] = (beacon.minor shr 8).toByte(); data[21] = beacon.minor.toByte()
                mask[20] = 0xFF.toByte(); mask[21] = 0xFF.toByte()
            }
        }
        return ScanFilter.Builder().setManufacturerData(76, data, mask).build()
    }
}
