package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

/**
 * Action performed on the waiting thread: waits until the feedback lock is
 * notified, then stops the feedback.
 *
 * @property service The [CrashFeedbackService].
 */
internal class FeedbackWaitAction(private val service: CrashFeedbackService) : () -> Unit {

    /**
     * Blocks until a handler notifies the lock; stopFeedback then runs still holding it.
     */
    override fun invoke() {

        synchronized(CrashFeedbackManager.lock) {
            (CrashFeedbackManager.lock as Object).wait()
            service.stopFeedback()
        }
    }
}
