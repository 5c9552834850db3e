/*
 * Links the module's sensor kinds to Android's Sensor type constants in both directions and tells
 * whether the device has a default sensor of a given kind. systemSensor and getEnum are inverse
 * mappings over the same six pairs, so a kind added to one must be added to the other.
 */
package com.melnebex.drivekit.core.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.melnebex.drivekit.core.DriveKit

internal enum class SensorType {
    ACCELEROMETER,
    LINEAR_ACCELERATION,
    GYROSCOPE,
    PRESSURE,
    MAGNETOMETER,
    QUATERNION;

    /**
     * QUATERNION maps to the rotation vector sensor and MAGNETOMETER to the magnetic field sensor.
     */
    val systemSensor: Int
        get() = when(this){
            ACCELEROMETER -> Sensor.TYPE_ACCELEROMETER
            LINEAR_ACCELERATION -> Sensor.TYPE_LINEAR_ACCELERATION
            GYROSCOPE -> Sensor.TYPE_GYROSCOPE
            PRESSURE -> Sensor.TYPE_PRESSURE
            MAGNETOMETER -> Sensor.TYPE_MAGNETIC_FIELD
            QUATERNION -> Sensor.TYPE_ROTATION_VECTOR
        }

    /**
     * DriveKit.applicationContext must be set before reading this, or the !! throws. It is true
     * only when SensorManager returns a default sensor for the mapped type.
     */
    val isAvailable: Boolean
        get() =
            DriveKit.applicationContext!!.getSystemService(Context.SENSOR_SERVICE).let { sensorService ->
                (sensorService as SensorManager).getDefaultSensor(this.systemSensor) != null
            }

    companion object {
        /**
         * Any Android type outside the six mapped ones, for example Sensor.TYPE_LIGHT, gives null.
         */
        fun getEnum(systemSensor: Int): SensorType? {
            return when (systemSensor) {
                Sensor.TYPE_ACCELEROMETER -> ACCELEROMETER
                Sensor.TYPE_LINEAR_ACCELERATION -> LINEAR_ACCELERATION
                Sensor.TYPE_GYROSCOPE -> GYROSCOPE
                Sensor.TYPE_PRESSURE -> PRESSURE
                Sensor.TYPE_MAGNETIC_FIELD -> MAGNETOMETER
                Sensor.TYPE_ROTATION_VECTOR -> QUATERNION
                else -> null
            }
        }
    }
}
