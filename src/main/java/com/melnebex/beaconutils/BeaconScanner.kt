/*
 * Runs one shared Bluetooth LE scan for all registered beacon listeners and sends matching beacons
 * to each of them. When a listener registers, its scan mode and its beacons' proximity UUIDs are
 * merged into currentMode and uuidSet. The scan restarts when either of them changes, and stops
 * when unregistering leaves no UUIDs. Each scan result is parsed as an iBeacon-style frame into
 * UUID, major and minor, then checked against every listener's beacon list, where -1 is a
 * wildcard. The listener set, uuidSet and currentMode change only under mutex, and listeners are
 * called on a snapshot taken outside it.
 */
package com.melnebex.beaconutils

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.UUID

internal object BeaconScanner : ScanCallback() {

    const val TAG = "DriveKit Beacon Utils"

    /**
     * This set keeps insertion order, so getScanMode visits listeners in the order they
     * registered.
     */
    private var beaconListener: MutableSet<BeaconListener> = mutableSetOf()
    /**
     * Holds the proximity UUIDs of all listeners, and each one becomes a scan filter. Registering
     * only adds UUIDs to it, while unregistering rebuilds it from the listeners that remain.
     */
    private var uuidSet: MutableSet<String> = mutableSetOf()
    /**
     * getScanSettings reads this value, so it must be updated before restartScan is called.
     */
    private var currentMode: BeaconScannerMode = BeaconScannerMode.OFF
    private val mutex = Object()

    var beaconTypes: List<DKBeaconConfig> = listOf(
        DKBeaconType.KONTAKT, DKBeaconType.FEASYCOM
    )

    /**
     * Below API 31 this always returns true. From API 31 on it needs BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT, and also legacy BLUETOOTH when the app targets API 30 or lower.
     */
    fun isBluetoothScanAuthorized(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context.applicationInfo.targetSdkVersion <= Build.VERSION_CODES.R
                    && context.checkSelfPermission(
                        android.Manifest.permission.BLUETOOTH
                    ) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            if (ContextCompat.checkSelfPermission(
                    context.applicationContext, Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun registerListener(listener: BeaconListener, context: Context) {
        synchronized(mutex) {
            this.beaconListener.add(listener)
            // This check runs after the add, so the new listener counts in the mode choice and its
            // UUIDs are merged.
            if (hasToRestart(listener)) {
                restartScan(context)
            }
        }
    }

    /**
     * If the mode stays the same, the scan is not restarted. A UUID that only the removed listener
     * used then stays in the running scan's filters until the next restart.
     */
    fun unregisterListener(listener: BeaconListener, context: Context) {
        synchronized(mutex) {
            this.beaconListener.remove(listener)
            updateUuidSet()
            // The scan also stops here when listeners remain but none of them has any beacons.
            if (uuidSet.size == 0) {
                stopScan(context)
            } else {
                val newMode = getScanMode()
                if (newMode != currentMode) {
                    currentMode = newMode
                    restartScan(context)
                }
            }
        }
    }

    /**
     * This is not a pure check, because it updates currentMode and adds to uuidSet. The hasNewUuid
     * call always runs, so the UUIDs are merged even when the mode has already changed.
     */
    private fun hasToRestart(beaconListener: BeaconListener): Boolean {
        var shouldRestart = false
        val newMode = getScanMode()
        if (newMode != this.currentMode) {
            this.currentMode = newMode
            shouldRestart = true
        }
        return if (!hasNewUuid(beaconListener)) shouldRestart else true
    }

    /**
     * The last listener with a non-OFF mode wins, and LOW_LATENCY does not take priority. For
     * example, listeners registered as LOW_LATENCY then LOW_ENERGY give LOW_ENERGY.
     */
    private fun getScanMode(): BeaconScannerMode {
        var newMode = BeaconScannerMode.OFF
        beaconListener.forEach {
            if (it.scanMode() == BeaconScannerMode.LOW_LATENCY) {
                newMode = BeaconScannerMode.LOW_LATENCY
            } else if (it.scanMode() == BeaconScannerMode.LOW_ENERGY) {
                newMode = BeaconScannerMode.LOW_ENERGY
            }
        }
        return newMode
    }

    /**
     * Set.add returns true only for a string not already present. The comparison is exact, so the
     * same UUID in a different letter case counts as new.
     */
    private fun hasNewUuid(beaconListener: BeaconListener): Boolean {
        var shouldRestart = false
        beaconListener.beaconList().forEach {
            val add = this.uuidSet.add(it.proximityUuid)
            if (add) {
                shouldRestart = true
            }
        }
        return shouldRestart
    }

    private fun updateUuidSet() {
        this.uuidSet.clear()
        beaconListener.forEach { listener ->
            listener.beaconList().forEach {
                this.uuidSet.add(it.proximityUuid)
            }
        }
    }

    private fun startScan(context: Context) {
        if (isBluetoothScanAuthorized(context)) {
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val adapter = manager.adapter
            val filters = mutableListOf<ScanFilter>()
            // If the adapter is missing or turned off, no scan starts and nothing reports it. The
            // scanner may be null, hence the safe call.
            if (adapter != null && adapter.isEnabled) {
                uuidSet.forEach {
                    filters.add(getScanFilter(it))
                }
                // When uuidSet is empty, the filter list passed here is empty.
                adapter.bluetoothLeScanner?.startScan(
                    filters, this.getScanSettings(), this
                )
            }
        }
    }

    private fun stopScan(context: Context) {
        if (isBluetoothScanAuthorized(context)) {
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val adapter = manager.adapter
            if (adapter != null && adapter.isEnabled) {
                adapter.bluetoothLeScanner?.stopScan(this)
            }
        }
    }

    /**
     * The scan is stopped first so that the restart picks up the current filters and settings
     * under the same callback object.
     */
    fun restartScan(context: Context) {
        this.stopScan(context)
        this.startScan(context)
    }

    /**
     * Both OFF and LOW_ENERGY map to low-power scanning. A report delay of 0 sends each result to
     * onScanResult right away instead of in batches.
     */
    private fun getScanSettings(): ScanSettings {
        val scanMode = if (currentMode == BeaconScannerMode.LOW_LATENCY)
            ScanSettings.SCAN_MODE_LOW_LATENCY else ScanSettings.SCAN_MODE_LOW_POWER

        val builder = ScanSettings.Builder()
        builder.setReportDelay(0)
        builder.setScanMode(scanMode)
        return builder.build()
    }

    /**
     * Only logs the error. Nothing retries the scan, and currentMode keeps its value.
     */
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        Log.e(TAG, "Failed to start BLE scan : errorCode -> $errorCode")
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)

        if (result.scanRecord != null) {
            val bytes = result.scanRecord!!.bytes
            val startByte = getStartByte(bytes)
            // The size check covers the last minor byte at startByte + 23. For example, with
            // startByte = 2 the UUID is at bytes 6 to 21, major at 22 to 23, minor at 24 to 25,
            // and at least 26 bytes are needed.
            if (startByte != -1 && bytes.size >= startByte + 24) {
                val manufacturerBytes = ByteArray(16)
                System.arraycopy(bytes, startByte + 4, manufacturerBytes, 0, 16)
                val uuid: UUID = ConversionUtils.bytesToUuid(manufacturerBytes)
                val major = ConversionUtils.byteArrayToInteger(
                    bytes.copyOfRange(
                        startByte + 20,
                        startByte + 22
                    )
                )
                val minor = ConversionUtils.byteArrayToInteger(
                    bytes.copyOfRange(
                        startByte + 22,
                        startByte + 24
                    )
                )

                // listeners are notified outside the lock, on a snapshot
                val listeners = synchronized(mutex) {
                    beaconListener.toList()
                }
                listeners.forEach {
                    it.beaconList().forEach { beacon ->
                        if (beacon.proximityUuid
                                .equals(uuid.toString(), ignoreCase = true)
                        ) {
                            // Both values at -1 match any major and minor. A minor of -1 matches
                            // on major alone. Otherwise both must be equal.
                            if (beacon.major == -1 && beacon.minor == -1
                                || major == beacon.major && beacon.minor == -1
                                || minor == beacon.minor && major == beacon.major
                            ) {
                                // This is called once for each matching entry, so overlapping
                                // entries in one listener's list give repeated calls for the same
                                // advertisement.
                                it.beaconFound(
                                    BeaconInfo(uuid.toString(), major, minor)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the offset at which the iBeacon prefix (0x02 0x15) is found in the scan record,
     * searching from 2 to 5, or returns -1 if it is absent.
     */
    private fun getStartByte(manufacturerBytes: ByteArray): Int {
        var startByte = 2
        var patternFound = false
        // The second condition keeps startByte + 3 within the array, so short records return -1
        // and do not throw.
        while (startByte <= 5 && startByte + 3 < manufacturerBytes.size) {
            if (manufacturerBytes[startByte + 2].toInt() and 0xff == 0x02 //Identifies an iBeacon
                && manufacturerBytes[startByte + 3].toInt() and 0xff == 0x15 //Identifies correct data length
            ) {
                patternFound = true
                break
            }
            ++startByte
        }
        // The returned value is two bytes before the matched pair, and onScanResult takes its
        // offsets from that position.
        return if (!patternFound) -1 else startByte
    }

    private fun getScanFilter(uuid: String): ScanFilter {
        //manufacturer data for manufacturer identifier 76: two leading bytes, the 16 UUID bytes,
        //then major, minor and tx power
        val builder = ScanFilter.Builder()

        val manufacturerIdentifier = 76
        val manufacturerData = byteArrayOf(
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        )
        // UUID.fromString throws IllegalArgumentException on a malformed string, which would stop
        // startScan while the mutex is held.
        val uuid = UUID.fromString(uuid)

        val uuidBytes = ConversionUtils.uuidToByteArray(uuid)

        // The UUID fills indices 2 to 17, the same positions that the mask below sets to 0xFF.
        System.arraycopy(uuidBytes, 0, manufacturerData, 2, 16)

        //mask over the manufacturer data: FF on the UUID bytes, 00 on the other bytes
        val mask = byteArrayOf(
            0,
            0,
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0,
            0,
            0,
            0,
            0
        )
        // The data and the mask are both 23 bytes long, and the builder rejects a mask whose
        // length differs from the data.
        builder.setManufacturerData(manufacturerIdentifier, manufacturerData, mask)
        return builder.build()
    }
}
