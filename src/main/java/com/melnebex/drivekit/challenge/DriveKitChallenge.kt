package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import java.lang.ref.WeakReference

/**
 * Main class of the Challenges module that handles the communication with the remote services and the database.
 *
 */
object DriveKitChallenge: DriveKitListener {

    /**
     * Listeners are held as weak references, so one dropped elsewhere can be collected without
     * removeListener. Cleared entries stay in the list and are skipped when notifying.
     */
    internal val listeners = ArrayList<WeakReference<DriveKitChallengeListener>>()
    /**
     * This is one shared listener for the challenge list sync. A non-null syncCallback on it means
     * a list request is in flight.
     */
    internal val requestChallengeSynchronization = ChallengeSyncListener()

    init {
        // Registering here delivers disconnection and account deletion events to this object, and
        // those events wipe the stored challenge data.
        DriveKitListenerManager.addListener(DriveKitChallenge)
        // This key must match the one passed to addRequest in getChallenges, or list responses
        // reach no listener.
        NetworkingTaskManager.registerRequestListener("drive-kit-challenges-sync-id", requestChallengeSynchronization)
    }

    /**
     * To get specific challenge.
     *
     * @see [getChallenges]
     *
     * @param challengeId Id of the challenge to get
     * @param listener listener of the request
     * @param synchronizationType expected synchronization with the server
     */
    @JvmOverloads
    fun getChallengeDetail(challengeId: String, listener: ChallengeDetailQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when(synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // A listener registered under this challenge's key means a detail request is
                // already pending, so at most one is sent per challenge id.
                if(!NetworkingTaskManager.isRequestListenerRegistered(ChallengeKeys.instance.buildChallengeDetailSyncKey(challengeId))) {
                    val challengeDetailSyncListener = ChallengeDetailRequestListener(ChallengeDetailSyncHandler(challengeId, listener), challengeId)
                    NetworkingTaskManager.registerRequestListener(ChallengeKeys.instance.buildChallengeDetailSyncKey(challengeId), challengeDetailSyncListener)
                    NetworkingTaskManager.addRequest(Method.GET, "${DriveKit.config.baseUrl}/v2/drivekit/driver/challenges/$challengeId",ChallengeKeys.instance.buildChallengeDetailSyncKey(challengeId),  null, null, null, true)
                }else{
                    // While a request is pending, the caller gets the cached detail, which may be
                    // null, and its trips, which may be an empty list.
                    val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                    val trips =  if (challengeDetail != null) DbTripAccess.findTrips(challengeDetail.itinIds).executeTrips().toTrips() else emptyList()
                    listener.onResponse(ChallengeDetailSyncStatus.SYNC_ALREADY_IN_PROGRESS, DbChallengeAccess.findChallengeDetailById(challengeId), trips)
                }
            }
            SynchronizationType.CACHE -> {
                val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
                val trips =  if (challengeDetail != null) DbTripAccess.findTrips(challengeDetail.itinIds).executeTrips().toTrips() else emptyList()
                // CACHE never contacts the server. A missing detail is reported as
                // CHALLENGE_NOT_FOUND with an empty trip list.
                if(challengeDetail != null) {
                    listener.onResponse(ChallengeDetailSyncStatus.CACHE_DATA_ONLY, challengeDetail, trips)
                }else{
                    listener.onResponse(ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND,null, listOf())
                }
            }
            else -> {}
        }
    }

    /**
     * To get available challenges for the user.
     *
     * @param listener listener of the request
     * @param synchronizationType expected synchronization with the server
     */
    @JvmOverloads
    fun getChallenges(listener: ChallengesQueryListener, synchronizationType:SynchronizationType = SynchronizationType.DEFAULT) {
        when(synchronizationType) {
            SynchronizationType.DEFAULT -> {
                val challengesSyncListener = ChallengesSyncHandler(listener)
                // A second DEFAULT call during a sync replaces the callback and sends no request.
                // Only the latest caller gets the result.
                val alreadySyncInProgress = requestChallengeSynchronization.syncCallback != null
                requestChallengeSynchronization.syncCallback = challengesSyncListener
                if(!alreadySyncInProgress) {
                    val args = hashMapOf("version" to "1")
                    NetworkingTaskManager.addRequest(Method.GET, ChallengeKeys.instance.challengesUrl, "drive-kit-challenges-sync-id", null, args, null, true, timeoutMs = 30000)
                }
            }
            SynchronizationType.CACHE -> {
                val cache: MutableList<Challenge> = DbChallengeAccess.findAllChallenges()
                listener.onResponse(ChallengesSyncStatus.CACHE_DATA_ONLY, cache)
            }
            else -> {}
        }
    }

    /**
     * To register user to the specified challenge.
     *
     * @param challengeId id of the challenge to register the user
     * @param listener listener of the request
     * */
    fun joinChallenge(challengeId: String, listener: JoinChallengeQueryListener) {
        val joinChallengeListener = JoinChallengeListener(JoinChallengeSyncHandler(challengeId, listener), challengeId)
        // The listener is registered before the request is queued, so the response finds a
        // receiver under the same key.
        NetworkingTaskManager.registerRequestListener(ChallengeKeys.instance.buildJoinChallengeKey(challengeId), joinChallengeListener)
        NetworkingTaskManager.addRequest(Method.PUT, "${DriveKit.config.baseUrl}/v2/drivekit/driver/challenges/$challengeId/join", ChallengeKeys.instance.buildJoinChallengeKey(challengeId), null, null, "", true)
    }

    /**
     * Add a listener to listen to a challenge event.
     *
     * @param listener listener to be notified.
     */
    fun addListener(listener: DriveKitChallengeListener) {
        // Duplicates are not filtered. The same listener added twice is notified twice per update.
        listeners.add(WeakReference(listener))
    }

    /**
     * Reset the Challenge module.
     *
     * - Deletes all challenge data stored in the database.
     *
     */
    fun reset(){
        DbChallengeAccess.delete()
        // A sync cancelled by DriveKit's reset never answers: its callback, or a detail's listener, would block every later one.
        requestChallengeSynchronization.syncCallback = null
        NetworkingTaskManager.unregisterRequestListeners(ChallengeKeys.instance.buildChallengeDetailSyncKey(""))
        DriveKitLog.i("DriveKit Challenge", "Module has been reset")
    }


    /**
     * Remove a listener from the challenge listeners.
     *
     * @param listener listener to be removed.
     */
    fun removeListener(listener: DriveKitChallengeListener) {
        // Removing through the iterator avoids modifying the list while walking it. Comparison is
        // by identity, and every matching entry is removed.
        listeners.iterator().apply {
            while (hasNext()) {
                val weakRef = next()
                val iteratedListener = weakRef.get()
                if (iteratedListener != null && iteratedListener === listener) {
                    remove()
                }
            }
        }
    }

    override fun onConnected() {
        // nothing
    }

    override fun onDisconnected() {
        // Disconnecting deletes all stored challenge data.
        reset()
    }

    override fun onAuthenticationError(errorType: RequestError) {
        // nothing
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {
        // nothing
    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // When account deletion does not succeed, the stored data is kept.
        if(status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }
}
