/*
 * Reads and writes the stored challenges and their details through the shared DriveKit database.
 * Lookups match a challenge's id in the column id and a detail's in challengeId. Saves insert
 * without deleting first, and clearing is split between the list alone and everything.
 */
package com.melnebex.drivekit.dbchallengeaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail

/** The challenge module's access to the stored challenges and their details. */
object DbChallengeAccess {

    /**
     * toMutableList returns a copy that the caller can change without affecting the query result.
     */
    fun findAllChallenges(): MutableList<Challenge> =
        DriveKit.driveKitDatabase.challengeQuery().noFilter().query().execute().toMutableList()

    /**
     * Returns null when no row has this id.
     */
    fun findChallengeById(challengeId: String): Challenge? =
        DriveKit.driveKitDatabase.challengeQuery().whereEqualTo("id", challengeId).queryOne().executeOne()

    fun findChallengeDetailById(challengeId: String): ChallengeDetail? =
        DriveKit.driveKitDatabase.challengeDetailQuery().whereEqualTo("challengeId", challengeId).queryOne().executeOne()

    fun saveChallenges(challenges: List<Challenge>) {
        // Inserts only; challenges absent from the list stay stored unless deleteChallengesList
        // runs first.
        DriveKit.driveKitDatabase.insert(challenges)
    }

    fun saveChallenge(challenge: Challenge) {
        DriveKit.driveKitDatabase.insert(challenge)
    }

    fun saveChallengeDetail(challengeDetail: ChallengeDetail) {
        DriveKit.driveKitDatabase.insert(challengeDetail)
    }

    /** Clears the challenge list and keeps the details. */
    fun deleteChallengesList() {
        DriveKit.driveKitDatabase.deleteChallengesList()
    }

    /**
     * Removes this one detail row; the challenge itself stays.
     */
    fun delete(challengeDetail: ChallengeDetail) {
        DriveKit.driveKitDatabase.delete(challengeDetail)
    }

    /** Clears the challenges and their details. */
    fun delete() {
        DriveKit.driveKitDatabase.deleteAllChallenges()
    }
}
