package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

/**
 * Follows the crash alert's countdown.
 */
interface DKCrashFeedbackListener {
    fun onProgress(currentStep: Int, totalStep: Int)
    fun timeoutReached()
}
