package com.melnebex.drivekit.tripanalysis.listener

/** Told when TripReposter has gone through every saved trip file. */
interface CheckRepostListener {
    fun onCheckRepostFinished()
}
