/*
 * Exposes the vehicle module's public operations as one singleton: local database queries, and
 * server calls that create, rename, delete or reconfigure vehicles, attach beacons and Bluetooth
 * devices, and manage odometer readings. Each server operation builds a module listener that wraps
 * a handler holding the caller's listener, registers it with NetworkingTaskManager under a request
 * id string, then queues an HTTP request under that same id, so the response is routed back
 * through that listener. Vehicle list synchronization works differently: one long-lived sync
 * listener is registered at initialization, and its pending handler is shared state that the list
 * query, reset and the core disconnect and account deletion callbacks all act on. Cache-mode calls
 * skip the network and answer synchronously from the local database.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.odometer.AddOdometerHistoryListener
import app.callbacks.odometer.DeleteOdometerHistoryListener
import app.callbacks.odometer.SyncOdometerListener
import app.callbacks.odometer.UpdateOdometerHistoryListener
import app.callbacks.vehicle.CarVehicleCreateListener
import app.callbacks.vehicle.CustomVehicleCreateListener
import app.callbacks.vehicle.DetectionModeEditListener
import app.callbacks.vehicle.TruckVehicleCreateListener
import app.callbacks.vehicle.TwoDetectionModesEditListener
import app.callbacks.vehicle.VehicleDeleteListener
import app.callbacks.vehicle.VehicleRenameListener
import app.callbacks.vehicle.VehicleSyncListener
import app.callbacks.vehicle.beacon.AddBeaconListener
import app.callbacks.vehicle.beacon.ChangeBeaconListener
import app.callbacks.vehicle.beacon.GetBeaconIdListener
import app.callbacks.vehicle.beacon.RemoveBeaconListener
import app.callbacks.vehicle.beacon.UpdateBeaconBatteryListener
import app.callbacks.vehicle.bluetooth.AddBluetoothListener
import app.callbacks.vehicle.bluetooth.RemoveBluetoothListener

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.manager.AddBeaconRequest
import com.melnebex.drivekit.vehicle.manager.AddBluetoothRequest
import com.melnebex.drivekit.vehicle.manager.ChangeBeaconRequest
import com.melnebex.drivekit.vehicle.manager.CreateCarVehicleRequest
import com.melnebex.drivekit.vehicle.manager.CreateCustomCarVehicleRequest
import com.melnebex.drivekit.vehicle.manager.CreateTruckVehicleRequest
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.RenameVehicleRequest
import com.melnebex.drivekit.vehicle.manager.UpdateBeaconBatteryLevelRequest
import com.melnebex.drivekit.vehicle.manager.UpdateDetectionModeVehicleRequest
import com.melnebex.drivekit.vehicle.manager.UpdateTwoDetectionModesVehicleRequest
import com.melnebex.drivekit.vehicle.manager.VehicleCharacteristics
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleDeleteQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleListQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleRenameQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleAddBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleChangeBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleGetBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleRemoveBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleUpdateBeaconBatteryLevelQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleAddBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerManagerRequest.OdometerDistanceRequest
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryQueryListener
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics

import java.lang.ref.WeakReference

/**
 * Singleton that also receives core session events through DriveKitListener, so a disconnect or a
 * successful account deletion wipes this module's stored data.
 */
object DriveKitVehicle : DriveKitListener {

    /**
     * External listeners are held weakly, so registering here does not keep them alive; entries
     * whose object has been collected stay in the list until something removes them.
     */
    internal val listeners = arrayListOf<WeakReference<DriveKitVehicleListener>>()

    /**
     * The single listener for every vehicle list sync; its syncListener slot holds the handler
     * waiting for the current sync, and null means no sync is in progress.
     */
    internal val vehicleSyncRequestListener: VehicleSyncListener = VehicleSyncListener()

    /**
     * Runs once, on first access to the object, so the sync listener is registered before any list
     * query can queue a request under "drive-kit-vehicle-sync-id".
     */
    init {
        DriveKitListenerManager.addListener(this)
        NetworkingTaskManager.registerRequestListener("drive-kit-vehicle-sync-id", vehicleSyncRequestListener)
    }

    /**
     * These three return query builders from the local database only; no network request is made.
     */
    fun vehiclesQuery(): WhereReference<Vehicle> = DbVehicleAccess.vehiclesQuery()

    fun odometerQuery(): WhereReference<VehicleOdometer> = DbVehicleAccess.odometerQuery()

    fun odometerHistoriesQuery(): WhereReference<VehicleOdometerHistory> =
        DbVehicleAccess.odometerHistoriesQuery()

    /**
     * Applies the shared list logic in executeVehiclesQuery to the name-ordered query; with
     * DEFAULT the result comes after a server sync, with CACHE it comes at once from the database.
     */
    fun getVehiclesOrderByNameAsc(
        listener: VehicleListQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        executeVehiclesQuery(
                DbVehicleAccess.findVehiclesOrderByNameAsc(),
                listener,
                type
        )
    }

    /**
     * Creates a car on the server from a dqIndex taken from the picker data; liteConfig is
     * forwarded both to the listener and in the request body.
     */
    fun createCarVehicle(
        carCharacteristics: CarCharacteristics,
        name: String,
        detectionMode: DetectionMode,
        listener: VehicleCreateQueryListener,
        liteConfig: Boolean = false
    ) {
        // CarVehicleCreateListener handles the server response and passes the outcome to
        // CreateCarVehicleHandler, which reports to the caller's listener.
        val createVehicleListener =
            CarVehicleCreateListener(
                carCharacteristics,
                name,
                detectionMode,
                liteConfig,
                    CreateCarVehicleHandler(
                        carCharacteristics,
                        name,
                        listener
                    )
            )

        // The request id is built from dqIndex and name, e.g. dqIndex "x1" and name "Van" give
        // "drivekit-vehicle-add-x1-Van"; the same string is passed to addRequest below, and that
        // shared id is what links the response to this listener, so both must change together.
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-add-" + carCharacteristics.base.dqIndex + "-" + name,
            createVehicleListener
        )
        NetworkingTaskManager.addRequest(
            Method.POST,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicle",
            "drivekit-vehicle-add-" + carCharacteristics.base.dqIndex + "-" + name,
            null,
            null,
            CreateCarVehicleRequest(
                liteConfig,
                detectionMode.name,
                carCharacteristics.base.dqIndex,
                name,
                VehicleType.CAR.name
            ),
            true
        )
    }

    /**
     * Creates a vehicle from free-form characteristics instead of a catalogue entry; the caller
     * supplies the id, which is used both in the request id and in the body.
     */
    fun createCustomVehicle(
        characteristics: VehicleBaseCharacteristics,
        name: String,
        id: String,
        listener: VehicleCreateQueryListener
    ) {
        // Copies every base characteristic field into the request model; a field added to
        // VehicleBaseCharacteristics is not sent unless it is also added here.
        val vehicleCharacteristics = VehicleCharacteristics(
            characteristics.brand,
            characteristics.model,
            characteristics.version,
            characteristics.year,
            characteristics.typeIndex,
            characteristics.engineIndex,
            characteristics.power,
            characteristics.mass,
            characteristics.engineDisplacement,
            characteristics.gearboxIndex,
            characteristics.consumption,
            characteristics.autoGearboxNumber,
            characteristics.frontTireSize,
            characteristics.rearTireSize,
            characteristics.length,
            characteristics.width,
            characteristics.height,
            characteristics.engineCylinderNb,
            characteristics.driveWheels
        )

        val createVehicleListener =
            CustomVehicleCreateListener(
                vehicleCharacteristics,
                name,
                id,
                CreateCustomVehicleHandler(
                    id,
                    listener
                )
            )
        // Concatenation and the string template in addRequest yield the same id, e.g. id "abc"
        // gives "drivekit-vehicle-add-abc".
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-add-" + id,
            createVehicleListener
        )
        NetworkingTaskManager.addRequest(
            Method.POST,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/custom/vehicle",
            "drivekit-vehicle-add-$id",
            null,
            null,
            CreateCustomCarVehicleRequest(
                name,
                id,
                vehicleCharacteristics
            ),
            true
        )
    }

    /**
     * Same flow as createCarVehicle but for trucks, with no liteConfig and VehicleType.TRUCK in
     * the body; it posts to the same endpoint and uses the same id pattern as cars.
     */
    fun createTruckVehicle(
        truckCharacteristics: TruckCharacteristics,
        name: String,
        detectionMode: DetectionMode,
        listener: VehicleCreateQueryListener
    ) {
        val createVehicleListener =
            TruckVehicleCreateListener(
                truckCharacteristics,
                name,
                detectionMode,
                CreateTruckVehicleHandler(
                    truckCharacteristics, name, listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-add-" + truckCharacteristics.base.dqIndex + "-" + name,
            createVehicleListener
        )
        NetworkingTaskManager.addRequest(
            Method.POST,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicle",
            "drivekit-vehicle-add-" + truckCharacteristics.base.dqIndex + "-" + name,
            null,
            null,
            CreateTruckVehicleRequest(
                detectionMode.name,
                truckCharacteristics.base.dqIndex,
                name,
                VehicleType.TRUCK.name
            ),
            true
        )
    }

    /**
     * Renames on the server; the request id contains both the vehicle id and the new name, e.g.
     * vehicle "v7" renamed "Work" gives "drivekit-vehicle-rename-v7-Work".
     */
    fun renameVehicle(name: String, vehicle: Vehicle, listener: VehicleRenameQueryListener) {
        val renameListener = VehicleRenameListener(vehicle, name, RenameVehicleHandler(name, vehicle,listener))
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-rename-" + vehicle.vehicleId+"-"+ name, renameListener)
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicle.vehicleId}" + "/name",
            "drivekit-vehicle-rename-${vehicle.vehicleId}-$name",
            null,
            null,
            RenameVehicleRequest(name),
            true
        )
    }

    /**
     * Only GPS needs a check before sending: the code lets one vehicle other than the target hold
     * GPS, and any other mode goes straight to a single update.
     */
    fun updateDetectionMode(
        vehicle: Vehicle, detectionMode: DetectionMode,
        listener: VehicleUpdateDetectionModeQueryListener, forceGPSVehicleUpdate: Boolean = false
    ) {
        if (detectionMode == DetectionMode.GPS) {
            // Reads the local database, so the check reflects the last synchronized vehicle list,
            // not the live server state.
            val gpsVehicles = DbVehicleAccess.findVehiclesByDetectionMode(DetectionMode.GPS).execute()
            // The target vehicle is excluded, so re-selecting GPS on the vehicle that already has
            // it counts as no conflict and sends a plain single update.
            val gpsVehiclesToDisable = gpsVehicles.filter { it.vehicleId != vehicle.vehicleId }
            if (gpsVehiclesToDisable.isNotEmpty()) {
                // Example: A has GPS and B is being set to GPS; with force, one request sets B to
                // GPS and A to DISABLED; without it, the listener gets GPS_MODE_ALREADY_EXISTS and
                // no request is sent. Only the first conflicting vehicle in the list is disabled.
                if (forceGPSVehicleUpdate) {
                    updateTwoDetectionModes(vehicle, DetectionMode.GPS, gpsVehiclesToDisable.first(), DetectionMode.DISABLED, listener)
                } else {
                    listener.onResponse(DetectionModeStatus.GPS_MODE_ALREADY_EXISTS)
                }
            } else {
                updateOneDetectionMode(vehicle, detectionMode, listener)
            }
        } else {
            updateOneDetectionMode(vehicle, detectionMode, listener)
        }
    }

    /**
     * Sends one PUT for one vehicle; the request id contains the vehicle id and mode name, e.g.
     * "drivekit-vehicle-update-detection-mode-v7-GPS".
     */
    private fun updateOneDetectionMode(
        vehicle: Vehicle, detectionMode: DetectionMode,
        listener: VehicleUpdateDetectionModeQueryListener
    ) {
        val detectionModeListener =
            DetectionModeEditListener(
                vehicle, detectionMode,
                DetectionModeUpdateHandler(
                    vehicle, detectionMode,
                    listener
                )
            )
        val requestId = "drivekit-vehicle-update-detection-mode-${vehicle.vehicleId}-${detectionMode.name}"

        NetworkingTaskManager.registerRequestListener(
            requestId,
            detectionModeListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/detectionMode",
            requestId,
            null,
            null,
            UpdateDetectionModeVehicleRequest(detectionMode),
            true
        )
    }

    /**
     * Updates two vehicles' modes in one PUT to the shared detectionMode endpoint, so both changes
     * go in a single request instead of two separate ones.
     */
    private fun updateTwoDetectionModes(
            vehicle1: Vehicle, detectionMode1: DetectionMode,
            vehicle2: Vehicle, detectionMode2: DetectionMode,
            listener: VehicleUpdateDetectionModeQueryListener
    ) {
        val detectionModesListener =
                TwoDetectionModesEditListener(
                        vehicle1, detectionMode1,
                        vehicle2, detectionMode2,
                        TwoDetectionModesUpdateHandler(
                                vehicle1, detectionMode1, vehicle2, detectionMode2,
                                listener
                        )
                )
        // The id encodes both vehicles and both modes in argument order, e.g.
        // "drivekit-update-two-detection-modes-v2-GPS-v1-DISABLED".
        val requestId = "drivekit-update-two-detection-modes-${vehicle1.vehicleId}" +
                "-${detectionMode1.name}-${vehicle2.vehicleId}-${detectionMode2.name}"

        NetworkingTaskManager.registerRequestListener(
                requestId,
                detectionModesListener
        )
        NetworkingTaskManager.addRequest(
                Method.PUT,
                "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/detectionMode",
                requestId,
                null,
                null,
                UpdateTwoDetectionModesVehicleRequest(detectionMode1, detectionMode2, vehicle1.vehicleId, vehicle2.vehicleId),
                true
        )
    }

    /**
     * Deletes on the server with an empty body; one id per vehicle,
     * "drivekit-vehicle-delete-<vehicleId>".
     */
    fun deleteVehicle(vehicle: Vehicle, listener: VehicleDeleteQueryListener) {
        val deleteVehicleListener =
            VehicleDeleteListener(
                vehicle, DeleteVehicleHandler(
                    vehicle,
                    listener
                )
            )

        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-delete-" + vehicle.vehicleId,
            deleteVehicleListener
        )
        NetworkingTaskManager.addRequest(
            Method.DELETE,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicle.vehicleId}",
            "drivekit-vehicle-delete-${vehicle.vehicleId}",
            null,
            null,
            null,
            true
        )
    }

    /**
     * Attaches a beacon by PUT; the request id combines major, minor and vehicle id, and the body
     * sends major, minor, proximityUuid and code.
     */
    fun addBeaconToVehicle(
        beacon: Beacon,
        vehicle: Vehicle,
        listener: VehicleAddBeaconQueryListener
    ) {
        val addBeaconListener =
            AddBeaconListener(
                vehicle,
                beacon,
                AddBeaconStatusHandler(
                    beacon,
                    vehicle,
                    listener
                )
            )

        // For example, major 10, minor 20 and vehicle "v7" give
        // "drivekit-vehicle-add-beacon-10-20-v7", the same string passed to addRequest below.
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-add-beacon-" + beacon.major + "-" + beacon.minor + "-" + vehicle.vehicleId,
            addBeaconListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/beacon/add",
            "drivekit-vehicle-add-beacon-" + beacon.major + "-" + beacon.minor + "-" + vehicle.vehicleId,
            null,
            null,
            AddBeaconRequest(
                beacon.major,
                beacon.minor,
                beacon.proximityUuid,
                beacon.code
            ),
            true
        )
    }

    /**
     * Mirrors addBeaconToVehicle but targets the beacon/change path, with its own "change-beacon"
     * id prefix so the two operations are routed to different listeners.
     */
    fun changeBeaconToVehicle(
        beacon: Beacon,
        vehicle: Vehicle,
        listener: VehicleChangeBeaconQueryListener
    ) {
        val changeBeaconListener =
            ChangeBeaconListener(
                vehicle,
                beacon,
                ChangeBeaconStatusHandler(
                    beacon,
                    vehicle,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-change-beacon-" + beacon.major + "-" + beacon.minor + "-" + vehicle.vehicleId,
            changeBeaconListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/beacon/change",
            "drivekit-vehicle-change-beacon-" + beacon.major + "-" + beacon.minor + "-" + vehicle.vehicleId,
            null,
            null,
            ChangeBeaconRequest(
                beacon.major,
                beacon.minor,
                beacon.proximityUuid,
                beacon.code
            ),
            true
        )
    }

    /**
     * Detaches whatever beacon the vehicle has; only the vehicle is needed, and the DELETE carries
     * no body.
     */
    fun removeBeaconToVehicle(
        vehicle: Vehicle,
        listener: VehicleRemoveBeaconQueryListener
    ) {
        val removeBeaconListener =
            RemoveBeaconListener(
                vehicle,
                RemoveBeaconStatusHandler(
                    vehicle,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-remove-beacon-" + vehicle.vehicleId,
            removeBeaconListener
        )
        NetworkingTaskManager.addRequest(
            Method.DELETE,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/beacon/remove",
            "drivekit-vehicle-remove-beacon-" + vehicle.vehicleId,
            null,
            null,
            null,
            true
        )
    }

    /**
     * Reports a battery level for a beacon without naming a vehicle; the level is part of the
     * request id, e.g. major 1, minor 2, level 80 give
     * "drivekit-vehicle-update-beacon-battery-level-1-2-80".
     */
    fun updateBeaconBatteryLevel(
        beacon: Beacon,
        batteryLevel: Int,
        listener: VehicleUpdateBeaconBatteryLevelQueryListener
    ) {
        val updateBeaconBatteryListener =
            UpdateBeaconBatteryListener(
                BeaconBatteryLevelUpdateHandler(
                    beacon,
                    batteryLevel,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-update-beacon-battery-level-" + beacon.major + "-" + beacon.minor + "-" + batteryLevel,
            updateBeaconBatteryListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/beacons/batteryLevel",
            "drivekit-vehicle-update-beacon-battery-level-" + beacon.major + "-" + beacon.minor + "-" + batteryLevel,
            null,
            null,
            UpdateBeaconBatteryLevelRequest(
                batteryLevel,
                beacon.major,
                beacon.minor,
                beacon.proximityUuid,
                beacon.code
            ),
            true
        )
    }

    /**
     * Looks a beacon up on the server by its unique id, which is inserted as-is into both the URL
     * path and the request id.
     */
    fun getBeaconByUniqueId(uniqueId: String, listener: VehicleGetBeaconQueryListener) {
        val getBeaconIdListener =
            GetBeaconIdListener(
                GetBeaconHandler(
                    uniqueId,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-get-beacon-" + uniqueId,
            getBeaconIdListener
        )
        NetworkingTaskManager.addRequest(
            Method.GET,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/beacons/$uniqueId",
            "drivekit-vehicle-get-beacon-" + uniqueId,
            null,
            null,
            null,
            true
        )
    }

    /**
     * Attaches a Bluetooth device by PUT; the request id combines the MAC address and the vehicle
     * id.
     */
    fun addBluetoothToVehicle(
        bluetooth: Bluetooth,
        vehicle: Vehicle,
        listener: VehicleAddBluetoothQueryListener
    ) {
        val addBluetoothListener =
            AddBluetoothListener(
                vehicle,
                bluetooth,
                AddBluetoothStatusHandler(
                    bluetooth,
                    vehicle,
                    listener
                )
            )

        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-add-bluetooth-" + bluetooth.macAddress + "-" + vehicle.vehicleId,
            addBluetoothListener
        )
        // The name sent to the server falls back to the MAC address when the device has no name,
        // so the body always carries a non-null name.
        var name = bluetooth.macAddress
        if (bluetooth.name != null) {
            name = bluetooth.name!!
        }
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/bluetooth",
            "drivekit-vehicle-add-bluetooth-" + bluetooth.macAddress + "-" + vehicle.vehicleId,
            null,
            null,
            AddBluetoothRequest(
                bluetooth.macAddress,
                name
            ),
            true
        )
    }

    /**
     * Detaches the vehicle's Bluetooth device with a DELETE and no body; one id per vehicle.
     */
    fun removeBluetoothToVehicle(
        vehicle: Vehicle,
        listener: VehicleRemoveBluetoothQueryListener
    ) {
        val removeBluetoothListener =
            RemoveBluetoothListener(
                vehicle,
                RemoveBluetoothStatusHandler(
                    vehicle,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-remove-bluetooth-" + vehicle.vehicleId,
            removeBluetoothListener
        )
        NetworkingTaskManager.addRequest(
            Method.DELETE,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/bluetooth",
            "drivekit-vehicle-remove-bluetooth-" + vehicle.vehicleId,
            null,
            null,
            null,
            true
        )
    }

    @JvmOverloads
    fun getOdometer(vehicleId: String, listener: OdometerSyncQueryListener, type: SynchronizationType = SynchronizationType.DEFAULT) {
        // DEFAULT fetches from the server, CACHE answers synchronously from the database, and any
        // other type does nothing, so the listener is never called in that case.
        when (type) {
            SynchronizationType.DEFAULT -> {
                val syncOdometerListener =
                    SyncOdometerListener(vehicleId, OdometerSyncHandler(vehicleId, listener))

                NetworkingTaskManager.registerRequestListener(
                    "drivekit-vehicle-sync-odometer-" + vehicleId,
                    syncOdometerListener
                )

                NetworkingTaskManager.addRequest(
                    Method.GET,
                    "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicleId}/odometer",
                    "drivekit-vehicle-sync-odometer-" + vehicleId,
                    null,
                    null,
                    null,
                    true
                )
            } SynchronizationType.CACHE -> {
                // In cache mode the odometer is read with executeOne and the histories as a list,
                // both for the given vehicle, and are reported with CACHE_DATA_ONLY.
                listener.onResponse(
                    OdometerSyncStatus.CACHE_DATA_ONLY,
                    DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
                    DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
                )
            }
            else -> {}
        }
    }

    /**
     * Adds an odometer reading by PUT to the vehicle's odometer path with the distance in the
     * body; the request id depends only on the vehicle id.
     */
    fun addOdometerHistory(vehicleId: String, distance: Double, listener: OdometerAddHistoryQueryListener) {
        val addOdometerHistoryListener =
            AddOdometerHistoryListener(
                vehicleId,
                AddOdometerHistoryStatusHandler(
                    vehicleId,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-add-odometer-" + vehicleId,
            addOdometerHistoryListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicleId}/odometer",
            "drivekit-vehicle-add-odometer-" + vehicleId,
            null,
            null,
            OdometerDistanceRequest(distance),
            true
        )
    }

    /**
     * Changes one history entry; historyId appears both in the URL and in the request id, e.g.
     * history 3 of "v7" gives "drivekit-vehicle-update-odometer-history-3-v7".
     */
    fun updateOdometerHistory(vehicleId: String, historyId: Int, distance: Double, listener: OdometerUpdateHistoryQueryListener) {
        val updateOdometerHistoryListener =
            UpdateOdometerHistoryListener(
                vehicleId, historyId,
                OdometerUpdateHistoryHandler(
                    vehicleId, historyId,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-update-odometer-history-" + historyId.toString() + "-" + vehicleId, updateOdometerHistoryListener
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicleId}/odometer/$historyId",
            "drivekit-vehicle-update-odometer-history-" + historyId.toString() + "-" + vehicleId,
            null,
            null,
            OdometerDistanceRequest(distance),
            true
        )
    }

    /**
     * Deletes one history entry through the same URL as the update, with DELETE and no body; the
     * id uses the same history-then-vehicle order.
     */
    fun deleteOdometerHistory(vehicleId: String, historyId: Int, listener: OdometerDeleteHistoryQueryListener) {
        val deleteOdometerHistoryListener =
            DeleteOdometerHistoryListener(
                vehicleId, historyId,
                DeleteOdometerHistoryHandler(
                    vehicleId, historyId,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-vehicle-delete-odometer-history-" + historyId.toString() + "-" + vehicleId, deleteOdometerHistoryListener
        )
        NetworkingTaskManager.addRequest(
            Method.DELETE,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles/${vehicleId}/odometer/$historyId",
            "drivekit-vehicle-delete-odometer-history-" + historyId.toString() + "-" + vehicleId,
            null,
            null,
            null,
            true
        )
    }

    /**
     * Clears what this module stores locally: the sync timestamp, the vehicle database and the
     * pending sync handler.
     */
    fun reset() {
        // Without the stored timestamp, the next sync sends whatever getLong returns for a missing
        // key as lastUpdate instead of the previous sync time.
        DriveKitSharedPreferencesUtils.remove("drivekit-vehicles-last-update-date")
        DbVehicleAccess.reset()
        // A sync cancelled by DriveKit's reset never answers: its callback would block every later sync.
        vehicleSyncRequestListener.syncListener = null
        DriveKitLog.i(
            "DriveKit Vehicle", "Module has been reset"
        )
    }

    /**
     * Does not check for duplicates, so adding the same listener twice stores two references.
     */
    fun addListener(listener: DriveKitVehicleListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Removes every entry that refers to this exact instance (identity, not equals); entries whose
     * object has been collected are skipped and left in the list.
     */
    fun removeListener(listener: DriveKitVehicleListener) {
        listeners.iterator().apply {
            while (hasNext()) {
                val item = next().get()
                if (item == null) {
                    continue
                }
                if (item === listener) {
                    remove()
                }
            }
        }
    }

    /**
     * Shared list logic: DEFAULT syncs with the server before the handler answers with the query,
     * CACHE answers at once from the database, and any other type does nothing.
     */
    fun executeVehiclesQuery(
        query: ExecutableQuery<Vehicle>,
        listener: VehicleListQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        when (type) {
            SynchronizationType.DEFAULT -> {
                // The handler keeps the caller's query, so whoever receives the sync result gets
                // the rows that query selects.
                val handler = VehicleListSyncHandler(
                    listener,
                    query
                )
                vehicleSyncRequestListener.apply {
                    // Only the first pending synchronization sends a request; later callers replace the handler
                    val isFirstRequest = this.syncListener == null
                    // Replacing the handler means a caller that was waiting earlier loses its
                    // handler, and only the latest query and listener are kept for the response.
                    this.syncListener = handler

                    if (isFirstRequest) {
                        val params = hashMapOf<String, String>()
                        // lastUpdate carries the stored timestamp as a decimal string; reset
                        // removes that key.
                        params["lastUpdate"] = DriveKitSharedPreferencesUtils.getLong("drivekit-vehicles-last-update-date").toString()
                        // Uses the fixed id registered in init, so no per-call registration is
                        // needed here, unlike the other operations.
                        NetworkingTaskManager.addRequest(
                            Method.GET,
                            "${DriveKit.config.baseUrl}/v2/drivekit/driver/vehicles",
                            "drive-kit-vehicle-sync-id",
                            null,
                            params,
                            null,
                            true
                        )
                    }
                }
            } SynchronizationType.CACHE -> {
                // Runs the query synchronously on the calling thread and reports CACHE_DATA_ONLY;
                // no sync state is touched.
                listener.onResponse(
                    VehicleSyncStatus.CACHE_DATA_ONLY,
                    query.execute()
                )
            }
            else -> {}
        }
    }

    /**
     * User id changes, connection and authentication errors need no action in this module.
     */
    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {
    }

    override fun onConnected() {
    }

    /**
     * A disconnect wipes all local vehicle data through reset.
     */
    override fun onDisconnected() {
        reset()
    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // Data is kept when account deletion reports any status other than SUCCESS.
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }

    override fun onAuthenticationError(errorType: RequestError) {
    }
}
