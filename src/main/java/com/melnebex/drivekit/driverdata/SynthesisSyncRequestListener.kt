/*
 * Answers a synthesis sync by clearing the shared pending callback and returning the stored
 * synthesis with a status from the success flag.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.driverdata.synthesis.SynthesisQueryListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus
import com.melnebex.drivekit.driverdata.synthesis.SynthesisSyncCallback

internal class SynthesisSyncRequestListener(private val listener: SynthesisQueryListener):
    SynthesisSyncCallback {

    override fun onSynthesisSynced(success: Boolean) {
        val callback = DriveKitDriverData.requestSyncSynthesisListener.callback
        DriveKitDriverData.requestSyncSynthesisListener.callback = null
        val status = if(success) SynthesisStatus.NO_ERROR else SynthesisStatus.FAILED_TO_SYNC_SYNTHESIS_CACHE_ONLY
        // The stored synthesis is returned even on failure, flagged as cache only.
        listener.onResponse(status, DriveKitDriverData.getSynthesisPref())
    }
}
