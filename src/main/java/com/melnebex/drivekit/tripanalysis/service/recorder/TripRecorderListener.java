package com.melnebex.drivekit.tripanalysis.service.recorder;

public interface TripRecorderListener {

    void start();

    void stop();

    void onTripStarted(StartMode startMode);

    void onTripCancelled(CancelTrip cancelTrip);

    /**
     * Raw acceleration, linear acceleration and gyroscope readings, each given as x, y, z.
     */
    void onMotionSample(double accX, double accY, double accZ, double laccX, double laccY, double laccZ, double gyrX, double gyrY, double gyrZ);

    State getState();

}
