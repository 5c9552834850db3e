/*
 * Stateless helpers; ScanFilterUtils uses uuidToByteArray for its filter bytes.
 */
package com.melnebex.beaconutils

import java.nio.ByteBuffer
import java.util.UUID

/** Big-endian conversions between iBeacon bytes and UUIDs / integers. */
internal object ConversionUtils {

    /**
     * Needs at least 16 bytes, or a BufferUnderflowException is thrown; any bytes after the 16th
     * are ignored.
     */
    fun bytesToUuid(bytes: ByteArray): UUID {
        val buffer = ByteBuffer.wrap(bytes)
        return UUID(buffer.long, buffer.long)
    }

    fun uuidToByteArray(uuid: UUID): ByteArray =
        ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()

    /**
     * Unsigned fold: [0x01, 0xFF] gives 511. With more than four bytes, the early ones shift out
     * of the Int.
     */
    fun byteArrayToInteger(bytes: ByteArray): Int =
        bytes.fold(0) { value, byte -> (value shl 8) or (byte.toInt() and 0xff) }
}
