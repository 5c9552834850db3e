package com.melnebex.drivekit.tripanalysis.service.recorder

/**
 * The recorder as DriveKitTripAnalysis drives it (RecorderStateManager.recorder): each call goes to
 * the current state. A state's start() ends the trip and sends it.
 */
internal object TripRecorder {

    fun start(startMode: StartMode) = RecorderStateManager.stateMachine.onTripStarted(startMode)

    fun stop() = RecorderStateManager.stateMachine.start()

    fun cancel(reason: CancelTrip) = RecorderStateManager.stateMachine.onTripCancelled(reason)

    fun getCurrentState(): State = RecorderStateManager.stateMachine.state
}
