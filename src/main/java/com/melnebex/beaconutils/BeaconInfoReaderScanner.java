/*
 * Runs a low-latency Bluetooth LE scan filtered on the listener's beacon. It parses each
 * advertisement's length-type fields and reports battery level, estimated distance and RSSI for
 * service-data fields whose 16-bit UUID matches a configured DKBeaconConfig. registerListener
 * stores the listener and then starts the scan. unregisterListener stops the scan registered with
 * this same callback object. One mutex guards the listener assignment and the scan start and stop.
 */
package com.melnebex.beaconutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeaconInfoReaderScanner extends ScanCallback {
    private static final String HEXES = "0123456789ABCDEF";
    private static final int TYPE_SERVICE_DATA = 0x16;
    /**
     * Java monitors are re-entrant, so startScan and stopScan can lock this mutex again while
     * their callers already hold it.
     */
    private final Object mutex = new Object();
    private BeaconInfoReaderListener listener;
    private BluetoothAdapter bluetoothAdapter;


    /**
     * The listener must be set before startScan, because the scan filter is built from
     * listener.getBeacon().
     */
    public void registerListener(BeaconInfoReaderListener listener, Context context) {
        synchronized (mutex) {
            this.listener = listener;
            startScan(context);
        }
    }

    public void unregisterListener(Context context) {
        synchronized (mutex) {
            stopScan(context);
        }
    }

    private void startScan(Context context) {
        synchronized (mutex) {
            if (BeaconScanner.INSTANCE.isBluetoothScanAuthorized(context)) {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

                // The adapter is looked up once and cached for later start and stop calls.
                if (manager != null && bluetoothAdapter == null) {
                    bluetoothAdapter = manager.getAdapter();
                }

                // When Bluetooth is off or no LE scanner exists, nothing starts and no error is
                // reported.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {

                    if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                        List<ScanFilter> scanFilters = new ArrayList<>();
                        scanFilters.add(ScanFilterUtils.getScanFilter(listener.getBeacon(), true));

                        // This object is the callback, so stopScan must pass the same instance to
                        // stop this scan.
                        bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, getScanSettings(), this);
                    }
                }
            }
        }
    }

    private void stopScan(Context context) {
        synchronized (mutex) {
            if (BeaconScanner.INSTANCE.isBluetoothScanAuthorized(context)) {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

                if (manager != null && bluetoothAdapter == null) {
                    bluetoothAdapter = manager.getAdapter();
                }

                if (bluetoothAdapter != null) {
                    if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                        bluetoothAdapter.getBluetoothLeScanner().stopScan(this);
                    }
                }
            }
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);

        byte[] advertisedData = result.getScanRecord().getBytes();
        int offset = 0;
        int fieldLength;
        int fieldName;

        // An advertisement is a run of fields, each made of one length byte, one type byte and
        // then length minus 1 data bytes.
        while (offset < advertisedData.length) {
            fieldLength = advertisedData[offset++];
            // A zero length or zero type ends parsing of the record.
            if (fieldLength == 0) {
                break;
            }
            fieldName = getIntFromByte(advertisedData[offset++]);

            if (fieldName == 0) {
                break;
            }

            if (fieldName == TYPE_SERVICE_DATA) {
                // The payload is the fieldLength - 1 bytes after the type byte. copyOfRange pads
                // with zeros if the range runs past the array end.
                byte[] byteData = Arrays.copyOfRange(advertisedData, offset, offset + fieldLength - 1);
                if (byteData.length >= 9) {
                    // The first two payload bytes form a four-character hex UUID; for example,
                    // 0xAB then 0x01 gives "AB01", compared case-insensitively with serviceUuid.
                    String serviceUUID = getHexFromByte(byteData[0]) + getHexFromByte(byteData[1]);
                    List<DKBeaconConfig> beaconTypes = BeaconScanner.INSTANCE.getBeaconTypes();
                    // Every matching config triggers its own callback, so two configs with the
                    // same UUID report twice.
                    for (DKBeaconConfig beaconConfig : beaconTypes) {
                        if (beaconConfig.serviceUuid().equalsIgnoreCase(serviceUUID)) {
                            try {

                                // The battery position indexes the whole payload, UUID bytes
                                // included. An out-of-range position is caught and logged instead
                                // of reported.
                                int batteryLevelInt = getIntFromByte(byteData[beaconConfig.batteryLevelPositionInService()]);
                                double rssiAtOneMeter = beaconConfig.rssiAtOneMeter();
                                double distance = calculateDistance(rssiAtOneMeter, result.getRssi());
                                int rssi = result.getRssi();

                                listener.onBeaconInfoRetrieved(batteryLevelInt, distance, rssi, beaconConfig.rssiAtOneMeter());

                            } catch (ArrayIndexOutOfBoundsException e) {
                                Log.e("DriveKit Beacon Utils", "Cannot retrieve battery level from service, invalid position in batteryLevelPositionInService()");
                            }
                        }
                    }

                }
            }

            // After the type byte, offset points at the data, so adding fieldLength - 1 lands on
            // the next length byte; a field of length 3 at offset 0 moves the next read to offset
            // 4.
            offset += fieldLength - 1;
        }
    }

    private ScanSettings getScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // A zero report delay delivers each result at once rather than in batches.
        builder.setReportDelay(0);
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    private String getHexFromByte(byte byteToReturn) {
        // The high nibble comes first, then the low nibble; for example, 0x3C gives "3C".
        return String.valueOf(HEXES.charAt((byteToReturn & 0xF0) >> 4)) + HEXES.charAt((byteToReturn & 0x0F));
    }

    private double calculateDistance(double txPower, double rssi) {
        // Path-loss model with exponent 2: distance = 10^((txPower - rssi) / 20). For example,
        // txPower -59 and rssi -79 give ratio 1 and a distance of 10.
        double ratio = (txPower - rssi) / (10 * 2.0f);

        return Math.pow(10, ratio);
    }

    private int getIntFromByte(byte intByte) {
        // Masks to an unsigned value from 0 to 255, so byte -1 becomes 255.
        return intByte & 0xFF;
    }
}
