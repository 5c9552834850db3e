package com.melnebex.drivekit.tripanalysis.service.crashdetection;

import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState;
import com.melnebex.drivekit.tripanalysis.entity.GyroscopeData;
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.drivekit.tripanalysis.utils.RingBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed-capacity ring buffers, one per kind of sensor or trip data. The gyroscopeSnapshot,
 * imuSnapshot and gpsSnapshot fields are assigned after construction.
 */
public final class CrashDetectionBuffers {

    public CrashDetectionCallback gyroscopeSnapshot;
    public ImuBuffers imuSnapshot;
    public GpsBuffers gpsSnapshot;
    public final RingBuffer<TripPoint> tripPoints;
    public final RingBuffer<Long> timestamps;
    public final RingBuffer<Long> gpsTimestamps;
    public final RingBuffer<SensorEventData> accelerometerData;
    public final RingBuffer<GyroscopeData> gyroscopeData;
    public final RingBuffer<SensorEventData> quaternions;
    public final RingBuffer<Short> pressureValues;
    public final RingBuffer<Double> screenLockedValues;
    public final RingBuffer<CrashDetectionCallState> callStates;
    public final RingBuffer<Double> activityValues;
    public List<SensorEventData> pendingGyroscopeEvents;

    /**
     * bufferSize sizes the timestamps and accelerometer buffers. miscellaneousListSize sizes the
     * GPS timestamps, trip points, screen-locked values, call states and activity values.
     * pendingGyroscopeEvents has no capacity bound.
     */
    public CrashDetectionBuffers(int bufferSize, int gyroBufferSize, int pressureListSize, int quaternionListSize, int miscellaneousListSize) {
        timestamps = new RingBuffer<>(bufferSize);
        gpsTimestamps = new RingBuffer<>(miscellaneousListSize);
        accelerometerData = new RingBuffer<>(bufferSize);
        gyroscopeData = new RingBuffer<>(gyroBufferSize);
        quaternions = new RingBuffer<>(quaternionListSize);
        pressureValues = new RingBuffer<>(pressureListSize);
        tripPoints = new RingBuffer<>(miscellaneousListSize);
        screenLockedValues = new RingBuffer<>(miscellaneousListSize);
        callStates = new RingBuffer<>(miscellaneousListSize);
        activityValues = new RingBuffer<>(miscellaneousListSize);
        pendingGyroscopeEvents = new ArrayList<>();
    }
}
