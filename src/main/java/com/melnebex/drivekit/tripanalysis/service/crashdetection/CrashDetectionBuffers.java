package com.melnebex.drivekit.tripanalysis.service.crashdetection;

import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState;
import com.melnebex.drivekit.tripanalysis.entity.GyroscopeData;
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.drivekit.tripanalysis.utils.RingBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed-capacity ring buffers, one per kind of sensor or trip data. The callback, handler and
 * stateListener fields are assigned after construction.
 */
public final class CrashDetectionBuffers {

    public CrashDetectionCallback callback;
    public ImuBuffers handler;
    public GpsBuffers stateListener;
    public final RingBuffer<TripPoint> tripPoints;
    public final RingBuffer<Long> timestamps;
    public final RingBuffer<Long> gpsTimestamps;
    public final RingBuffer<SensorEventData> accelerometerData;
    public final RingBuffer<GyroscopeData> gyroscopeData;
    public final RingBuffer<SensorEventData> sensorEvents;
    public final RingBuffer<Short> shortValues;
    public final RingBuffer<Double> speedValues;
    public final RingBuffer<CrashDetectionCallState> callStates;
    public final RingBuffer<Double> magnitudes;
    public List<SensorEventData> sensorEventList;

    /**
     * bufferSize sizes the timestamps and accelerometer buffers. miscellaneousListSize sizes the
     * GPS timestamps, trip points, speeds, call states and magnitudes. sensorEventList has no
     * capacity bound.
     */
    public CrashDetectionBuffers(int bufferSize, int gyroBufferSize, int shortListSize, int mainEventListSize, int miscellaneousListSize) {
        timestamps = new RingBuffer<>(bufferSize);
        gpsTimestamps = new RingBuffer<>(miscellaneousListSize);
        accelerometerData = new RingBuffer<>(bufferSize);
        gyroscopeData = new RingBuffer<>(gyroBufferSize);
        sensorEvents = new RingBuffer<>(mainEventListSize);
        shortValues = new RingBuffer<>(shortListSize);
        tripPoints = new RingBuffer<>(miscellaneousListSize);
        speedValues = new RingBuffer<>(miscellaneousListSize);
        callStates = new RingBuffer<>(miscellaneousListSize);
        magnitudes = new RingBuffer<>(miscellaneousListSize);
        sensorEventList = new ArrayList<>();
    }
}
