/*
 * Static shared state for buffered sensor events: a list of events, a lock object and a last
 * timestamp that starts at -1.
 */
package com.melnebex.drivekit.tripanalysis.utils;

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData;

import java.util.ArrayList;
import java.util.List;

public final class SensorEventBuffer {

    public static long lastTimestamp = -1;
    public static final SensorEventBuffer INSTANCE = new SensorEventBuffer();
    public static final Object lock = new Object();

    public static final List<SensorEventData> sensorEvents = new ArrayList<>();
}
