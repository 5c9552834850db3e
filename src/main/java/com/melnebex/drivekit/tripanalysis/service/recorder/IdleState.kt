/*
 * Recorder state with no behaviour of its own: it reports State.INACTIVE, ignores start, stop,
 * motion samples and cancellations, and only passes a trip start on to
 * RecorderStateManager.startTrip.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

class IdleState : TripRecorderListener {

    override fun getState() = State.INACTIVE

    override fun start() {

    }

    override fun stop() {

    }

    override fun onTripStarted(startMode: StartMode) {
        RecorderStateManager.startTrip(startMode)
    }

    override fun onMotionSample(
        time: Double,
        speed: Double,
        distance: Double,
        duration: Double,
        latitude: Double,
        longitude: Double,
        accuracy: Double,
        altitude: Double,
        bearing: Double
    ) {

    }

    override fun onTripCancelled(reason: CancelTrip) {

    }
}
