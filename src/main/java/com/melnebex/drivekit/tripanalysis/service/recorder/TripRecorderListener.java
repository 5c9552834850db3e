package com.melnebex.drivekit.tripanalysis.service.recorder;

public interface TripRecorderListener {

    void start();

    void stop();

    void onTripStarted(StartMode startMode);

    void onTripCancelled(CancelTrip cancelTrip);

    /**
     * Each GPS fix: the time since the previous fix, the speed, the distance and duration so far,
     * the position, its accuracy, the altitude and the bearing.
     */
    void onMotionSample(double time, double speed, double distance, double duration, double latitude, double longitude, double accuracy, double altitude, double bearing);

    State getState();

}
