package com.melnebex.drivekit.challenge

/** Told after each synchronization of the challenge list with the server. */
interface DriveKitChallengeListener {
    fun challengesUpdated()
}
