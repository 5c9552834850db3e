/*
 * Detects possible crashes during a trip from batches of motion sensor data and builds a report of
 * the data around each one. start() arms detection by creating fresh buffers and registering
 * SensorCrashListener, whose callback stores every batch and waits for linear acceleration that
 * stays at or above a threshold for at least 40 ms. When that happens, the callback records a
 * crash time, freezes IMU samples after 10 s and GPS and gyroscope data after 20 s, and then
 * builds CrashDetectionData through createParameters and buildGps. The report is posted when a
 * driving state was seen and queued in pendingCrashes otherwise, and CrashResponseHandler passes
 * the server reply to crash feedback. stop() and the callback share tripId, state and
 * pendingCrashes under lock.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.access.AccessType
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionData
import com.melnebex.drivekit.tripanalysis.entity.Gps
import com.melnebex.drivekit.tripanalysis.entity.Movements
import com.melnebex.drivekit.tripanalysis.entity.Parameters
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.model.crashdetection.roundToDecimals
import com.melnebex.drivekit.tripanalysis.model.crashdetection.standardDeviation
import com.melnebex.drivekit.tripanalysis.model.crashdetection.toClampedShort
import com.melnebex.drivekit.tripanalysis.model.crashdetection.toDegreesTenths
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackManager
import com.melnebex.drivekit.tripanalysis.service.phonecall.AudioOutput
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorDataListener
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorDispatcher
import com.melnebex.drivekit.tripanalysis.utils.RotationConverter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * A singleton, so there is one detection session per process and every field below is shared by
 * start(), stop() and the sensor callback.
 */
internal object CrashDetectionManager {
    /**
     * Guards pendingCrashes, and the trip id and state changes that race with stop(). Other fields
     * are read and written without it.
     */
    val lock = Any()

    /**
     * Null while idle; the callback reaches it only through safe calls, so batches arriving after
     * stop() are not stored.
     */
    var buffers: CrashDetectionBuffers? = null
    /**
     * Kept so stop() can hand the same instance back to SensorDispatcher.
     */
    var sensorListener: SensorDataListener? = null

    /**
     * createParameters reads this with !!, so a report can only be built while it is set; the
     * callback builds one only under lock after checking state, which stop() clears at the same
     * time as this field.
     */
    var tripId: String? = null
    /**
     * Idle means not armed, Stopped means armed and waiting for a peak, and CrashDetected carries
     * the crash time while post-crash data is being collected.
     */
    var state: CrashDetectionEvent = CrashDetectionEvent.Idle

    /**
     * Decides whether a finished report is posted or queued; it is set from the recorder state
     * machine when a peak is confirmed and can switch to true at any later batch before the report
     * is built.
     */
    var drivingDetected = false
    /**
     * Reports built while no driving state was seen; they are added and cleared only while holding
     * lock.
     */
    val pendingCrashes = ArrayList<CrashDetectionData>()

    /**
     * Does nothing unless Idle, so a repeated call neither replaces the buffers nor registers a
     * second listener; if the config flag, the access right or sensor reliability is missing,
     * state stays Idle.
     */
    fun start(tripId: String) {
        if (state == CrashDetectionEvent.Idle) {
            if (TripAnalysisConfig.crashDetection && DriveKitAccess.hasAccess(AccessType.CRASH_DETECTION) && DKDeviceIdManager().sensorsReliable) {
                DriveKitLog.i(
                    "DriveKit Trip Analysis",
                    "Start CrashDetection"
                )

                this.tripId = tripId
                // Fresh buffers for each session, so samples from an earlier trip cannot end up in
                // a report.
                buffers = CrashDetectionBuffers(1500, 40, 1500, 1500, 40)

                // Wait for an acceleration peak
                state = CrashDetectionEvent.Stopped

                // Start sensor listeners
                sensorListener = SensorCrashListener()
                // From here on, onSensorEvents receives batches of the five sensor types listed by
                // the listener.
                SensorDispatcher.registerListener(sensorListener!!)
            }
        }
    }

    fun stop() {
        if (state != CrashDetectionEvent.Idle) {
            DriveKitLog.i(
                "DriveKit Trip Analysis",
                "Stop CrashDetection"
            )

            // Clearing the start time keeps a half-measured peak from counting toward the 40 ms in
            // the next session.
            AccelerationMonitor.accelerationStartTime = null
            buffers = null
            sensorListener?.let {
                SensorDispatcher.reloadListener(it)
            }
            // These three change together under lock, so the callback's locked checks see either
            // the armed session or Idle, never a partly reset one.
            synchronized(lock) {
                tripId = null
                state = CrashDetectionEvent.Idle
                pendingCrashes.clear()
            }
        }
    }

    /**
     * Formats both the crash time and the trip start with milliseconds and a numeric zone offset.
     * The formatted crash date also becomes part of the networking task id in postCrashData.
     */
    fun createParameters(timestamp: Long): Parameters {
        val parameters = Parameters(
            tripId!!,
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).format(Date(timestamp)),
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).format(Date(RecorderStateManager.tripStartDate))
        )
        return parameters
    }

    /**
     * Keeps the GPS points whose timestamps lie within 20 s either side of the crash time rounded
     * down to the whole second, and turns them into parallel lists plus call information.
     */
    fun buildGps(
        timestamp: Long,
        savedGpsBuffers: GpsBuffers
    ): Gps {
        val timeDeltaList = ArrayList<Float>()
        val latitudeList = ArrayList<Double>()
        val longitudeList = ArrayList<Double>()
        val speedList = ArrayList<Float>()
        val headingList = ArrayList<Float>()
        val accuracyList = ArrayList<Float>()
        val elevationList = ArrayList<Float>()
        val screenLockedList = ArrayList<Short>()
        val activityList = ArrayList<Short>()
        val callStateList = ArrayList<CrashDetectionCallState>()

        // Build time window
        var firstGpsTime: Long? = null
        // For example, timestamp 125700 gives roundTs 125000 and an inclusive window of 105000 to
        // 145000.
        val roundTs = (timestamp / 1000) * 1000
        val start = roundTs - 20000
        val end = roundTs + 20000

        // Fill list; time deltas are relative to the first point in the window
        savedGpsBuffers.gpsTimestamps.forEachIndexed { index, gpsTime ->
            if (gpsTime in start..end) {
                if (firstGpsTime == null) {
                    timeDeltaList.add(0f)
                    firstGpsTime = gpsTime
                } else {
                    // Deltas are in seconds, rounded half-even to two decimals; a point 1234 ms
                    // after the first one becomes 1.23.
                    timeDeltaList.add(
                        BigDecimal(((gpsTime - firstGpsTime!!) / 1000f).toDouble())
                            .setScale(2, RoundingMode.HALF_EVEN).toFloat()
                    )
                }

                // Relies on tripPoints, callStates, screenLocked and activities being
                // index-aligned with gpsTimestamps; a shorter list throws
                // IndexOutOfBoundsException.
                val point = savedGpsBuffers.tripPoints[index]
                latitudeList.add(roundToDecimals(point.latitude, 6))
                longitudeList.add(roundToDecimals(point.longitude, 6))
                speedList.add(roundToDecimals(point.speed, 2).toFloat())
                headingList.add(roundToDecimals(point.heading, 3).toFloat())
                accuracyList.add(roundToDecimals(point.accuracy, 2).toFloat())
                elevationList.add(roundToDecimals(point.elevation, 1).toFloat())
                callStateList.add(savedGpsBuffers.callStates[index])
                screenLockedList.add(savedGpsBuffers.screenLocked[index].toInt().toShort())
                activityList.add(savedGpsBuffers.activities[index].toInt().toShort())
            }
        }

        // Calling input: one audio output per call segment
        val callingInProgressList = ArrayList<Short>()
        // Gets one entry per run of CALLING points, closed by NO_CALL or by the end of the list,
        // holding the last non-null audioSystem seen in that run or UNKNOWN. For example,
        // CALLING(a), CALLING(null), NO_CALL, CALLING(b) gives calls 1,1,0,1 and outputs a, b.
        val audioOutputList = ArrayList<String>()
        var audioOutput = AudioOutput.UNKNOWN
        var isCalling = false
        callStateList.forEach { state ->
            when (state) {
                CrashDetectionCallState.NO_CALL -> {
                    callingInProgressList.add(0)
                    if (isCalling) {
                        audioOutputList.add(audioOutput.name)
                    }
                    audioOutput = AudioOutput.UNKNOWN
                    isCalling = false
                }
                is CrashDetectionCallState.CALLING -> {
                    callingInProgressList.add(1)
                    state.audioSystem?.let {
                        // valueOf throws IllegalArgumentException when the name is not an
                        // AudioOutput constant.
                        audioOutput = AudioOutput.valueOf(it)
                    }
                    isCalling = true
                }
                else -> {}
            }
        }
        // Closes a call that is still in progress at the end of the window.
        if (isCalling) {
            audioOutputList.add(audioOutput.name)
        }

        return Gps(
            timestamps = timeDeltaList,
            latitudes = latitudeList,
            longitudes = longitudeList,
            speeds = speedList,
            headings = headingList,
            accuracies = accuracyList,
            elevations = elevationList,
            screenOff = screenLockedList,
            calls = callingInProgressList,
            callOutput = audioOutputList,
            activities = activityList
        )
    }

    /**
     * Registers the response handler under an id built from the crash date before queueing the
     * request, so the reply can be routed to it; CrashResponseHandler unregisters the same id.
     */
    fun postCrashData(crashDetectionData: CrashDetectionData) {
        val taskId = "drivekit-post-crash-${crashDetectionData.parameters.date}"
        val crashResponseListener = CrashDetectionRequestListener(
            CrashDetectionResponse::class.java,
            CrashResponseHandler(crashDetectionData)
        )
        NetworkingTaskManager.registerRequestListener(taskId, crashResponseListener)

        // The sandbox flag selects a fixed crash host, and otherwise the configured base URL is
        // used.
        val baseUrl = if (DriveKit.config.sandbox) "https://develop-crash.example" else DriveKit.config.baseUrl
        val path = "${baseUrl}/v1/crash"
        // The !! throws if no API key is configured, before any request is queued.
        val headers = hashMapOf("MelneBex-API-Key" to DriveKit.config.apiKey!!)

        NetworkingTaskManager.addRequest(
            Method.POST,
            path,
            taskId,
            headers,
            null,
            crashDetectionData,
            true,
            timeoutMs = 30000
        )
    }

    class SensorCrashListener : SensorDataListener {
        override fun getSensorTypes(): Set<SensorType> {
            return setOf(
                SensorType.ACCELEROMETER,
                SensorType.LINEAR_ACCELERATION,
                SensorType.GYROSCOPE,
                SensorType.PRESSURE,
                SensorType.QUATERNION
            )
        }

        override fun getBufferSize(): Int {
            return 100
        }

        override fun onSensorEvents(
            accelerationSensor: SensorEventData?,
            accelerometerLinearData: SensorEventData?,
            gyroscopeData: SensorEventData?,
            quaternionData: SensorEventData?,
            pressure: Int?,
            timestamp: Long
        ) {

            // A batch without accelerometer, linear acceleration or quaternion data is dropped
            // entirely, even from the buffers; gyroscope and pressure data are optional.
            if (accelerationSensor == null || accelerometerLinearData == null || quaternionData == null) return

            // Store all sensors data
            buffers?.apply {
                // timestamps, accelerometerData and quaternions grow together, while
                // pressureValues grows only when pressure is present, so its indices need not
                // match the other three.
                timestamps.add(timestamp)
                accelerometerData.add(accelerationSensor)
                pressure?.let {
                    pressureValues.add(it.toShort())
                }
                gyroscopeData?.let {
                    pendingGyroscopeEvents.add(it)
                }
                quaternions.add(quaternionData)
            }

            // Nothing to do while crash detection is idle
            if (state == CrashDetectionEvent.Idle) {
                // Batches that come in after stop() has reset state exit here.
                return
            }

            // If crash detection is not detected yet
            if (state == CrashDetectionEvent.Stopped) {
                // Squared components of linear acceleration
                val ax2 = accelerometerLinearData.x.pow(2)
                val ay2 = accelerometerLinearData.y.pow(2)
                val az2 = accelerometerLinearData.z.pow(2)

                // Check if above the acceleration threshold
                val shouldStartCrashDetection = (ax2 + ay2 + az2) >= AccelerationMonitor.accelerationThreshold
                if (shouldStartCrashDetection) {
                    // The first sample above the threshold only records the start; a later sample
                    // at least 40 ms after it confirms the peak, and any sample below the
                    // threshold resets it. Durations use the wall clock, not the event timestamp.
                    if (AccelerationMonitor.accelerationStartTime == null) {
                        AccelerationMonitor.accelerationStartTime = System.currentTimeMillis()
                    } else {
                        // The acceleration must last at least 40 ms
                        val accelerationConfirmed =
                            (System.currentTimeMillis() - AccelerationMonitor.accelerationStartTime!!) >= 40
                        if (accelerationConfirmed) {
                            // Determine if driving was detected before crash
                            drivingDetected = CrashDetectionStateConfig.activeStates.contains(RecorderStateManager.stateMachine.state)

                            // Store crash time, unless stop() has run meanwhile
                            synchronized(lock) {
                                // Checked again under lock because stop() may have set Idle after
                                // the check above.
                                if (state == CrashDetectionEvent.Stopped) {
                                    state = CrashDetectionEvent.CrashDetected(System.currentTimeMillis())
                                }
                            }
                        }
                    }
                } else {
                    AccelerationMonitor.accelerationStartTime = null
                }
            } else if (state is CrashDetectionEvent.CrashDetected) {
                // Driving that begins after the peak but before the report is built still lets the
                // report be posted.
                if (!drivingDetected) {
                    if (CrashDetectionStateConfig.activeStates.contains(RecorderStateManager.stateMachine.state)) {
                        drivingDetected = true
                    }
                }

                val crashTimestamp = (state as CrashDetectionEvent.CrashDetected).timestamp
                val currentTime = System.currentTimeMillis()

                // Fill buffer then process data
                this@CrashDetectionManager.buffers?.apply {
                    // 20 s after the crash, freeze GPS and gyroscope data
                    if ((currentTime - crashTimestamp) > 20000L) {
                        if (gpsSnapshot == null) {
                            gpsSnapshot = GpsBuffers(
                                gpsTimestamps = gpsTimestamps.toList(),
                                tripPoints = tripPoints.toList(),
                                screenLocked = screenLockedValues.toList(),
                                callStates = callStates.toList(),
                                activities = activityValues.toList()
                            )
                        }
                        if (gyroscopeSnapshot == null) {
                            val gyroscopeBatches = this.gyroscopeData.toList()
                            gyroscopeSnapshot = CrashDetectionCallback(
                                activities = gyroscopeBatches
                            )
                        }
                    }

                    // 10 s after the crash, freeze IMU data
                    if ((currentTime - crashTimestamp) > 10000L) {
                        // After 10 s the IMU copy covers the end of the movement window, which
                        // reaches 10 s past the crash.
                        if (imuSnapshot == null) {
                            imuSnapshot = ImuBuffers(
                                timestamps = timestamps.toList(),
                                accelerationItems = accelerometerData.toList(),
                                quaternionItems = quaternions.toList(),
                                pressureItems = pressureValues.toList()
                            )
                        }
                    }

                    val frozenGps = gpsSnapshot
                    val frozenImu = imuSnapshot
                    val frozenGyroscope = gyroscopeSnapshot

                    // All three snapshots exist only once more than 20 s have passed, so the
                    // report is built on the first batch after that.
                    if (frozenGps != null && frozenImu != null && frozenGyroscope != null) {
                        // Wait for the next acceleration peak, unless stop() has run meanwhile
                        val parameters = synchronized(lock) {
                            // This return leaves onSensorEvents, so nothing is built if stop() has
                            // run. Setting Stopped re-arms detection at once, and the rest of the
                            // report is built outside the lock.
                            if (state !is CrashDetectionEvent.CrashDetected) return
                            state = CrashDetectionEvent.Stopped

                            // Create parameters
                            createParameters(crashTimestamp)
                        }

                        // Set gps
                        val gps = buildGps(crashTimestamp, frozenGps)

                        // Build movements
                        val movementTimes = ArrayList<Short>()
                        val accelerationXValues = ArrayList<Short>()
                        val accelerationYValues = ArrayList<Short>()
                        val accelerationZValues = ArrayList<Short>()
                        val quaternionItems = ArrayList<SensorEventData>()
                        val gyroscopeEventList = ArrayList<List<SensorEventData>>()
                        val pressureData = ArrayList<Short>()

                        // Build time window
                        var firstImuTime: Long? = null
                        // The movement window runs from 5 s before to 10 s after the exact crash
                        // time, while the gyroscope window uses 20 s either side of the rounded
                        // second.
                        val windowStart = crashTimestamp - 5000
                        val windowEnd = 10000 + crashTimestamp
                        val roundTs = (crashTimestamp / 1000) * 1000

                        // Fill list; time deltas are relative to the first sample in the window
                        for (i in frozenImu.timestamps.indices) {
                            val currentTs = frozenImu.timestamps[i]
                            if (currentTs in windowStart..windowEnd) {
                                if (firstImuTime == null) {
                                    movementTimes.add(0)
                                    firstImuTime = currentTs
                                } else {
                                    // Deltas are in milliseconds and capped at 32000 to fit a
                                    // Short; the window spans at most 15000 ms.
                                    movementTimes.add((currentTs - firstImuTime).coerceAtMost(32000).toShort())
                                }

                                val accelerationItem = frozenImu.accelerationItems[i]
                                // Converts to thousandths of g by dividing by 9.81 and multiplying
                                // by 1000, so 19.62 m/s² becomes 2000.
                                accelerationXValues.add(((accelerationItem.x / 9.81f) * 1000).toClampedShort())
                                accelerationYValues.add(((accelerationItem.y / 9.81f) * 1000).toClampedShort())
                                accelerationZValues.add(((accelerationItem.z / 9.81f) * 1000).toClampedShort())

                                // The index comes from timestamps; the pressure list can be
                                // shorter, so both lists are bounds-checked instead of read
                                // directly.
                                if (i < frozenImu.quaternionItems.size) {
                                    quaternionItems.add(frozenImu.quaternionItems[i])
                                }
                                if (i < frozenImu.pressureItems.size) {
                                    pressureData.add(frozenImu.pressureItems[i])
                                }
                            }
                        }

                        frozenGyroscope.activities.forEach{ batch ->
                            val batchTimestamp = batch.timestamp
                            // Whole gyroscope batches are kept or dropped by their own batch
                            // timestamp.
                            if (batchTimestamp in (roundTs - 20000)..(roundTs + 20000)) {
                                gyroscopeEventList.add(batch.gyroscopeSensorEventList)
                            }
                        }

                        val eulerXValues = ArrayList<Short>()
                        val eulerYValues = ArrayList<Short>()
                        val eulerZValues = ArrayList<Short>()

                        quaternionItems.forEach { quaternion ->
                            val (pitch, roll, yaw) = RotationConverter.INSTANCE.toEulerAngles(quaternion.x, quaternion.y, quaternion.z, quaternion.w)
                            eulerXValues.add(pitch.toDegreesTenths())
                            eulerYValues.add(roll.toDegreesTenths())
                            eulerZValues.add(yaw.toDegreesTenths())
                        }

                        val gyroscopeValues = ArrayList<Short>()

                        // Each batch becomes one value: the sum of the standard deviations of x, y
                        // and z, times 10 and rounded. An empty batch gives 0, and deviations of
                        // 0.12, 0.05 and 0.03 give 2.
                        gyroscopeEventList.forEach { gyroscopeDataList ->
                            val power = if (gyroscopeDataList.isEmpty()) {
                                0.0
                            } else {
                                val standardDeviationX = standardDeviation(gyroscopeDataList.map { it.x })
                                val standardDeviationY = standardDeviation(gyroscopeDataList.map { it.y })
                                val standardDeviationZ = standardDeviation(gyroscopeDataList.map { it.z })
                                standardDeviationX + standardDeviationY + standardDeviationZ
                            }
                            gyroscopeValues.add((power * 10).roundToInt().toShort())
                        }

                        val movements = Movements(
                            movementTimes,
                            accelerationXValues,
                            accelerationYValues,
                            accelerationZValues,
                            eulerXValues,
                            eulerYValues,
                            eulerZValues,
                            gyroscopeValues,
                            pressureData
                        )

                        val crashDetectionData = CrashDetectionData(
                            parameters = parameters,
                            gps = gps,
                            movements = movements,
                            metadata = DriveKitTripAnalysis.getTripMetaData()
                        )

                        // Reset frozen buffers
                        this.gpsSnapshot = null
                        this.gyroscopeSnapshot = null
                        this.imuSnapshot = null
                        AccelerationMonitor.accelerationStartTime = null

                        // Without any driving state between the peak and now, the report is held
                        // in pendingCrashes instead of being sent.
                        if (drivingDetected) {
                            // Post crash data to server
                            postCrashData(crashDetectionData)
                        } else {
                            // Add pending crash
                            synchronized(lock) {
                                pendingCrashes.add(crashDetectionData)
                                DriveKitLog.i(
                                    "DriveKit Trip Analysis",
                                    "New crash detection in pending : ${crashDetectionData.parameters.date}"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when default accelerometer and linear acceleration sensors both exist, and an
     * error is logged otherwise; applicationContext!! throws if no context has been set.
     */
    val hasRequiredSensors: Boolean get() {
        val sensorManager = DriveKit.applicationContext!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val hasAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
        val hasLinearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null

        if (!hasAccelerometer || !hasLinearAcceleration) {
            DriveKitLog.e("DriveKit Trip Analysis", "Accelerometer and/or Linear Acceleration sensor not available")
        }

        return hasAccelerometer && hasLinearAcceleration
    }

    /**
     * A fun interface, so a lambda can stand in for a handler.
     */
    fun interface CrashResponseListener {
        fun onResponse(success: Boolean, response: CrashDetectionResponse?)
    }

    /**
     * Unregisters itself using the same id format as postCrashData. The success flag is not read,
     * and a null response produces no crash info.
     */
    class CrashResponseHandler(private val crashDetectionData: CrashDetectionData) : CrashResponseListener {
        override fun onResponse(success: Boolean, response: CrashDetectionResponse?) {
            NetworkingTaskManager.unregisterRequestListener("drivekit-post-crash-${crashDetectionData.parameters.date}")
            if (response != null) {
                val crash = DKCrashInfo(
                    crashId = response.crashId,
                    date = response.date,
                    status = response.status,
                    probability = response.probability,
                    latitude = response.latitude,
                    longitude = response.longitude,
                    velocity = response.velocity
                )
                // While feedback is running, the crash is queued under CrashFeedbackManager.lock
                // instead of starting a second feedback.
                if (CrashFeedbackManager.isFeedbackActive) {
                    synchronized(CrashFeedbackManager.lock) {
                        DriveKitLog.i(
                            "DriveKit Trip Analysis",
                            "Crash Feedback already running, added to pending list"
                        )
                        CrashFeedbackManager.pendingCrashes.add(crash)
                    }
                } else {
                    CrashFeedbackManager.onCrashDetected(crash)
                }
            }
        }
    }
}
