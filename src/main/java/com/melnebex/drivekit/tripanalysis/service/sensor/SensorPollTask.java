/*
 * Timer task that, on each run, forwards the sensor values currently held in SensorDispatcher's
 * static fields to the registration's listener, stamped with the wall clock time in milliseconds.
 */
package com.melnebex.drivekit.tripanalysis.service.sensor;

import java.util.TimerTask;

public final class SensorPollTask extends java.util.TimerTask {

    public final SensorRegistration manager;

    public SensorPollTask(SensorRegistration manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.getListener().onSensorEvents(
                SensorDispatcher.accelerometerData,
                SensorDispatcher.linearAccelerationData,
                SensorDispatcher.gyroscopeData,
                SensorDispatcher.quaternionData,
                SensorDispatcher.pressureValue,
                System.currentTimeMillis()
        );
    }
}
