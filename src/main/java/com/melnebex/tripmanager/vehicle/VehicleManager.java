/*
 * Provides static lookups over the DriveKit local vehicle store and sends a vehicle's edited extra
 * data to the server. The static helpers filter vehicles by detection mode, test whether their
 * beacon or Bluetooth setup is complete, and find vehicles whose odometer reading is stale. The
 * instance side shares extraDataMap: addExtraDataToUpdate fills it, createRequest sends it as the
 * PUT body, and a success response clears it, starts a vehicle refresh and notifies the
 * FieldUpdatedListener. Errors are logged and passed to checkAuthentication with a retry that
 * builds a new request from the same map.
 */
package com.melnebex.tripmanager.vehicle;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.melnebex.R;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.FieldUpdatedListener;
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils;
import com.melnebex.networking.APICall;
import com.melnebex.networking.Constants;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VehicleManager extends APICall {

    private final FieldUpdatedListener listener;
    private final Context context;
    /**
     * These keys name fields in extraDataMap, and only the declared consumption key gets number
     * parsing and rounding.
     */
    public static final String DECLARED_CONSUMPTION_FIELD_KEY = "declaredConsumption";
    public static final String DECLARED_YEAR_FIELD_KEY = "declaredYear";
    public static final String PTAC_TRAILER_TRUCK_FIELD_KEY = "ptacTrailerTruck";
    public static final String LICENSE_PLATE_FIELD_KEY = "licensePlate";

    public VehicleManager(Context context, FieldUpdatedListener fieldUpdatedListener) {
        this.context = context;
        this.listener = fieldUpdatedListener;
    }

    /**
     * True when trip analysis requires a beacon but no beacon vehicle is fully set up, or when any
     * beacon-mode vehicle has no beacon at all.
     */
    public static boolean shouldDisplayBeaconInfoBanner() {
        List<Vehicle> configuredVehiclesWithBeacon = getConfiguredVehiclesWithBeacon();
        // The configured list is built even when a beacon is not required, since it is fetched
        // before the condition.
        return (DriveKitTripAnalysis.INSTANCE.getConfig().getBeaconRequired() && configuredVehiclesWithBeacon.size() == 0) || hasVehiclesWithBeaconNotConfigured();
    }

    /**
     * Stops at the first beacon-mode vehicle without a beacon, and returns false when there are no
     * beacon-mode vehicles.
     */
    private static boolean hasVehiclesWithBeaconNotConfigured() {
        List<Vehicle> vehicles = DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo("detectionMode", DetectionMode.BEACON.getValue()).query().execute();
        for (Vehicle vehicle : vehicles) {
            if (vehicle.getBeacon() == null) {
                return true;
            }
        }
        return  false;
    }

    /**
     * Unlike the beacon check, this ignores the trip analysis config and only looks for
     * Bluetooth-mode vehicles with no Bluetooth device.
     */
    public static boolean shouldDisplayBluetoothInfoBanner() {
        List<Vehicle> vehicles = DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo("detectionMode", DetectionMode.BLUETOOTH.getValue()).query().execute();
        for (Vehicle vehicle : vehicles) {
            if (vehicle.getBluetooth() == null) {
                return true;
            }
        }
        return  false;
    }

    /**
     * Map keys are positions in the list sorted by display name, not vehicle ids. A vehicle with
     * no odometer record is left out, while one whose record has no update date counts as out of
     * date.
     */
    private static Map<Integer, Vehicle> computeOutOfDatedOdometerVehicles(Context context) {
        Date currentDate = Calendar.getInstance().getTime();
        List<Vehicle> vehicles = new VehicleUtils().fetchVehiclesOrderedByDisplayName(context);

        Map<Integer, Vehicle> vehiclesWithMileageInfo = new HashMap<>();
        for (int i = 0; i < vehicles.size(); i++) {
            Vehicle vehicle = vehicles.get(i);
            // This runs one local odometer query for each vehicle in the list.
            VehicleOdometer odometerData = DriveKitVehicle.INSTANCE.odometerQuery().whereEqualTo("vehicleId", vehicle.getVehicleId()).queryOne().executeOne();
            if (odometerData != null) {
                Date updateDate = odometerData.getUpdateDate();
                if (updateDate != null) {
                    long diff = currentDate.getTime() - updateDate.getTime();
                    // The conversion truncates, so an update 59 days and 23 hours old gives 59 and
                    // is kept, while one exactly 60 days old is reported.
                    if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 60) {
                        vehiclesWithMileageInfo.put(i, vehicle);
                    }
                } else {
                    vehiclesWithMileageInfo.put(i, vehicle);
                }
            }
        }
        return vehiclesWithMileageInfo;
    }

    /**
     * Returns null when no vehicle is out of date, otherwise the entry the map's iterator yields
     * first, keyed by its list position.
     */
    public static Map.Entry<Integer, Vehicle> getFirstOutOfDatedOdometerVehicle(Context context) {
        Map<Integer, Vehicle> vehicleWithMileageInfoMap = computeOutOfDatedOdometerVehicles(context);
        if (!vehicleWithMileageInfoMap.isEmpty()) {
            return vehicleWithMileageInfoMap.entrySet().iterator().next();
        } else {
            return null;
        }
    }

    /**
     * Holds the fields waiting to be sent. It is cleared only by a success response, so after a
     * failure the same fields are sent again.
     */
    public HashMap<String, String> extraDataMap = new HashMap<>();

    public void addExtraDataToUpdate(Context context, String vehicleId, String key, String value) {
        // A key that is already waiting keeps its first value. For example, editing the license
        // plate twice before a success sends only the first plate.
        if (!extraDataMap.containsKey(key)) {
            if (key.equals(DECLARED_CONSUMPTION_FIELD_KEY)) {
                // A comma is accepted as the decimal mark. The ".#" pattern keeps at most one
                // fraction digit, so "6,46" becomes 6.5. The output separator is always a dot.
                String newValue = value.replace(",", ".");
                DecimalFormat df = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
                try {
                    String formattedValue = df.format(Double.valueOf(newValue));
                    extraDataMap.put(key, formattedValue);
                } catch (Exception e) {
                    // A value that can't be parsed is reported as invalid and is not stored.
                    listener.onFieldUpdated(false, context.getString(R.string.all_fields_not_valid));
                    // Returning here skips the request, so an unparsable consumption value is
                    // never sent.
                    return;
                }
            } else {
                extraDataMap.put(key, value);
            }
        }
        // The request is sent on every call with a parsable value, even when the key was ignored.
        updateExtraData(context, vehicleId);
    }

    public void updateExtraData(Context context, String vehicleId) {
        // Each call builds a new request from the current contents of extraDataMap.
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, vehicleId));
    }

    private PutRequest<HashMap<String, String>, VehicleExtraDataResponse> createRequest(final Context context,
                                                                                        final String vehicleId) {
        // The identifier is derived from the vehicle id and tags both the error log and the
        // authentication check.
        final String requestUUID = Constants.Companion.getUpdateVehicleExtraDataIdentifier(vehicleId);
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        // The vehicle id is inserted into the path unchanged.
        String url = String.format("https://api.example/v2/vehicles/%s/extraData", vehicleId);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        return new PutRequest<>(
                requestUUID,
                url,
                VehicleExtraDataResponse.class,
                response -> {
                    // This starts a refresh of the vehicle list with an empty callback, so its
                    // result is discarded.
                    DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((driveKitResponse, vehicles) -> {}, SynchronizationType.DEFAULT);
                    listener.onFieldUpdated(true, context.getString(R.string.generic_changes_success));
                    // The map is cleared after the listener runs, so the next edits start from an
                    // empty body.
                    extraDataMap.clear();
                },
                error -> {
                    ConstantsKt.writeErrorLog(requestUUID, error);
                    checkAuthentication(
                            context,
                            requestUUID,
                            error,
                            () -> VehicleManager.this.updateExtraData(context, vehicleId)
                    );
                },
                extraDataMap,
                null,
                headers);
    }

    /**
     * No filter or sort is applied, so the order is whatever the query returns.
     */
    public static List<Vehicle> getVehiclesUnsorted() {
        return DriveKitVehicle.INSTANCE.vehiclesQuery().noFilter().query().execute();
    }

    public static boolean hasVehicles() {
        return !getVehiclesUnsorted().isEmpty();
    }

    public static Vehicle getGPSVehicle() {
        return DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo("detectionMode", DetectionMode.GPS.getValue()).queryOne().executeOne();
    }

    public static String getVehicleDisplayName(Context context, Vehicle vehicle) {
        return new VehicleUtils().buildFormattedName(context, vehicle);
    }

    /**
     * Compares the stored detectionMode column with the enum's value, the same way the helpers
     * above do.
     */
    public static List<Vehicle> getVehiclesByDetectionMode(DetectionMode detectionMode) {
        return DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo("detectionMode", detectionMode.getValue()).query().execute();
    }

    public static List<Vehicle> getConfiguredVehiclesWithBeacon() {
        List<Vehicle> vehicles = getVehiclesByDetectionMode(DetectionMode.BEACON);
        List<Vehicle> configuredVehicles = new ArrayList<>();
        for (Vehicle vehicle : vehicles) {
            // A beacon counts as set up only with a non-empty proximity UUID and major and minor
            // values of zero or more.
            if (vehicle.getBeacon() != null
                    && !vehicle.getBeacon().getProximityUuid().isEmpty()
                    && vehicle.getBeacon().getMajor() >= 0
                    && vehicle.getBeacon().getMinor() >= 0) {
                configuredVehicles.add(vehicle);
            }
        }
        return configuredVehicles;
    }

    public static List<Vehicle> getConfiguredVehiclesWithBluetooth() {
        List<Vehicle> vehicles = getVehiclesByDetectionMode(DetectionMode.BLUETOOTH);
        List<Vehicle> configuredVehicles = new ArrayList<>();
        for (Vehicle vehicle : vehicles) {
            // TextUtils.isEmpty treats null and "" the same, so both the name and the MAC address
            // must have text.
            if (vehicle.getBluetooth() != null
                    && !TextUtils.isEmpty(vehicle.getBluetooth().getName())
                    && !TextUtils.isEmpty(vehicle.getBluetooth().getMacAddress())) {
                configuredVehicles.add(vehicle);
            }
        }
        return configuredVehicles;
    }

    @Override
    public void manageError(VolleyError volleyError) {
        // Every request error gives the same invalid-fields message, whatever the cause.
        listener.onFieldUpdated(false, context.getString(R.string.all_fields_not_valid));
    }
}
