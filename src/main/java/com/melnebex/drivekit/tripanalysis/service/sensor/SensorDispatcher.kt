/*
 * Shares Android hardware sensors among SensorDataListeners through one SensorEventListener.
 * registerListener registers each available sensor type at a delay derived from the highest buffer
 * size any listener of that sensor asks for, then adds a SensorRegistration whose Timer runs a
 * SensorPollTask every 1000/bufferSize ms. onSensorChanged writes the newest readings into public
 * fields that are overwritten on each event. reloadListener undoes a registration and re-registers
 * the remaining listeners' sensors at the rate they still need.
 */
package com.melnebex.drivekit.tripanalysis.service.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import java.util.Timer
import kotlin.math.max

object SensorDispatcher : SensorEventListener {

    /**
     * One entry per registerListener call, in call order; the same listener can appear more than
     * once.
     */
    private val registrations = mutableListOf<SensorRegistration>()

    /**
     * Resolved when the object is first used, so DriveKit.applicationContext must already be set.
     */
    private val sensorManager =
        DriveKit.applicationContext!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Latest readings only: null until the first event of that type, then replaced by each new
     * event.
     */
    @JvmField var accelerometerData: SensorEventData? = null
    @JvmField var linearAccelerationData: SensorEventData? = null
    @JvmField var gyroscopeData: SensorEventData? = null
    @JvmField var quaternionData: SensorEventData? = null
    @JvmField var pressureValue: Int? = null

    fun registerListener(listener: SensorDataListener) {
        listener.getSensorTypes().forEach { sensorType ->
            if (sensorType.isAvailable) {
                val basisBufferSize = listener.getBufferSize()
                val maxBufferSize = getMaxRate(sensorType)
                // True only when another registration already uses this system sensor and the new
                // buffer size differs from the highest existing one, e.g. existing 50 and new 100;
                // the sensor is then unregistered before registering again at the new rate.
                val containsSameSensorType = basisBufferSize != maxBufferSize && registrations.toList().any { registration ->
                    registration.listener.getSensorTypes().any { findSensorType ->
                        findSensorType.systemSensor == sensorType.systemSensor
                    }
                }
                if (containsSameSensorType) {
                    sensorManager.getDefaultSensor(sensorType.systemSensor)
                        ?.let { sensor ->
                            sensorManager.unregisterListener(this, sensor)
                        }
                }
                // Samples 1.5 times faster than the highest buffer size, e.g. buffer 100 over
                // existing 50 gives 1000000 / 150 = 6666 µs; the new listener is included by max
                // because it is not yet in registrations.
                val delayU =
                    1000000 / (max(listener.getBufferSize(), getMaxRate(sensorType)) * 1.5).toInt()
                sensorManager.getDefaultSensor(sensorType.systemSensor)
                    ?.let { sensor -> sensorManager.registerListener(this, sensor, delayU) }
            } else {
                DriveKitLog.e(
                    "DriveKit Trip Analysis",
                    "SensorType not available : ${sensorType.name}"
                )
            }
        }
        val polling = SensorRegistration(listener)
        val pollTask = SensorPollTask(polling)
        // Integer milliseconds, e.g. a buffer size of 50 polls every 20 ms and 3 polls every 333
        // ms; the first run is immediate.
        val pollInterval = (1000 / polling.listener.getBufferSize()).toLong()
        polling.timer = Timer()
        polling.timer?.scheduleAtFixedRate(pollTask, 0, pollInterval)
        // Added only after the sensor setup, so getMaxRate above saw just the earlier listeners.
        registrations.add(polling)
    }

    /**
     * Returns the highest buffer size among registered listeners that use the same system sensor,
     * or 0 when none do; iterates over a copy of the list.
     */
    private fun getMaxRate(sensorType: SensorType): Int {
        var maxBufferSize = 0
        registrations.toList().forEach { registration ->
            val foundSensor =
                registration.listener.getSensorTypes().firstOrNull { findSensorType ->
                    findSensorType.systemSensor == sensorType.systemSensor
                }
            if (foundSensor != null) {
                maxBufferSize = max(registration.listener.getBufferSize(), maxBufferSize)
            }
        }
        return maxBufferSize
    }

    /**
     * Unregistering a sensor stops it for every listener, so the remaining listeners' needs are
     * recomputed and the sensor is registered again.
     */
    internal fun reloadListener(removedListener: SensorDataListener) {
        removedListener.getSensorTypes().forEach { sensorType ->
            sensorManager.getDefaultSensor(sensorType.systemSensor)
                ?.let { sensor -> sensorManager.unregisterListener(this, sensor) }
        }
        // When the listener was registered more than once, only its most recent registration is
        // removed.
        registrations.lastOrNull { it.listener === removedListener }?.run {
            timer?.cancel()
            registrations.remove(this)
        }
        removedListener.getSensorTypes().forEach { sensorType ->
            val maxRate = getMaxRate(sensorType)
            // A rate of 0 means no remaining listener uses this sensor, so it stays unregistered;
            // e.g. a remaining size of 20 gives 1000000 / 30 = 33333 µs.
            if (maxRate != 0) {
                val delayUS =
                    1000000 / (maxRate * 1.5).toInt()
                sensorManager.getDefaultSensor(sensorType.systemSensor)
                    ?.let { sensor -> sensorManager.registerListener(this, sensor, delayUS) }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Maps the event through SensorType.getEnum and ignores types it does not store.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        sensorEvent?.let { event ->
            SensorType.getEnum(event.sensor.type).let { type ->
                when (type) {
                    SensorType.ACCELEROMETER ->
                        accelerometerData =
                            SensorEventData(event.values[0], event.values[1], event.values[2])

                    SensorType.LINEAR_ACCELERATION ->
                        linearAccelerationData =
                            SensorEventData(event.values[0], event.values[1], event.values[2])

                    SensorType.GYROSCOPE ->
                        gyroscopeData =
                            SensorEventData(event.values[0], event.values[1], event.values[2])

                    // The quaternion reading keeps four values where the other vector sensors keep
                    // three.
                    SensorType.QUATERNION ->
                        quaternionData =
                            SensorEventData(
                                event.values[0],
                                event.values[1],
                                event.values[2],
                                event.values[3]
                            )

                    // toInt truncates toward zero, dropping the fractional part of the reading.
                    SensorType.PRESSURE ->
                        pressureValue = event.values[0].toInt()

                    else -> {
                    }
                }
            }
        }
    }
}
