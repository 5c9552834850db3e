/*
 * Acts as the public control surface of trip analysis. initialize loads persisted settings into
 * the shared TripAnalysisConfig, and each setter updates that config and writes the same value to
 * DriveKit shared preferences so the next initialize restores it. Trip control calls go straight
 * to RecorderStateManager.recorder, while autostart, crash detection, beacon scanning, geofencing
 * and the Bluetooth receivers are wired up from initialize. initialize must run first:
 * checkInitialization and configureBeaconScanner throw DriveKitTripAnalysisNotInitialized until a
 * trip notification is set and an application context exists. As a DriveKit listener, the object
 * calls reset on disconnection or successful account deletion, and it drives trip reposting,
 * working-hours sync and crash feedback through their managers.
 */
package com.melnebex.drivekit.tripanalysis

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.module.DKTripAnalysisModule
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.utils.DiagnosisHelper
import com.melnebex.drivekit.core.utils.PermissionStatus
import com.melnebex.drivekit.core.utils.PermissionType
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.entity.convertToNewVehicle
import com.melnebex.drivekit.tripanalysis.exception.DriveKitTripAnalysisNotInitialized
import com.melnebex.drivekit.tripanalysis.listener.VehicleUpdateConfigListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashFeedbackConfig
import com.melnebex.drivekit.tripanalysis.networking.CheckRepostListenerDelegate
import com.melnebex.drivekit.tripanalysis.networking.PostTripManager
import com.melnebex.drivekit.tripanalysis.networking.TripReposter
import com.melnebex.drivekit.tripanalysis.receiver.BluetoothReceiver
import com.melnebex.drivekit.tripanalysis.receiver.BluetoothSensorReceiver
import com.melnebex.drivekit.tripanalysis.receiver.GeofenceReceiver
import com.melnebex.drivekit.tripanalysis.service.autostart.AutoStartMode
import com.melnebex.drivekit.tripanalysis.service.autostart.BeaconAutoStartListener
import com.melnebex.drivekit.tripanalysis.service.autostart.GeofenceManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.DKCrashFeedbackListener
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.FeedbackSensorDataListener
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursDayConfigurationDataRequest
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursListenerAdapter
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursRequest
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursDataRequest
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursManager
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursSyncListener
import com.google.android.gms.common.util.CollectionUtils
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import java.io.File
import java.util.Calendar

/**
 * Main entry point of the Trip Analysis module.
 */
object DriveKitTripAnalysis : DKTripAnalysisModule,
    DriveKitListener {

    /**
     * Tag for every log line of this module; RepostFinishedListener logs with it too.
     */
    const val TAG = "DriveKit Trip Analysis"

    /**
     * Guard for checkTripToRepost. It is set true when a repost pass starts and set back to false
     * only by RepostFinishedListener, so a second call while a pass runs just logs and returns.
     */
    internal var isCheckTripPostRunning = false

    /**
     * Registered with DbVehicleAccess in initialize and also invoked once there directly, so the
     * current vehicle configuration is applied without waiting for a change.
     */
    private val vehicleUpdateListener = VehicleUpdateConfigListener()


    /**
     * Set through setCrashFeedbackListener; it stays null until the app provides one.
     */
    internal var crashFeedbackListener: DKCrashFeedbackListener? = null

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {}

    override fun onAuthenticationError(errorType: RequestError) {}

    /**
     * Logging out wipes the running trip, saved trip files and module configuration through reset.
     */
    override fun onDisconnected() {
        reset()
    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // Only a successful deletion resets the module; any other status leaves trips and settings
        // in place.
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }

    override fun onConnected() {
    }

    /**
     * Initializes the Trip Analysis module.
     *
     * This must be called to configure the module before any trip recording starts.
     *
     * @param tripNotification A [TripNotification] object containing the notification information displayed during trips.
     * @param tripListener (Optional) Listener for trip events.
     */
    fun initialize(tripNotification: TripNotification, tripListener : TripListener? = null) {
        DriveKit.modules.tripAnalysis = this
        // The notification must be stored before the preference blocks below. activateAutoStart,
        // activateCrashDetection and configureBeaconScanner all check isConfigured, which needs a
        // non-null tripNotification, so moving this later would make them throw.
        TripAnalysisConfig.apply {
            this.tripNotification = tripNotification
            this.tripListener = tripListener
        }
        // This registration is what lets onDisconnected and onAccountDeleted reach this object.
        DriveKitListenerManager.addListener(this)

        // Each block restores a setting only when its key exists, so TripAnalysisConfig defaults
        // stay untouched on a first launch. Autostart and crash detection are re-applied, not just
        // stored.
        if (DriveKitSharedPreferencesUtils.contains("drivekit-autostart")) {
            TripAnalysisConfig.autostart = DriveKitSharedPreferencesUtils.getBoolean("drivekit-autostart", false)
            activateAutoStart(TripAnalysisConfig.autostart)
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-crash-detection")) {
            TripAnalysisConfig.crashDetection = DriveKitSharedPreferencesUtils.getBoolean("drivekit-crash-detection", false)
            activateCrashDetection(TripAnalysisConfig.crashDetection)
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-crash-detection-user-feedback-config")) {
            // The stored config is passed to enableCrashFeedback, which switches crash detection
            // on and persists it as true, whatever the crash-detection key restored just above.
            val dkCrashFeedbackConfig = DriveKitSharedPreferencesUtils.getSerializable("drivekit-crash-detection-user-feedback-config", DKCrashFeedbackConfig::class.java) as DKCrashFeedbackConfig
            TripAnalysisConfig.crashFeedbackConfig = dkCrashFeedbackConfig
            enableCrashFeedback(dkCrashFeedbackConfig)
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-beacon-required")) {
            TripAnalysisConfig.beaconRequired = DriveKitSharedPreferencesUtils.getBoolean("drivekit-beacon-required", false)
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-bluetooth-device-required")) {
            TripAnalysisConfig.bluetoothDeviceRequired = DriveKitSharedPreferencesUtils.getBoolean("drivekit-bluetooth-device-required", false)
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-share-position")) {
            TripAnalysisConfig.enableSharePosition = DriveKitSharedPreferencesUtils.getBoolean("drivekit-share-position", false)
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-vehicle-id")) {
            TripAnalysisConfig.vehicleId = DriveKitSharedPreferencesUtils.getString("drivekit-vehicle-id")
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-vehicle")) {
            TripAnalysisConfig.vehicle = DriveKitSharedPreferencesUtils.getSerializable("drivekit-vehicle", Vehicle::class.java) as Vehicle
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-time-out")) {
            // Within the shown code only setStopTimeOut writes this key, and it stores values
            // already clamped to 120..480 seconds.
            TripAnalysisConfig.stopTimeOut = DriveKitSharedPreferencesUtils.getInt("drivekit-time-out", 240)
        }
        // Either key is enough to read both beacon lists. The scanner is then configured with
        // TripAnalysisConfig.allBeacons, not with just one of them.
        if (DriveKitSharedPreferencesUtils.contains("drivekit-beacons")
            || DriveKitSharedPreferencesUtils.contains("drivekit-vehicles-beacons")
        ) {
            // The token's runtime type carries List<BeaconData>, which a plain class literal
            // cannot express for generic deserialization.
            TripAnalysisConfig.beacons = DriveKitSharedPreferencesUtils.getSerializableList(
                "drivekit-beacons", BeaconListTypeToken().type
            ) as List<BeaconData>

            TripAnalysisConfig.beaconsVehicles =
                    DriveKitSharedPreferencesUtils.getSerializableList(
                        "drivekit-vehicles-beacons",
                        BeaconListTypeToken().type
                    ) as List<BeaconData>
            configureBeaconScanner(TripAnalysisConfig.allBeacons)
        }
        // The Bluetooth lists are only copied into config; no receiver or scanner is reconfigured
        // here.
        if (DriveKitSharedPreferencesUtils.contains("drivekit-bluetooth-devices")
            || DriveKitSharedPreferencesUtils.contains("drivekit-vehicles-bluetooth-devices")
        ) {
            TripAnalysisConfig.bluetoothDevices = DriveKitSharedPreferencesUtils.getSerializableList(
                "drivekit-bluetooth-devices",
                BluetoothDataListTypeToken().type
            ) as List<BluetoothData>
            TripAnalysisConfig.bluetoothDevicesVehicles = DriveKitSharedPreferencesUtils.getSerializableList(
                "drivekit-vehicles-bluetooth-devices",
                BluetoothDataListTypeToken().type
            ) as List<BluetoothData>
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-vehicles-config-takeover")) {
            TripAnalysisConfig.vehiclesConfigTakeover = DriveKitSharedPreferencesUtils.getBoolean("drivekit-vehicles-config-takeover", false)
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-auto-cancel-trip-max-speed")) {
            // Going through the setter clamps the stored value to 50..1500 again and writes it
            // back.
            setAutoCancelTripMaxSpeed(
                DriveKitSharedPreferencesUtils.getFloat("drivekit-auto-cancel-trip-max-speed").toDouble()
            )
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-monitor-potential-trip-start")) {
            // The setter also refreshes the autostart modes when config.autoStartActivate is
            // false.
            setMonitorPotentialTripStart(
                DriveKitSharedPreferencesUtils.getBoolean("drivekit-monitor-potential-trip-start", false)
            )
        }

        DbVehicleAccess.registerListener("DriveKitTripAnalysis", vehicleUpdateListener)
        vehicleUpdateListener.onVehicleUpdated()
        // Registered on every initialize, before the geofence setup and before the notification
        // channel exists.
        registerBluetoothReceiver()

        // The `!!` makes initialize throw a NullPointerException if DriveKit has no application
        // context yet.
        val geofencingClient = LocationServices.getGeofencingClient(DriveKit.applicationContext!!)

        GeofenceManager.geofencingClient = geofencingClient
        val intent = Intent(DriveKit.applicationContext, GeofenceReceiver::class.java)
        // From API 31 a PendingIntent must declare its mutability. The geofence broadcast is made
        // mutable so the location service can add the geofence event to the intent, and older
        // versions use FLAG_UPDATE_CURRENT. Request code 0 with the same intent gives back a
        // matching PendingIntent on repeated initialize calls.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                DriveKit.applicationContext,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                DriveKit.applicationContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // GeofenceManager keeps both the client and this intent for its later geofence requests
        // and for resetGeofence.
        GeofenceManager.pendingIntent = pendingIntent


        // Creates the channel during initialize, before any trip notification is shown.
        createChannelNotification(tripNotification)
        // Needs WorkManager and saved trip files; see checkOrphansRepostTripsFiles.
        checkOrphansRepostTripsFiles()
        logPermissionsState()
        registerBluetoothSensorReceiver()
    }

    /**
     * Returns the current state of the trip recorder.
     *
     * @return The current [State] of the trip recorder.
     */
    fun getRecorderState(): State = RecorderStateManager.recorder.getCurrentState()

    /**
     * Starts a trip manually.
     *
     * This can only be executed if the Trip Analysis module is fully configured.
     */
    fun startTrip() {
        // An uninitialized module throws here. A module that is initialized while
        // DriveKit.isConfigured() is false silently does nothing.
        checkInitialization()
        if (DriveKit.isConfigured()) {
            RecorderStateManager.recorder.start(StartMode.MANUAL)
        }
    }

    /**
     * Stops the current trip.
     */
    fun stopTrip() {
        // Unlike startTrip, this runs no initialization check and goes straight to the recorder.
        RecorderStateManager.recorder.stop()
    }

    /**
     * Cancels the current trip.
     */
    fun cancelTrip() {
        // USER marks a cancellation asked for by the app, as opposed to CancelTrip.RESET used by
        // reset.
        RecorderStateManager.recorder.cancel(CancelTrip.USER)
    }

    /**
     * Checks whether a trip is currently being recorded.
     *
     * @return true if a trip is being recorded, false otherwise.
     */
    fun isTripRunning(): Boolean = RecorderStateManager.recorder.getCurrentState() != State.INACTIVE

    /**
     * Enables/disables autostart.
     *
     * @param activate true to enable autostart, false to disable it.
     */
    fun activateAutoStart(activate: Boolean) {
        // Changes only the app-level flag and keeps the current vehicleAutoStart and
        // monitorPotentialTripStart values.
        activateAutoStart(
            activate,
            TripAnalysisConfig.vehicleAutoStart,
            TripAnalysisConfig.monitorPotentialTripStart
        )
    }

    internal fun activateAutoStart(
        activate: Boolean,
        vehicleActivate: Boolean,
        potentialTripStart: Boolean
    ) {
        // Throws before anything is changed or persisted.
        checkInitialization()
        TripAnalysisConfig.autostart = activate
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-autostart",
            activate
        )
        // Without a context, the flag and preference are still saved, but AutoStartMode is left
        // untouched.
        if (DriveKit.applicationContext != null) {
            // Sampling needs both the app-level and the vehicle-level flag. For example,
            // activate=true with vehicleActivate=false gives sampling=false. Transition follows
            // potentialTripStart alone, even when activate is false.
            AutoStartMode.sampling = activate && vehicleActivate
            AutoStartMode.transition = potentialTripStart
            AutoStartMode.refresh()
        }
    }

    /**
     * Enables/disables automatic crash detection.
     *
     * @param activate true to enable crash detection, false to disable it.
     */
    fun activateCrashDetection(activate: Boolean) {
        checkInitialization()
        // Enabling only stores and persists the flag; this method itself never starts detection,
        // it only stops it.
        TripAnalysisConfig.crashDetection = activate
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-crash-detection",
            activate
        )
        // Crash detection is stopped when disabled or when the required sensors are missing.
        if (!activate || !CrashDetectionManager.hasRequiredSensors) {
            CrashDetectionManager.stop()
        }
    }

    /**
     * Evaluated once, when the object is first initialized, not on each read.
     */
    val isCrashDetectionAvailable: Boolean = CrashDetectionManager.hasRequiredSensors

    /**
     * Enables auto-cancellation thanks to the max speed.
     *
     * @param value: (usable range [50 ; 1500]).
     */
    fun setAutoCancelTripMaxSpeed(value: Double) {
        // Examples: 30 becomes 50, 2000 becomes 1500, and 120 stays 120. The error is logged only
        // when the value changed.
        val clippedValue = value.coerceIn(50.0, 1500.0)
        if (value != clippedValue) {
            DriveKitLog.e(
                TAG,
                "autoCancelTripMaxSpeed value ($value) must be between " +
                        "50.0 inclusive and " +
                        "1500.0 inclusive. It has " +
                        "been forced to $clippedValue"
            )
        }
        // Saved as a Float, which initialize reads back with getFloat and converts to Double.
        config.autoCancelTripMaxSpeed = clippedValue
        DriveKitSharedPreferencesUtils.setFloat(
            "drivekit-auto-cancel-trip-max-speed",
            clippedValue.toFloat()
        )
    }

    /**
     * Returns whether potential trip starts are monitored.
     */
    fun getMonitorPotentialTripStart() = config.monitorPotentialTripStart

    /**
     * Configures whether potential trip starts are monitored.
     */
    fun setMonitorPotentialTripStart(value: Boolean) {
        config.monitorPotentialTripStart = value
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-monitor-potential-trip-start",
            value
        )
        // With config.autoStartActivate true, only the stored value changes here and AutoStartMode
        // is not refreshed.
        if (!config.autoStartActivate) {
            activateAutoStart(config.autostart, config.vehicleAutoStart, value)
        }
    }

    /**
     * Configures crash feedback. Crash detection is enabled as well.
     *
     * @param config crash feedback configuration.
     */
    fun enableCrashFeedback(config: DKCrashFeedbackConfig) {
        checkInitialization()
        // Feedback is tied to detection, so detection is switched on first, which also writes
        // drivekit-crash-detection as true.
        activateCrashDetection(true)
        TripAnalysisConfig.crashFeedbackConfig = config
    }

    /**
     * Disables crash feedback.
     */
    fun disableCrashFeedback() {
        // After this, crashInfo is null, so a later sendUserFeedback fails at once with FAILED.
        TripAnalysisConfig.crashFeedbackConfig = null
        CrashFeedbackManager.isFeedbackActive = false
        CrashFeedbackManager.crashInfo = null
        // The pending crash list is cleared while holding CrashFeedbackManager.lock.
        synchronized(CrashFeedbackManager.lock) {
            CrashFeedbackManager.pendingCrashes.clear()
        }
    }

    /**
     * Sets a listener for the crash feedback.
     *
     * @param listener listener for the crash feedback alert.
     */
    fun setCrashFeedbackListener(listener: DKCrashFeedbackListener?) {
        crashFeedbackListener = listener
    }

    /**
     * Returns the TripAnalysisConfig object itself, so reads through it see live values, not a
     * snapshot.
     */
    val config
        get() = TripAnalysisConfig

    /**
     * Updates the configuration for a vehicle's Bluetooth devices.
     *
     * @param devices list of [BluetoothData] representing the Bluetooth devices.
     */
    fun setBluetoothDevices(devices: List<BluetoothData>) {
        // This is the app-provided list. The vehicle-derived list is kept apart by
        // setBluetoothDevicesVehicles under its own key, and initialize restores both.
        TripAnalysisConfig.bluetoothDevices = devices
        DriveKitSharedPreferencesUtils.setSerializableList(
            "drivekit-bluetooth-devices",
            devices
        )
    }

    internal fun setBluetoothDevicesVehicles(bluetoothDevices: List<BluetoothData>) {
        // Internal counterpart for devices that come from vehicles, persisted under
        // drivekit-vehicles-bluetooth-devices.
        TripAnalysisConfig.bluetoothDevicesVehicles = bluetoothDevices
        DriveKitSharedPreferencesUtils.setSerializableList(
            "drivekit-vehicles-bluetooth-devices",
            bluetoothDevices
        )
    }
    /**
     * Configures the inactivity timeout that will stop the current trip.
     * The timeout must be between 2 and 8 minutes. Default value : 4 minutes.
     *
     * @param timeOutInSec timeout, in seconds.
     */
    fun setStopTimeOut(timeOutInSec: Int) {
        // Examples: 60 becomes 120, 600 becomes 480, and 300 is kept as is. The clamped value is
        // what gets persisted.
        var configuredTimeOut = timeOutInSec
        if (configuredTimeOut < 2 * 60) {
            configuredTimeOut = 2 * 60
        } else if (configuredTimeOut > 8 * 60) {
            configuredTimeOut = 8 * 60
        }
        TripAnalysisConfig.stopTimeOut = configuredTimeOut
        DriveKitSharedPreferencesUtils.setInt(
            "drivekit-time-out",
            configuredTimeOut
        )
    }

    /**
     * Configures the list of beacons.
     *
     * @param beacons list of beacons.
     */
    fun setBeacons(beacons: List<BeaconData>) {
        // The preference is written before configureBeaconScanner runs. That call throws if the
        // module is not initialized and otherwise reconfigures the scanner with allBeacons.
        TripAnalysisConfig.beacons = beacons
        DriveKitSharedPreferencesUtils.setSerializableList(
            "drivekit-beacons",
            beacons
        )
        configureBeaconScanner(TripAnalysisConfig.allBeacons)
    }

    internal fun setBeaconsVehicles(beacons: List<BeaconData>) {
        // Same flow as setBeacons, for the vehicle-derived beacons under
        // drivekit-vehicles-beacons.
        TripAnalysisConfig.beaconsVehicles = beacons
        DriveKitSharedPreferencesUtils.setSerializableList(
            "drivekit-vehicles-beacons",
            beacons
        )
        configureBeaconScanner(TripAnalysisConfig.allBeacons)
    }

    /**
     * Configures whether a beacon is required.
     *
     * @param beaconRequired required beacon flag.
     */
    fun setBeaconRequired(beaconRequired: Boolean) {
        // Persisted so that initialize can restore it.
        TripAnalysisConfig.beaconRequired = beaconRequired
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-beacon-required",
            beaconRequired
        )
    }

    /**
     * Configures whether a bluetooth device is required.
     *
     * @param required required bluetooth device flag.
     */
    fun setBluetoothDeviceRequired(required: Boolean) {
        // Persisted so that initialize can restore it.
        TripAnalysisConfig.bluetoothDeviceRequired = required
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-bluetooth-device-required",
            required
        )
    }

    val autoCancelTripMaxSpeed: Double
        /**
         * Returns the auto-cancel trip max speed, between [50 ; 1500].
         */
        get() = config.autoCancelTripMaxSpeed

    /**
     * Computed from the current time on every read; it falls back to UNKNOWN when
     * WorkingHoursManager returns null.
     */
    val logbookTripType: LogbookType
        /**
         * Returns the logbook trip's type for the current time.
         */
        get() = WorkingHoursManager.getLogbookType(Calendar.getInstance()) ?: LogbookType.UNKNOWN

    /**
     * Configures the id of the vehicle to associate with a trip.
     *
     * @param vehicleId id of the vehicle to configure, null to remove it.
     */
    fun setVehicleId(vehicleId: String?) {
        // A null id removes the preference, so a later initialize keeps the default instead of
        // restoring an old id.
        TripAnalysisConfig.vehicleId = vehicleId
        vehicleId?.let {
            DriveKitSharedPreferencesUtils.setString(
                "drivekit-vehicle-id",
                vehicleId
            )
        } ?: run {
            DriveKitSharedPreferencesUtils.remove("drivekit-vehicle-id")
        }
    }

    /**
     * Configures the vehicle.
     *
     * @param vehicle vehicle.
     */
    fun setVehicle(vehicle: Vehicle) {
        // initialize restores this value by casting getSerializable back to Vehicle.
        TripAnalysisConfig.vehicle = vehicle
        DriveKitSharedPreferencesUtils.setSerializable(
            "drivekit-vehicle",
            vehicle
        )
    }

    /**
     * Configures the vehicle.
     *
     * @param vehicle vehicle.
     */
    @Deprecated(message= "Please use the new Vehicle model", ReplaceWith(
        "Vehicle", "com.melnebex.drivekit.databaseutils.entity.Vehicle"
    )
    )
    fun setVehicle(vehicle: com.melnebex.drivekit.tripanalysis.entity.Vehicle) {
        // Converts the old model and delegates, so storage always holds the new Vehicle type.
        setVehicle(vehicle.convertToNewVehicle())
    }

    /**
     * Configures meta data that will be associated with a trip.
     *
     * @param metaData map of meta data, null to delete.
     */
    fun setTripMetaData(metaData: HashMap<String, String>?) {
        // The map is stored as a Gson JSON string. A null map deletes the key instead of storing
        // anything.
        metaData?.let {
            DriveKitSharedPreferencesUtils.setString(
                "drivekit-meta-data",
                Gson().toJson(metaData)
            )
        } ?: run { deleteTripMetaData() }
    }

    /**
     * Updates a meta data that will be associated with a trip.
     *
     * @param key key of the meta data.
     * @param value to update : null to delete.
     */
    fun updateTripMetaData(key: String, value: String?) {
        // Read-modify-write on the stored map. Example: with {"a":"1"} stored,
        // updateTripMetaData("b","2") stores {"a":"1","b":"2"}, while updateTripMetaData("a",
        // null) leaves the map empty and the key is deleted.
        val metaData : HashMap<String, String> = getTripMetaData() ?: HashMap<String, String>()
        if (value != null) {
            metaData.put(key, value)
        } else {
            metaData.remove(key)
        }
        // An empty map is never stored, so getTripMetaData returns null rather than an empty map.
        if (metaData.isEmpty()) {
            deleteTripMetaData()
        } else {
            setTripMetaData(metaData)
        }
    }

    fun getTripMetaData(): HashMap<String, String>? {
        // Returns null when nothing is stored. MetaDataTypeToken gives Gson the HashMap<String,
        // String> type needed to rebuild the map.
        return if (DriveKitSharedPreferencesUtils.contains("drivekit-meta-data")) {
            val listType = MetaDataTypeToken().type
            Gson().fromJson<HashMap<String, String>>(
                DriveKitSharedPreferencesUtils.getString("drivekit-meta-data"),
                listType
            )
        } else {
            null
        }
    }

    fun deleteTripMetaData() {
        // Removes all trip metadata at once.
        DriveKitSharedPreferencesUtils.remove("drivekit-meta-data")
    }

    fun deleteTripMetaData(key: String) {
        // With no stored metadata nothing happens. Removing the last key deletes the whole entry.
        getTripMetaData()?.let {
            it.remove(key)
            if (it.isEmpty()) {
                deleteTripMetaData()
            } else {
                setTripMetaData(it)
            }
        }

    }

    /**
     * Configures whether the position is shared.
     *
     * @param enable sharing position flag.
     */
    fun enableSharePosition(enable: Boolean) {
        // Persisted so that initialize can restore it.
        TripAnalysisConfig.enableSharePosition = enable
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-share-position",
            enable
        )
    }

    /**
     * Configures whether the vehicles config takeover is enabled.
     *
     * @param vehiclesConfigTakeOver takeover enable flag.
     */
    fun setVehiclesConfigTakeover(vehiclesConfigTakeOver: Boolean) {
        // Persisted so that initialize can restore it.
        TripAnalysisConfig.vehiclesConfigTakeover = vehiclesConfigTakeOver
        DriveKitSharedPreferencesUtils.setBoolean(
            "drivekit-vehicles-config-takeover",
            vehiclesConfigTakeOver
        )
    }


    val isConfigured: Boolean
        get() = TripAnalysisConfig.tripNotification != null && DriveKit.applicationContext != null

    private fun checkInitialization() {
        if (!isConfigured) throw DriveKitTripAnalysisNotInitialized()
    }

    /**
     * Reposts the locally saved trips, if any.
     */
    override fun checkTripToRepost() {
        // While a pass runs, the flag stays true until RepostFinishedListener clears it.
        if (!isCheckTripPostRunning) {
            isCheckTripPostRunning = true

            val checkRepostListener = RepostFinishedListener()
            // Pending repost workers with this tag are cancelled before the files are reposted
            // directly here.
            WorkManager.getInstance(DriveKit.applicationContext!!)
                .cancelAllWorkByTag("drivekit-repost-trip-worker-tag")
            // listTripFiles may return null or an empty list. Otherwise reposting starts at index
            // 0, and the delegate reports completion to checkRepostListener.
            val tripFiles = TripReposter.listTripFiles()
            if (!tripFiles.isNullOrEmpty()) {
                TripReposter.repostTrips(
                    tripFiles,
                    0,
                    CheckRepostListenerDelegate(checkRepostListener)
                )
            } else {
                DriveKitLog.i(TAG, "No trip to repost")
                // With nothing to repost, the finish callback is called directly so the running
                // flag is cleared.
                checkRepostListener.onCheckRepostFinished()
            }
        } else {
            DriveKitLog.i(TAG, "CheckTripToRepost is already running")
        }
    }

    /**
     * Runs during initialize. For each saved trip file, it looks up WorkManager work tagged with
     * that file name and schedules a repost when there is none, or when any entry is FAILED,
     * BLOCKED or CANCELLED. A file with a single ENQUEUED worker is left alone.
     */
    private fun checkOrphansRepostTripsFiles() {
        TripReposter.listTripFiles()?.let {
            if (it.isNotEmpty()) {
                for (fileName: String in it) {
                    val workInfos =
                        WorkManager.getInstance(DriveKit.applicationContext!!)
                            .getWorkInfosByTag(fileName)
                    try {
                        // get() blocks the calling thread until WorkManager answers. Any exception
                        // skips that file and the loop moves on to the next one.
                        val statuses = workInfos.get();
                        if (statuses.isEmpty() || statuses.any { workStatus -> workStatus.state == WorkInfo.State.FAILED || workStatus.state == WorkInfo.State.BLOCKED || workStatus.state == WorkInfo.State.CANCELLED }) {
                            PostTripManager().scheduleRepost(fileName)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    private fun configureBeaconScanner(beacons: List<BeaconData>) {
        // Throws before touching the scanner, so callers such as setBeacons and reset need an
        // initialized module.
        if (!isConfigured) throw DriveKitTripAnalysisNotInitialized()
        // Both branches unregister the listener first; only a non-empty list registers it again.
        if (beacons.isEmpty()) {
            BeaconScanner.unregisterListener(
                BeaconAutoStartListener,
                DriveKit.applicationContext!!
            )
        } else {
            BeaconScanner.unregisterListener(
                BeaconAutoStartListener,
                DriveKit.applicationContext!!
            )
            BeaconScanner.registerListener(
                BeaconAutoStartListener,
                DriveKit.applicationContext!!
            )
        }
    }

    /**
     * Returns the list of paired Bluetooth devices.
     *
     * Requires the `BLUETOOTH_SCAN` and `BLUETOOTH_CONNECT` permissions if API >= 31.
     *
     * @return list of paired [BluetoothData] devices.
     */
    fun getBluetoothPairedDevices(): List<BluetoothData> {
        // The result is empty when the permission check fails, the device has no adapter, or
        // nothing is bonded. The check comes first because reading bondedDevices requires
        // BLUETOOTH_CONNECT from API 31.
        val pairedDevices: MutableList<BluetoothData> = ArrayList<BluetoothData>()

        if (hasBluetoothPermission()) {
            val bluetoothManager : BluetoothManager= DriveKit.applicationContext!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter : BluetoothAdapter? = bluetoothManager.adapter
            if (bluetoothAdapter != null) {
                if (!CollectionUtils.isEmpty(bluetoothAdapter.bondedDevices)) {
                    val bondedDevices: Set<BluetoothDevice> = bluetoothAdapter.bondedDevices
                    for (device : BluetoothDevice in bondedDevices) {
                        // Each bonded device becomes a BluetoothData made from its address and
                        // name.
                        val address = device.address
                        val name = device.name
                        pairedDevices.add(BluetoothData(address, name))
                    }
                } else {
                    DriveKitLog.i(TAG, "No devices paired to the smartphone yet")
                }
            }
        }
        return pairedDevices
    }

    /**
     * Resets the module: cancels any running trip, clears saved trip files and data, and resets configuration.
     */
    fun reset() {
        // Autostart is set back to enabled, with its preference written as true, before the trip
        // is cancelled.
        activateAutoStart(true)
        // RESET distinguishes this cancellation from a user cancel.
        RecorderStateManager.recorder.cancel(CancelTrip.RESET)
        TripAnalysisConfig.cleanConfig()
        // An empty list only unregisters the beacon listener.
        configureBeaconScanner(emptyList())
        // A sync cancelled by DriveKit's reset never answers: its callback would block every later sync.
        WorkingHoursManager.listenerHolder.listener = null
        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
        val directory: File = DriveKit.applicationContext!!.filesDir
        // Deletes every file in filesDir whose name contains "trip". list returns null when the
        // directory can't be read, hence orEmpty.
        for (fileName in directory.list { _, name -> name.contains("trip") }.orEmpty()) {
            val file = File(directory, fileName)
            if (file.exists()) {
                file.delete()
            }
        }
        DriveKitSharedPreferencesUtils.remove("drivekit-cancel")
        DriveKitSharedPreferencesUtils.remove("drivekit-beacon-cancel")
        DriveKitSharedPreferencesUtils.remove("drivekit-is-valid")
        DriveKitSharedPreferencesUtils.remove("drivekit-working-hours")
        // Geofence state is reset after the preferences are cleared.
        GeofenceManager.resetGeofence()
        DriveKitLog.i(TAG, "Module has been reset")
    }

    /**
     * Get working hours configuration
     */
    @JvmOverloads
    fun getWorkingHours(listener: SyncWorkingHoursQueryListener,
                        syncType: SynchronizationType = SynchronizationType.DEFAULT) {
        when(syncType) {
            // DEFAULT and SYNC_ONLY behave the same here: they always try the server.
            SynchronizationType.DEFAULT, SynchronizationType.SYNC_ONLY -> {
                // Only the latest listener is kept, and a GET is queued only when no listener was
                // pending. Two calls before a response therefore send one request, and the holder
                // keeps just the second caller's listener.
                val isEmptyListener = WorkingHoursManager.listenerHolder.listener == null
                WorkingHoursManager.listenerHolder.listener = WorkingHoursSyncListener(listener)
                if (isEmptyListener) {
                    NetworkingTaskManager.addRequest(
                        Method.GET,
                        TripUrls.workingHoursUrl,
                        "drivekit-working-hours-sync",
                        null,
                        null,
                        null,
                        true
                    )
                }
            }
            SynchronizationType.CACHE -> {
                // CACHE answers synchronously with SUCCESS and whatever
                // WorkingHoursManager.getWorkingHours returns, with no network call.
                listener.onResponse(SyncWorkingHoursStatus.SUCCESS, WorkingHoursManager.getWorkingHours())
            }
        }
    }

    /**
     * Update working hours configuration
     */
    fun updateWorkingHours(
        workingHours: DKWorkingHours,
        listener: UpdateWorkingHoursQueryListener
    ) {
        // The listener is registered under "drivekit-working-hours-update" before the POST with
        // that same key is queued, so the response can be matched to it.
        NetworkingTaskManager.registerRequestListener(
            "drivekit-working-hours-update",
            UpdateWorkingHoursRequest(
                workingHours,
                UpdateWorkingHoursListenerAdapter(listener)
            )
        )

        // Each day is converted into its request form, with the day sent as its toString value.
        // The inside and outside hours below are sent by enum name.
        val days = workingHours.dayConfiguration.map {
            DKWorkingHoursDayConfigurationDataRequest(
                it.day.toString(),
                it.entireDayOff,
                it.reverse,
                it.startTime,
                it.endTime
            )
        }
        val workingHoursDataRequest =
            WorkingHoursDataRequest(workingHours.enable, workingHours.insideHours.name, workingHours.outsideHours.name, days)
        NetworkingTaskManager.addRequest(
            Method.POST,
            TripUrls.workingHoursUrl,
            "drivekit-working-hours-update",
            null,
            null,
            workingHoursDataRequest,
            true
        )
    }

    private fun createChannelNotification(tripNotification: TripNotification) {
        // Notification channels exist only from API 26. Below that nothing is created here.
        val channelId = tripNotification.channelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows the trip notification without sound.
            val serviceChannel = NotificationChannel(
                channelId,
                tripNotification.channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            val manager: NotificationManager =
                DriveKit.applicationContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(serviceChannel)
        }
    }

    private fun logPermissionsState() {

        // Each status is compared to VALID, so any other status logs false. These values are only
        // logged and change no behaviour.
        val isLocationValid =
            DiagnosisHelper.getPermissionStatus(DriveKit.applicationContext!!, PermissionType.LOCATION) == PermissionStatus.VALID
        val isActivityValid =
            DiagnosisHelper.getPermissionStatus(DriveKit.applicationContext!!, PermissionType.ACTIVITY) == PermissionStatus.VALID
        val isNearbyValid =
            DiagnosisHelper.getPermissionStatus(DriveKit.applicationContext!!, PermissionType.NEARBY) == PermissionStatus.VALID
        val isBatteryOptimizationIgnored = DiagnosisHelper.getBatteryOptimizationsStatus(
            DriveKit.applicationContext!!
        ) == PermissionStatus.VALID
        DriveKitLog.i(
            TAG,
            "Initialization (isLocationValid=$isLocationValid | isActivityValid=$isActivityValid | isNearbyValid=$isNearbyValid | isBatteryOptimizationIgnored=$isBatteryOptimizationIgnored)"
        )
    }

    private fun registerBluetoothReceiver() {
        // Listens for ACL connect and disconnect events. Each call registers a new
        // BluetoothReceiver instance.
        val bluetoothEventFilter = IntentFilter()
        bluetoothEventFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        bluetoothEventFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        DriveKit.applicationContext!!.registerReceiver(BluetoothReceiver(), bluetoothEventFilter)
        DriveKitLog.i(TAG, "BluetoothEventReceiver successfully registered")
    }

    private fun registerBluetoothSensorReceiver() {
        // Without API 26 and the Bluetooth permission, no receiver is registered and adapter state
        // changes are not received through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasBluetoothPermission()) {
            val receiver = BluetoothSensorReceiver()
            val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            DriveKit.applicationContext!!.registerReceiver(receiver, filter)
        }
    }

    private fun hasBluetoothPermission(): Boolean {
        // Example: on API 31 with an app targeting API 30, the legacy BLUETOOTH permission plus
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are all required. Below API 31 the method returns
        // true without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (DriveKit.applicationContext!!.applicationInfo.targetSdkVersion <= Build.VERSION_CODES.R) {
                if (DriveKit.applicationContext!!.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return ContextCompat.checkSelfPermission(
                DriveKit.applicationContext!!,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        DriveKit.applicationContext!!,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    /**
     * Sets the crash feedback timer, in seconds, and resets the alert state.
     */
    fun setCrashFeedbackTimer(timeout: Int) {
        // The new countdown is stored before the alert state is reset.
        CrashFeedbackManager.countdownSeconds = timeout
        CrashFeedbackManager.resetAlertState()
    }

    /**
     * Stops the crash feedback timer.
     */
    fun stopCrashFeedbackTimer() {
        CrashFeedbackManager.resetAlertState()
    }

    fun sendUserFeedback(
        feedbackType: CrashFeedbackType,
        severity: CrashFeedbackSeverity,
        listener: CrashUserFeedbackListener
    ) {
        // A local copy allows the smart cast and stays fixed, even if disableCrashFeedback clears
        // the field during this call.
        val crashInfo = CrashFeedbackManager.crashInfo
        if (crashInfo == null) {
            DriveKitLog.e(TAG, "Could not send user feedback : crashInfo is null")
            listener.onFeedbackSent(CrashFeedbackStatus.FAILED)
        }
        else {
            // Sensor data is collected and then handed to FeedbackSensorDataListener together with
            // the crash info, type and severity. The final status reaches the caller through
            // FeedbackForwardingListener.
            CrashFeedbackManager.collectSensorData(
                    FeedbackSensorDataListener(
                        crashInfo,
                        feedbackType,
                        severity,
                        FeedbackForwardingListener(
                            listener
                        )
                    )
                )
        }
    }

}
