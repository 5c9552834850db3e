/*
 * Ends a repost pass started by checkTripToRepost: it logs completion and clears
 * isCheckTripPostRunning so that a later call can run again.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.listener.CheckRepostListener

class RepostFinishedListener: CheckRepostListener {
    override fun onCheckRepostFinished() {
        DriveKitLog.i(DriveKitTripAnalysis.TAG, "CheckTripToRepost finished")
        DriveKitTripAnalysis.isCheckTripPostRunning = false
    }
}
