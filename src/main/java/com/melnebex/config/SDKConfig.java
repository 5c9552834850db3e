/*
 * Lazily created singleton that prepares trip analysis for a stored user. initialize does nothing
 * beyond logging unless a user id is saved. With one, it sets the manifest API key and the user
 * id, restores the stop timeout and then calls configure. configure turns off crash detection and
 * position sharing and reads the auto-mode preference. With auto mode on, it enables autostart
 * with Bluetooth devices taken from configured vehicles. With it off, it disables autostart and
 * clears the beacon and Bluetooth lists.
 */
package com.melnebex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.beaconutils.BeaconData;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SDKConfig {

    private static SDKConfig INSTANCE;

    public static SDKConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SDKConfig();
        }

        return INSTANCE;
    }

    private SDKConfig() {
    }

    public void initialize(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = AppPreferencesUtils.getInstance(context).getUserIdPref();
        DriveKitLog.INSTANCE.i("Application", "Start SDK initialization");
        // An empty stored user id skips the API key, user id, timeout and configuration steps
        // entirely.
        if (!userId.isEmpty()) {
            try {
                // The API key comes from the manifest meta-data "com.melnebex.sdk.API_KEY"; when
                // it is absent, any key already set is left as is.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String key = bundle != null ? bundle.getString("com.melnebex.sdk.API_KEY") : null;
                if (key != null) {
                    DriveKit.INSTANCE.setApiKey(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // the API key is left unset
            }

            // The user id is set after the API key, and both come before the stop timeout and
            // configuration.
            DriveKit.INSTANCE.setUserId(userId);
            initMaxStopTimeout(context);
            configure(context);
        }
        DriveKitLog.INSTANCE.i("Application", "End SDK initialization");
    }

    /**
     * configure is public and rereads the auto-mode preference on each call, so calling it again
     * applies the current setting.
     */
    public void configure(Context context) {
        DriveKitLog.INSTANCE.i("Application", "Start SDK configuration");
        DriveKitTripAnalysis.INSTANCE.activateCrashDetection(false);
        DriveKitTripAnalysis.INSTANCE.enableSharePosition(false);
        boolean isAutoStart = checkAutoMode(context);
        if (isAutoStart) {
            // The beacon list from getBeacons is always empty, so autostart gets only the
            // Bluetooth devices.
            DriveKitTripAnalysis.INSTANCE.setBeacons(getBeacons());
            DriveKitTripAnalysis.INSTANCE.setBluetoothDevices(getBluetoothDevices());
            DriveKitTripAnalysis.INSTANCE.activateAutoStart(true);
        } else {
            DriveKitTripAnalysis.INSTANCE.activateAutoStart(false);
            // Empty lists replace any beacons and devices set earlier, and autostart is switched
            // off first.
            DriveKitTripAnalysis.INSTANCE.setBeacons(new ArrayList<BeaconData>());
            DriveKitTripAnalysis.INSTANCE.setBluetoothDevices(new ArrayList<BluetoothData>());
        }
        DriveKitLog.INSTANCE.i("Application", "End SDK configuration, Global activate autostart value: " + TripAnalysisConfig.INSTANCE.getAutoStartActivate());
    }

    private boolean checkAutoMode(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean modeAuto;
        // When no value is stored, auto mode defaults to true and that true is committed
        // synchronously, so later reads find it.
        if (preferences.contains(context.getString(R.string.pref_mode_auto))) {
            modeAuto = preferences.getBoolean(context.getString(R.string.pref_mode_auto), false);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(context.getString(R.string.pref_mode_auto), true);
            editor.commit();
            modeAuto = true;
        }
        return modeAuto;
    }

    private void initVehicle() {
        Vehicle vehicle = new Vehicle();
        DriveKitTripAnalysis.INSTANCE.setVehicle(vehicle);
        DriveKitTripAnalysis.INSTANCE.setVehicleId(vehicle.getVehicleId());
    }

    private List<BeaconData> getBeacons() {
        List<BeaconData> listBeacon = new ArrayList<>();
        DriveKitLog.INSTANCE.i("Application", listBeacon.size() + " beacons added");
        return listBeacon;
    }

    private List<BluetoothData> getBluetoothDevices() {
        List<BluetoothData> btDevicesData = new ArrayList<>();
        List<Vehicle> configuredVehicles = VehicleManager.getConfiguredVehiclesWithBluetooth();

        for (Vehicle v : configuredVehicles) {
            // Vehicles whose Bluetooth is null are skipped; each remaining one adds its MAC
            // address and name.
            if (v.getBluetooth() != null) {
                btDevicesData.add(new BluetoothData(
                        v.getBluetooth().getMacAddress(),
                        v.getBluetooth().getName()
                ));
            }
        }
        DriveKitLog.INSTANCE.i("Application", btDevicesData.size() + " bluetooth added");
        return btDevicesData;
    }

    private void initMaxStopTimeout(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to STOP_TIMEOUT_SECONDS when no value was ever saved.
        int maxStopTimeout = pref.getInt("maxStopTimeoutPref", BuildConfig.STOP_TIMEOUT_SECONDS);
        // Passing the restored value through setStopTimeout applies it to trip analysis and writes
        // it back under the same key.
        setStopTimeout(maxStopTimeout, context);
    }

    public void setStopTimeout(int stopTimeOut, Context context) {
        // The SDK gets the value before it is stored, and commit writes it synchronously, so the
        // next initialize restores it.
        DriveKitTripAnalysis.INSTANCE.setStopTimeOut(stopTimeOut);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("maxStopTimeoutPref", stopTimeOut);
        editor.commit();
    }
}
