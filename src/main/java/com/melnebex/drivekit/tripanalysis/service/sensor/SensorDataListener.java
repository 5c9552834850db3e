/*
 * Contract for sensor consumers, which declare a buffer size and the sensor types they need, and
 * receive in each callback four sensor readings, a boxed pressure value and a timestamp.
 */
package com.melnebex.drivekit.tripanalysis.service.sensor;

import com.melnebex.drivekit.core.sensor.SensorType;
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData;

import java.util.Set;

public interface SensorDataListener {
    int getBufferSize();
    Set<SensorType> getSensorTypes();
    void onSensorEvents(SensorEventData accelerometer,
                        SensorEventData linearAcceleration,
                        SensorEventData gyroscope,
                        SensorEventData quaternion,
                        Integer pressure,
                        long timestamp);
}
