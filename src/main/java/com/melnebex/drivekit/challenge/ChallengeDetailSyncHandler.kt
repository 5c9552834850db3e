/*
 * Receives the sync status for one challenge detail and frees its request key. It then reads the
 * stored detail and that detail's trips and passes them to the query listener.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.melnebex.drivekit.dbtripaccess.DbTripAccess

internal class ChallengeDetailSyncHandler(private val challengeId: String, private val listener: ChallengeDetailQueryListener)
    : ChallengeDetailSyncListener {
    override fun onChallengeDetailSynced(challengeDetailSyncStatus: ChallengeDetailSyncStatus) {
        // Unregistering must happen first, because getChallengeDetail sends a new request only
        // when no listener is registered under this key. While a listener is registered, it
        // answers SYNC_ALREADY_IN_PROGRESS instead.
        NetworkingTaskManager.unregisterRequestListener(ChallengeKeys.instance.buildChallengeDetailSyncKey(challengeId))
        DbChallengeAccess.findChallengeDetailById(challengeId)?.let {
            // Loads the trips whose itinId is in the detail's itinIds, newest endDate first.
            val trips = DbTripAccess.tripsQuery()
                    .whereIn("itinId", it.itinIds)
                    .orderBy("endDate", Query.Direction.DESCENDING)
                    .query().executeTrips().toTrips()

            listener.onResponse(challengeDetailSyncStatus, it, trips)
        } ?: run {
            // With no stored detail, for example after a 404 with nothing cached, the listener
            // gets null and an empty trip list.
            listener.onResponse(challengeDetailSyncStatus, null, listOf())
        }
    }
}
