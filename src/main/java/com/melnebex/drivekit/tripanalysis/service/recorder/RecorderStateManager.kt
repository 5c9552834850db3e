/*
 * Holds the live trip-recording state as one shared object and reacts to location fixes, GPS
 * status changes and beacon scan results. Assigning stateMachine does most of the coordination: it
 * updates trip monitoring, notifies the trip listener, arms or tears down the beacon reader,
 * flushes queued crashes and resets the stopping buffer. Location fixes always go into
 * currentTrip, and during STOPPING also into stoppingTrip, each tagged with the latest orientation
 * angles and gyroscope rotation rate from the two sensor listeners. Beacon validation repeats a 5
 * s delay and a scan of up to 60 s, counting each result in handleBeaconScanResult until a beacon
 * is confirmed or four scans are counted. cancelTrip records the reason, sends the cancel request,
 * broadcasts it and wakes any thread waiting on stateLock.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.content.Intent
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.access.AccessRightListener
import com.melnebex.drivekit.core.access.AccessType
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.TripUrls
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import com.melnebex.drivekit.tripanalysis.model.crashdetection.isBatteryOptimizationDisabled
import com.melnebex.drivekit.tripanalysis.model.crashdetection.standardDeviation
import com.melnebex.drivekit.tripanalysis.model.crashdetection.toDegreesTenths
import com.melnebex.drivekit.tripanalysis.networking.SharePositionSender
import com.melnebex.drivekit.tripanalysis.networking.cancelTrip.CancelTripInfo
import com.melnebex.drivekit.tripanalysis.networking.cancelTrip.CancelTripRequestListener
import com.melnebex.drivekit.tripanalysis.networking.cancelTrip.CancelTripStatusHandler
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionStateConfig
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCallMonitor
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorDataListener
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorDispatcher
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursManager
import com.melnebex.drivekit.tripanalysis.utils.RotationConverter
import com.melnebex.drivekit.tripanalysis.utils.SensorEventBuffer
import kotlin.math.roundToInt

internal object RecorderStateManager : LocationListener, GpsStatus.Listener, BeaconListener {

    private const val TAG = "DriveKit Trip Analysis"

    /**
     * Monitor that cancelTrip notifies once the cancel request and broadcast have been issued, so
     * a thread waiting on it can continue.
     */
    internal val stateLock = java.lang.Object()

    var recording: Boolean = false
    /**
     * Bound to the looper of the thread that first touches this object; if that thread has none it
     * stays null and every handler?.post call is skipped, so beacon scans and their timeouts never
     * run.
     */
    var handler = Looper.myLooper()?.let { Handler(it) }
    var startMode: StartMode = StartMode.GPS
        private set
    /**
     * Measured on the elapsedRealtime clock so onGpsStatusChanged can compare it with the current
     * uptime and ignore wall-clock changes.
     */
    var lastLocationTime: Long = SystemClock.elapsedRealtime()
    /**
     * A trip held back while beacon validation runs: a beacon seen during validation discards it,
     * and four counted scans without a confirmed beacon restore it as currentTrip.
     */
    var bufferedTrip: RecordedData? = null
    /**
     * Exists only while the state is STOPPING; the stateMachine setter creates it on entry and
     * clears it on every other state.
     */
    var stoppingTrip: RecordedData? = null
    var currentTrip: RecordedData = RecordedData()
    val tripMonitor = RecorderBluetoothInfo()
    val availabilityCallback = DeviceUsageMonitor()
    internal var gpsAvailable: Boolean = true

    internal var tripPaused = false
    var lastEventTime = 0L
    var sharePosition: SharePositionSender? = null

    /**
     * Set by handleBeaconScanResult; checkTripCancellation reads it only when both a beacon and a
     * Bluetooth device are required.
     */
    var tripCancelPending = false
    /**
     * False only while a validation scan is in progress; beaconFound ignores results while it is
     * true, so each scan is counted once.
     */
    private var beaconScanIdle = true
    internal var beaconTracker = BeaconTracker()
    internal var phoneCallMonitor: PhoneCallMonitor? = null
    internal val recorder = TripRecorder

    /**
     * Latest orientation in tenths of a degree, written by the quaternion listener and copied into
     * each recorded location.
     */
    private var angleX: Short = 0
    private var angleY: Short = 0
    private var angleZ: Short = 0

    var referenceValue: Double = 0.0

    /**
     * Sum of the three gyroscope axis standard deviations over the last closed window, times ten
     * and rounded, e.g. 0.12 + 0.05 + 0.03 = 0.20 gives 2.
     */
    private var rotationRate: Short = 0

    /**
     * Passed to the cancel request and to CrashDetectionManager.start; it stays empty until
     * something assigns it.
     */
    var tripId: String = ""

    /** The trip's first fix, in ms (crash parameters). */
    val tripStartDate: Long
        get() = (currentTrip.startDate * 1000).toLong()

    /**
     * Assigning this property has side effects beyond storing it. Trip monitoring follows the new
     * state, the trip listener is told, the beacon reader is started or torn down, pending crashes
     * are flushed, and the stopping buffer is reset. All of this runs even when the same state is
     * assigned again.
     */
    // Starts as IdleState (INACTIVE with no teardown): InactiveState's init calls back into this
    // object's stateMachine, which is not set yet while the object is created.
    var stateMachine: TripRecorderListener = IdleState()
        set(value) {
            // The field is stored before anything else runs, so every stateMachine.state read
            // below sees the new state.
            field = value
            when (stateMachine.state) {
                State.STARTING, State.RUNNING -> {
                    tripPaused = false
                    // Monitoring is told whether this is the trip's first start (STARTING) or a
                    // resume (RUNNING).
                    tripMonitor.startMonitoring(stateMachine.state == State.STARTING)
                }
                State.PAUSED -> {
                    tripPaused = true
                    tripMonitor.stopMonitoring()
                }
                else -> {}
            }
            // The listener hears every assignment, including a repeat of the current state.
            if (TripAnalysisConfig.checkListenerValidity()) {
                val tripListener = TripAnalysisConfig.tripListener
                tripListener?.sdkStateChanged(stateMachine.state)
            }
            when (stateMachine.state) {
                State.INACTIVE -> {
                    // Going inactive shuts the beacon reader down fully: it is flagged off, its
                    // battery metadata is removed and its scanner is stopped, unregistered and
                    // dropped.
                    BeaconRecorder.readerRunning = false
                    DriveKitTripAnalysis.updateTripMetaData("beaconBattery", null)
                    BeaconRecorder.stopScanning()
                    BeaconRecorder.readerScanner?.unregisterListener(DriveKit.applicationContext)
                    BeaconRecorder.readerScanner = null
                }
                // A trip's start arms the beacon reader once per trip (RUNNING comes back after
                // each stop); RunningState starts it 500 m in.
                State.STARTING -> {
                    // The reader is only armed when at least one beacon is configured.
                    if (DriveKitTripAnalysis.config.allBeacons.isNotEmpty()) {
                        BeaconRecorder.readerRunning = true
                    }
                }
                else -> {}
            }
            // Entering an active state marks driving as detected. Queued crashes are posted and
            // cleared under the crash lock only if crash detection is enabled, access is granted
            // and the sensors are reliable; otherwise they stay queued for a later assignment.
            if (CrashDetectionStateConfig.activeStates.contains(stateMachine.state)) {
                CrashDetectionManager.drivingDetected = true
                if (TripAnalysisConfig.crashDetection &&
                    DriveKitAccess.hasAccess(AccessType.CRASH_DETECTION) &&
                    DKDeviceIdManager().sensorsReliable
                ) {
                    synchronized(CrashDetectionManager.lock) {
                        CrashDetectionManager.pendingCrashes?.let {
                            if (it.isNotEmpty()) {
                                it.forEach { crash -> CrashDetectionManager.postCrashData(crash) }
                                it.clear()
                            }
                        }
                    }
                }
            }
            // The new stopping buffer shares the trip's start date, which onLocationChanged uses
            // to decide which fixes it takes.
            if (stateMachine.state == State.STOPPING) {
                stoppingTrip = RecordedData()
                stoppingTrip?.startDate = currentTrip.startDate
            } else {
                stoppingTrip = null
            }
        }

    /**
     * Registered by startRunning when crash detection is enabled; each access-rights update starts
     * crash detection for the current tripId or stops it, depending on the new rights and sensor
     * reliability.
     */
    var accessRightListener: AccessRightListener = object : AccessRightListener {
        override fun onAccessRightsUpdated() {
            if (TripAnalysisConfig.crashDetection) {
                if (DriveKitAccess.hasAccess(AccessType.CRASH_DETECTION) && DKDeviceIdManager().sensorsReliable) {
                    CrashDetectionManager.start(tripId)
                } else {
                    CrashDetectionManager.stop()
                }
            }
        }
    }

    /**
     * Posted 60 s after a validation scan starts and cancelled by beaconFound, so it only runs
     * when no beacon answered; the scan still counts as one attempt.
     */
    private fun onBeaconScanTimeout() {
        BeaconScanner.restartScan(DriveKit.applicationContext!!)
        beaconScanIdle = true
        DriveKitLog.i(TAG, "Beacon scan time out reached")
        handleBeaconScanResult()
    }

    /**
     * A satellite update with no fix for 10 s or more marks GPS unavailable, e.g. a last fix 12
     * 000 ms ago fails 12 000 < 10 000, and a RUNNING trip then moves to StoppedState.
     */
    override fun onGpsStatusChanged(event: Int) {
        when (event) {
            GpsStatus.GPS_EVENT_FIRST_FIX -> gpsAvailable = true
            GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                gpsAvailable = SystemClock.elapsedRealtime() - lastLocationTime < 10000
                if (!gpsAvailable && stateMachine.state == State.RUNNING) {
                    stateMachine = StoppedState()
                }
            }
        }
    }

    /**
     * Only the first beacon of an active scan is handled; removeCallbacksAndMessages(null) cancels
     * the pending timeout along with anything else posted on this handler.
     */
    override fun beaconFound(beacon: BeaconInfo) {
        if (!beaconScanIdle) {
            beaconScanIdle = true
            handler?.removeCallbacksAndMessages(null)
            // Once a beacon is confirmed, further sightings are ignored. While RUNNING the beacon
            // is registered and the scan result evaluated; while STOPPING it is only kept as
            // pendingBeacon; in other states it is dropped.
            if (!beaconTracker.confirmed) {
                DriveKitLog.i(TAG, "Beacon seen during trip recording")
                if (stateMachine.state == State.RUNNING) {
                    beaconTracker.registerBeacon(Beacon(beacon.proximityUuid, beacon.major, beacon.minor))
                    handleBeaconScanResult()
                } else if (stateMachine.state == State.STOPPING) {
                    beaconTracker.pendingBeacon = Beacon(beacon.proximityUuid, beacon.major, beacon.minor)
                }
            }
        }
    }

    override fun beaconList(): List<BeaconData> {
        return TripAnalysisConfig.allBeacons
    }

    /**
     * Fires only with a valid token, potential-start monitoring enabled and no trip under way.
     * When motion was detected, only geozone or manual starts, or a device with battery
     * optimisation disabled, are passed on.
     */
    fun triggerPotentialTripStart(startMode: StartMode, isMovingDetected: Boolean) {
        if (DriveKit.isTokenValid() && TripAnalysisConfig.monitorPotentialTripStart && stateMachine.state == State.INACTIVE) {
            if (!isMovingDetected || startMode == StartMode.GEOZONE || startMode == StartMode.MANUAL || isBatteryOptimizationDisabled()) {
                TripAnalysisConfig.tripListener?.let {
                    DriveKitLog.i(TAG, "Potential trip start triggered: ${startMode.name}")
                    it.potentialTripStart(startMode)
                }
            } else {
                DriveKitLog.i(TAG, "Cannot trigger potentialTripStart : starting a foreground service on background was not allowed")
            }
        }
    }

    /**
     * MANUAL, SAME_DEVICE and both sensor reasons set the general cancel flag, NO_BEACON sets the
     * beacon flag, and other reasons persist nothing. Either way the request, broadcast and notify
     * follow.
     */
    fun cancelTrip(cancelTripReason: CancelTrip) {
        DriveKitLog.i(TAG, "Trip cancelled for reason : $cancelTripReason")
        when (cancelTripReason) {
            CancelTrip.MANUAL, CancelTrip.SAME_DEVICE, CancelTrip.SENSOR_ERROR, CancelTrip.BAD_SENSOR_VALUES -> {
                DriveKitSharedPreferencesUtils.setBoolean("drivekit-cancel", true)
            }
            CancelTrip.NO_BEACON -> {
                DriveKitSharedPreferencesUtils.setBoolean("drivekit-beacon-cancel", true)
            }
            else -> {}
        }
        val cancelTripInfo = CancelTripInfo(tripId, cancelTripReason)
        val cancelTripStatusHandler = CancelTripStatusHandler(cancelTripInfo)
        val requestListener = CancelTripRequestListener(cancelTripStatusHandler)
        // The listener is registered under the same key the request uses, before the request is
        // added, so it is in place for the response.
        NetworkingTaskManager.registerRequestListener(TripUrls.cancelTripKey(cancelTripInfo.localTripId), requestListener)
        NetworkingTaskManager.addRequest(Method.PUT, "${DriveKit.config.baseUrl}/v2/drivekit/driver/trips/${cancelTripInfo.localTripId}/cancel", TripUrls.cancelTripKey(cancelTripInfo.localTripId), null, null, cancelTripInfo.request, true)
        val tripStatusBroadcast = Intent("com.melnebex.sdk.TRIP_ANALYSED")
        tripStatusBroadcast.putExtra("tripStatusExtra", cancelTripReason)
        try {
            // A failed broadcast is only logged; the notify below still runs.
            LocalBroadcastManager.getInstance(DriveKit.applicationContext!!).sendBroadcast(tripStatusBroadcast)
        } catch (exception: Exception) {
            DriveKitLog.e(TAG, "The recorder state manager has failed to send the cancel trip broadcast")
        }
        synchronized(stateLock) {
            stateLock.notify()
        }
    }

    internal fun checkTripCancellation() {
        if (TripAnalysisConfig.beaconRequired && TripAnalysisConfig.bluetoothDeviceRequired) {
            // With both a beacon and a Bluetooth device required, cancellation needs all four: a
            // pending cancel, a Bluetooth connection, no confirmed beacon and no detected device.
            if (tripCancelPending && tripMonitor.bluetoothConnected && !beaconTracker.confirmed && !tripMonitor.bluetoothDetected) {
                sharePosition?.positions?.clear()
                DriveKitLog.i(TAG, "Trip cancelled because neither beacon or Bluetooth device were detected")
                stateMachine.onTripCancelled(CancelTrip.NO_BLUETOOTH_DEVICE)
            }
        } else if (TripAnalysisConfig.beaconRequired && !beaconTracker.confirmed) {
            sharePosition?.positions?.clear()
            stateMachine.onTripCancelled(CancelTrip.NO_BEACON)
        } else if (TripAnalysisConfig.bluetoothDeviceRequired && !tripMonitor.bluetoothDetected) {
            sharePosition?.positions?.clear()
            stateMachine.onTripCancelled(CancelTrip.NO_BLUETOOTH_DEVICE)
        }
    }

    fun startTrip(startMode: StartMode) {
        // Outside activation hours only a manual start goes through.
        if (WorkingHoursManager.isInActivationHours() || startMode == StartMode.MANUAL) {
            this.startMode = startMode
            DriveKitLog.i(TAG, "Start a trip with startMode : $startMode")
            val startServiceIntent = Intent(DriveKit.applicationContext, RecorderService::class.java)
            // The share-position sender is created before the service starts, so the service can
            // use it from the beginning.
            if (TripAnalysisConfig.enableSharePosition) {
                sharePosition = SharePositionSender(startMode)
            }
            // From API 26 the service has to be started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DriveKit.applicationContext!!.startForegroundService(startServiceIntent)
            } else {
                DriveKit.applicationContext!!.startService(startServiceIntent)
            }
        } else {
            DriveKitLog.i(TAG, "Cannot start trip due to activation hours")
        }
    }

    internal fun registerCameraCallback(){
        availabilityCallback.cameraManager?.registerAvailabilityCallback(availabilityCallback, null)
    }

    internal fun unregisterCameraCallback(){
        availabilityCallback.cameraManager?.unregisterAvailabilityCallback(availabilityCallback)
        // The recorded camera states are cleared so a later registration starts from an empty map.
        availabilityCallback.cameraStates.clear()
    }

    private fun startBeaconValidationScan() {
        DriveKitLog.i(TAG, "Start beacon validation scan")
        BeaconScanner.registerListener(this, DriveKit.applicationContext!!)
        beaconScanIdle = false
        // A 60 s timeout bounds the scan; beaconFound cancels it if a beacon answers first.
        handler?.postDelayed(::onBeaconScanTimeout, 60000)
    }

    internal fun handleBeaconScanResult() {
        // Each call counts one scan, whether it ended with a beacon or with the timeout.
        beaconTracker.missCount++
        DriveKitLog.i(TAG, "Beacon scan number : ${beaconTracker.missCount}")
        // A beacon seen while a buffered trip waits drops that trip, confirms the beacon and marks
        // a cancel as pending.
        if (bufferedTrip != null && beaconTracker.lastBeacon != null) {
            bufferedTrip = null
            beaconTracker.confirmed = true
            DriveKitLog.i(TAG, "Buffered trip cancelled")
            tripCancelPending = true
        }
        // The count is checked after the increment: 3 schedules another scan, while 4 stops
        // scanning and decides the outcome below.
        if (beaconTracker.missCount < 4 && !beaconTracker.confirmed) {
            scheduleBeaconScan()
        } else {
            if (beaconTracker.confirmed || !TripAnalysisConfig.beaconRequired) {
                DriveKitLog.i(TAG, if (!beaconTracker.confirmed && !TripAnalysisConfig.beaconRequired) "Beacon not seen but not required" else "Beacon confirmed, beacon scan is stopped")
                stopBeaconScan()
            } else if (TripAnalysisConfig.beaconRequired && beaconTracker.missCount >= 4) {
                stopBeaconScan()
                tripCancelPending = true
                bufferedTrip?.let {
                    currentTrip = it
                    beaconTracker.lastBeacon = it.beacon
                    stateMachine.start()
                } ?: checkTripCancellation()
            }
        }
    }

    /** The trip runs: crash detection follows the access rights, and a beacon counts as detected. */
    internal fun startRunning() {
        if (TripAnalysisConfig.crashDetection) {
            DriveKitAccess.addAccessRightListener(accessRightListener)
        }
        DriveKitAccess.updateAccessRights()
        // RUNNING is set before the scan is scheduled, so beaconFound already sees RUNNING when
        // the first result arrives.
        stateMachine = RunningState()

        scheduleBeaconScan()
        beaconTracker.setDetected(true)
    }

    internal fun scheduleBeaconScan() {
        // Skipped when no beacons are configured or one is already confirmed; otherwise a scan
        // starts after 5 s.
        if (TripAnalysisConfig.allBeacons.isNotEmpty() && !beaconTracker.confirmed) {
            handler?.postDelayed({ startBeaconValidationScan() }, 5000)
        }
    }

    internal fun stopBeaconScan() {
        beaconScanIdle = true
        beaconTracker.detected = false
        BeaconScanner.unregisterListener(this, DriveKit.applicationContext!!)
        // Clears every pending scan, timeout and other callback on this handler, not only the
        // beacon work.
        handler?.removeCallbacksAndMessages(null)
    }

    fun addSensorListeners() {
        gyroscopeListener?.let { SensorDispatcher.registerListener(it) }
        quaternionListener?.let { SensorDispatcher.registerListener(it) }
    }

    fun removeSensorListeners() {
        gyroscopeListener?.let { SensorDispatcher.reloadListener(it) }
        quaternionListener?.let { SensorDispatcher.reloadListener(it) }
    }

    fun clearSharePosition(sharePositionSender : SharePositionSender?){
        sharePosition = null

    }

    /**
     * With a buffer of one, each quaternion is turned into Euler angles and stored in tenths of a
     * degree.
     */
    private var quaternionListener: SensorDataListener? = object : SensorDataListener {
        override fun onSensorEvents(
            accelerometerSensorEventData: SensorEventData?,
            linearAccelerationSensorEventData: SensorEventData?,
            gyroscopeEventData: SensorEventData?,
            quaternionEventData: SensorEventData?,
            pressure: Int?,
            timeStamp: Long
        ) {
            quaternionEventData?.let {
                val euler = RotationConverter.INSTANCE.toEulerAngles(it.x, it.y, it.z, it.w)
                angleX = euler.first.toDegreesTenths()
                angleY = euler.second.toDegreesTenths()
                angleZ = euler.third.toDegreesTenths()
            }
        }

        override fun getSensorTypes(): Set<SensorType> = setOf(SensorType.QUATERNION)
        override fun getBufferSize(): Int = 1
    }

    /**
     * Turns raw gyroscope samples into rotationRate by measuring spread over windows of at least
     * 1000 ms of event time.
     */
    private var gyroscopeListener: SensorDataListener? = object : SensorDataListener {
        override fun onSensorEvents(
            accelerometerSensorEventData: SensorEventData?,
            linearAccelerationSensorEventData: SensorEventData?,
            gyroscopeEventData: SensorEventData?,
            quaternionEventData: SensorEventData?,
            pressure: Int?,
            timeStamp: Long
        ) {
            gyroscopeEventData?.let { event ->
                // Sum of the per-axis deviations over windows of at least one second
                val newEvent = synchronized(SensorEventBuffer.lock) {
                    // The first event opens the window and gives no value yet.
                    if (SensorEventBuffer.lastTimestamp == -1L) {
                        SensorEventBuffer.lastTimestamp = timeStamp
                        SensorEventBuffer.sensorEvents.add(event)
                        return@synchronized null
                    } else if (timeStamp - SensorEventBuffer.lastTimestamp >= 1000) {
                        // An empty buffer gives 0.0 instead of calling standardDeviation on an
                        // empty list.
                        val eventVar = if (SensorEventBuffer.sensorEvents.isEmpty()) 0.0 else {
                            standardDeviation(SensorEventBuffer.sensorEvents.map { it.x }) +
                                    standardDeviation(SensorEventBuffer.sensorEvents.map { it.y }) +
                                    standardDeviation(SensorEventBuffer.sensorEvents.map { it.z })
                        }
                        SensorEventBuffer.sensorEvents.clear()
                        SensorEventBuffer.lastTimestamp = timeStamp
                        SensorEventBuffer.sensorEvents.add(event)
                        eventVar
                    } else {
                        SensorEventBuffer.sensorEvents.add(event)
                        return@synchronized null
                    }
                }
                // Updated only when a window closes, e.g. 0.347 becomes 3.47 and rounds to 3.
                newEvent?.let { rotationRate = it.times(10).roundToInt().toShort() }
            }
        }

        override fun getSensorTypes(): Set<SensorType> = setOf(SensorType.GYROSCOPE)
        override fun getBufferSize(): Int = 100
    }

    /**
     * Any fix marks GPS available and refreshes lastLocationTime for the 10 s check in
     * onGpsStatusChanged.
     */
    override fun onLocationChanged(location: Location) {
        gpsAvailable = true
        lastLocationTime = SystemClock.elapsedRealtime()
        stoppingTrip?.let {
            // The offset is the stopping buffer's first date, or currentTrip's last date if the
            // buffer is still empty, or 0.
            val stoppingDuration = when {
                it.dates.isNotEmpty() -> it.dates.first().toDouble()
                currentTrip.dates.isNotEmpty() -> currentTrip.dates.last().toDouble()
                else -> 0.0
            }
            val locationTime = location.time / 1000.0
            // With startDate 1000 and an offset of 1500, a fix at 2530 s gives 2530 − 1000 − 1500
            // = 30, which is under 60, so it is added.
            val delta = locationTime - it.startDate - stoppingDuration
            if (delta < 60) {
                it.addLocation(location, availabilityCallback.getScreenActivityScore(), referenceValue, angleX, angleY, angleZ, rotationRate, false)
            }
        }
        // Every fix is recorded in currentTrip, whether or not the stopping buffer took it.
        currentTrip.addLocation(location, availabilityCallback.getScreenActivityScore(), referenceValue, angleX, angleY, angleZ, rotationRate, true)
    }

    override fun onProviderEnabled(provider: String) {}
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    @Suppress("DEPRECATION")
    override fun onProviderDisabled(provider: String) {}

    /**
     * Beacon scans ask the scanner for its low-latency mode.
     */
    override fun scanMode(): BeaconScannerMode {
        return BeaconScannerMode.LOW_LATENCY
    }
}
