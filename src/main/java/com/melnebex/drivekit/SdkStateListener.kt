package com.melnebex.drivekit

import com.melnebex.drivekit.tripanalysis.service.recorder.State

/**
 * Told each time the trip recorder's state changes.
 */
fun interface SdkStateListener {
    fun onSdkStateChanged(state: State)
}
