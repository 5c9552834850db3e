package com.melnebex.drivekit.tripanalysis.service.recorder

import kotlin.jvm.functions.Function0

internal class WaitAndStopAction(private val service: RecorderService) : Function0<Unit> {

    // Blocks until the recorder's state lock is notified, then stops the service
    override fun invoke() {
        // wait releases the lock, and stop runs only after a notify on stateLock.
        synchronized(RecorderStateManager.stateLock) {
            (RecorderStateManager.stateLock as java.lang.Object).wait()
            service.stop()
        }
    }
}
