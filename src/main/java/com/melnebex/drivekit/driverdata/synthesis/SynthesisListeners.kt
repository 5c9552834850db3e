/*
 * Defines the synthesis callbacks and status, and the request listener that stores a fetched
 * synthesis. SynthesisSyncListener saves the reply through DriveKitDriverData and then calls
 * callback with true. An error is logged and reported as false, with nothing stored. callback is a
 * settable field, so it must be set before the reply arrives, and a null one only skips the
 * notification.
 */
package com.melnebex.drivekit.driverdata.synthesis

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Synthesis
import com.melnebex.drivekit.driverdata.DriveKitDriverData

fun interface SynthesisQueryListener {
    /**
     * synthesis is nullable, so a status may come without data.
     */
    fun onResponse(status: SynthesisStatus, synthesis: Synthesis?)
}

interface SynthesisSyncCallback {
    fun onSynthesisSynced(success: Boolean)
}

/**
 * Status given with the synthesis to SynthesisQueryListener.
 */
enum class SynthesisStatus { NO_ERROR, CACHE_DATA_ONLY, FAILED_TO_SYNC_SYNTHESIS_CACHE_ONLY }

/** Stores the synthesis that the server sends, then tells the waiting caller, if any. */
internal class SynthesisSyncListener : RequestListener<SynthesisResponse>(SynthesisResponse::class.java) {

    var callback: SynthesisSyncCallback? = null

    override fun onResponse(response: SynthesisResponse) {
        // Only the time range, road context and customer data are copied into the stored
        // Synthesis.
        DriveKitDriverData.saveSynthesis(Synthesis(response.scoresTimeRange, response.scoresRoadContext, response.customerData))
        callback?.onSynthesisSynced(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to synchronize synthesis with status code : $statusCode, errorType : $errorType and message : $message")
        // The status code is only logged; the callback gets just false.
        callback?.onSynthesisSynced(false)
    }
}
