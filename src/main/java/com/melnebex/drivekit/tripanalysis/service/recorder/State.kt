package com.melnebex.drivekit.tripanalysis.service.recorder

/** State of the trip recorder, as TripListener.sdkStateChanged reports it. */
enum class State {
    INACTIVE, STARTING, RUNNING, PAUSED, STOPPING, SENDING, ACTIVE
}

/** What started a trip; intValue is posted as SmartphoneData.startMode. */
enum class StartMode(val intValue: Int) {
    GPS(0), BEACON(1), MANUAL(2), GEOZONE(3), BLUETOOTH(4)
}
