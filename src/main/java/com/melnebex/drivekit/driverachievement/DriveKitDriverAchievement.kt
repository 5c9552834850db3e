/*
 * Fetches badges, streaks and rankings for the connected driver, either from the server or from
 * the local achievement cache. Badge and streak requests go through NetworkingTaskManager under
 * fixed identifiers. Their request listeners hold a single pending syncCallback, which also marks
 * that a request is already running. Ranking requests register a new request listener for each
 * call under an identifier derived from type, period and group. When a sync finishes, the handler
 * classes read the result back from DbAchievementAccess and pass it to the caller's listener.
 * Disconnection and successful account deletion clear both the cache and the pending callbacks.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.AchievementUrls.BADGES_URL
import com.melnebex.drivekit.driverachievement.AchievementUrls.RANKING_URL
import com.melnebex.drivekit.driverachievement.AchievementUrls.STREAKS_URL
import com.melnebex.drivekit.driverachievement.AchievementUrls.rankingSyncIdentifier
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod

/**
 * DriveKit Achievement singleton.
 *
 * Use the singleton to get all gamification available for the connected user.
 */
object DriveKitDriverAchievement : DriveKitListener {

    private const val STREAKS_SYNC_IDENTIFIER = "drive-kit-streak-sync-id"
    private const val BADGES_SYNC_IDENTIFIER = "drive-kit-badge-sync-id"

    /**
     * These listeners outlive any single call. Their syncCallback field, when non-null, means a
     * request is in flight.
     */
    internal val requestStreakListener = StreakRequestListener()
    internal val requestBadgeListener = BadgeRequestListener()

    /**
     * Runs on first access to the object, so the listeners are registered before any request with
     * these identifiers can be added.
     */
    init {
        DriveKitListenerManager.addListener(this)
        NetworkingTaskManager.registerRequestListener(STREAKS_SYNC_IDENTIFIER, requestStreakListener)
        NetworkingTaskManager.registerRequestListener(BADGES_SYNC_IDENTIFIER, requestBadgeListener)
    }

    /**
     * Returns the list of badges.
     * */
    @JvmOverloads
    fun getBadges(listener: BadgesQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {

        // Only a caller that finds no pending callback starts a request. A caller arriving while
        // one runs replaces the callback, so the earlier caller's listener is not answered by this
        // handler.
        fun sync() {
            val callback = BadgesSyncHandler(listener)
            val runRequest = requestBadgeListener.syncCallback == null
            requestBadgeListener.syncCallback = callback
            if (runRequest) {
                // When no request was started, the new callback is still stored and is answered
                // when the running request completes.
                val params = hashMapOf("dkbadgeversion" to "2")
                NetworkingTaskManager.addRequest(
                    Method.GET,
                    BADGES_URL,
                    BADGES_SYNC_IDENTIFIER,
                    headers = null,
                    parameters = params,
                    data = null,
                    needAuth = true
                )
            }
        }

        // Answers at once from the cache and passes 0 as the code, since no request was made.
        fun cacheOnly() {
            listener.onResponse(
                BadgeSyncStatus.CACHE_DATA_ONLY,
                DbAchievementAccess.findAllBadges(),
                0
            )
        }

        // Any other synchronization type does nothing, and the listener is never called.
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> sync()
            SynchronizationType.CACHE -> cacheOnly()
            else -> {}
        }
    }

    /**
     * Returns the ranking given a ranking type.
     *
     * @param rankingType: metrics to query - mandatory parameter.
     * @param groupName: group name for which we need to get the ranking - optional parameter -
     * "All" is used when none is given.
     * @param rankingDepth: depth of ranking to query - optional parameter - default value is 5.
     * @param rankingPeriod: period to query - optional parameter - default value is set to weekly.
     */
    @JvmOverloads
    fun getRanking(
        rankingType: RankingType,
        listener: RankingQueryListener,
        groupName: String? = null,
        rankingDepth: Int = 5,
        rankingPeriod: RankingPeriod = RankingPeriod.WEEKLY,
        synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {

        // Unlike badges and streaks, a request is sent on every call. Two calls with the same
        // type, period and group share one identifier.
        fun sync(groupName: String) {
            val callback = RankingSyncHandler(rankingType, rankingPeriod, groupName, listener)
            val requestListener = RankingRequestListener(rankingType, rankingPeriod, groupName, callback)
            val identifier = rankingSyncIdentifier(rankingType.value, rankingPeriod.value, groupName)
            NetworkingTaskManager.registerRequestListener(identifier, requestListener)

            val params = hashMapOf<String, String>()
            params["rankingDepth"] = rankingDepth.toString()
            params["rankingType"] = rankingType.value
            params["rankingPeriod"] = rankingPeriod.value
            // The group name sent to the server is the same value used in the identifier and in
            // the cache lookup, which is "All" when the caller passed none.
            params["groupName"] = groupName

            NetworkingTaskManager.addRequest(
                Method.GET,
                RANKING_URL,
                rankingSyncIdentifier(rankingType.value, rankingPeriod.value, groupName),
                headers = null,
                parameters = params,
                data = null,
                needAuth = true
            )
        }

        // When nothing is cached for this type, period and group, the listener is not called at
        // all.
        fun cacheOnly(groupName: String) {
            val ranking =
                DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(rankingType, rankingPeriod.value, groupName)
            if (ranking != null) {
                listener.onResponse(RankingSyncStatus.CACHE_DATA_ONLY, ranking)
            }
        }

        (groupName ?: "All").let {
            // Every path below works with the resolved group name, never with the nullable
            // parameter.
            when (synchronizationType) {
                SynchronizationType.DEFAULT -> sync(it)
                SynchronizationType.CACHE -> cacheOnly(it)
                else -> {}
            }
        }
    }

    /**
     * Returns the list of streaks.
     * */
    @JvmOverloads
    fun getStreaks(listener: StreaksQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {

        // Same coalescing as badge sync: one request at a time, with the latest caller's handler
        // receiving the result.
        fun sync() {
            val requestCallBack = StreaksSyncHandler(listener)
            val runRequest = requestStreakListener.syncCallback == null
            requestStreakListener.syncCallback = requestCallBack
            if (runRequest) {
                val params = hashMapOf("version" to "1")
                NetworkingTaskManager.addRequest(
                    Method.GET,
                    STREAKS_URL,
                    STREAKS_SYNC_IDENTIFIER,
                    headers = null,
                    parameters = params,
                    data = null,
                    needAuth = true
                )
            }
        }

        fun cacheOnly() {
            listener.onResponse(
                StreakSyncStatus.CACHE_DATA_ONLY,
                DbAchievementAccess.findAllStreaks()
            )
        }

        when (synchronizationType) {
            SynchronizationType.DEFAULT -> sync()
            SynchronizationType.CACHE -> cacheOnly()
            else -> {}
        }
    }


    /**
     * Clears the pending callback before answering, so a getBadges call made from inside the
     * listener starts a fresh request. On failure the listener still gets the cached badges, along
     * with the code.
     */
    internal class BadgesSyncHandler(private val listener: BadgesQueryListener) : BadgesSyncCallback {
        override fun onBadgesSynced(success: Boolean, code: Int) {
            requestBadgeListener.syncCallback = null
            val status =
                if (success) BadgeSyncStatus.NO_ERROR
                else BadgeSyncStatus.FAILED_TO_SYNC_BADGES_CACHE_ONLY
            listener.onResponse(
                status,
                DbAchievementAccess.findAllBadges(),
                code
            )
        }
    }

    /**
     * Mirrors BadgesSyncHandler without a code: it clears the pending callback first and always
     * returns the streaks stored in the database.
     */
    internal class StreaksSyncHandler(private val listener: StreaksQueryListener) : StreaksSyncCallback {
        override fun onStreaksSynced(success: Boolean) {
            requestStreakListener.syncCallback = null
            val status = if (success) StreakSyncStatus.NO_ERROR
            else StreakSyncStatus.FAILED_TO_SYNC_STREAKS_CACHE_ONLY
            listener.onResponse(status, DbAchievementAccess.findAllStreaks())
        }
    }

    internal class RankingSyncHandler(
        private val rankingType: RankingType,
        private val rankingPeriod: RankingPeriod,
        private val groupName: String,
        private val listener: RankingQueryListener
    ) : RankingSyncCallback {
        /**
         * Unregisters the per-request listener and then reads the ranking from the database. On
         * success that ranking is the one just synced; on failure it is the previously cached one.
         * When no ranking is stored, the listener is not called.
         */
        override fun onRankingSynced(success: Boolean) {

            // remove rankingRequestListener
            NetworkingTaskManager.unregisterRequestListener(
                rankingSyncIdentifier(
                    rankingType.value,
                    rankingPeriod.value,
                    groupName
                )
            )

            val oldRanking =
                DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(rankingType, rankingPeriod.value, groupName)
            if (oldRanking != null) {
                val status = if (success) {
                    // A stored userPosition of 0 after a successful sync is reported as the driver
                    // not being ranked, not as an error.
                    if (oldRanking.userPosition == 0) {
                        RankingSyncStatus.USER_NOT_RANKED
                    } else {
                        RankingSyncStatus.NO_ERROR
                    }
                } else {
                    RankingSyncStatus.FAILED_TO_SYNC_RANKING_CACHE_ONLY
                }
                listener.onResponse(status, oldRanking)
            }
        }
    }

    override fun onConnected() {}

    /**
     * A disconnected user's achievements are dropped, so a later login does not see them.
     */
    override fun onDisconnected() {
        reset()
    }

    /**
     * Any status other than SUCCESS leaves the cache and pending callbacks untouched.
     */
    override fun onAccountDeleted(status: DeleteAccountStatus) {
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {

    }

    override fun onAuthenticationError(errorType: RequestError) {

    }

    /**
     * Clears cached achievements and the pending badge and streak callbacks. Ranking request
     * listeners registered with NetworkingTaskManager are not touched here.
     */
    fun reset() {
        DbAchievementAccess.reset()
        // A request cancelled by DriveKit's reset never answers: its callback would block every later sync.
        requestBadgeListener.syncCallback = null
        requestStreakListener.syncCallback = null
        DriveKitLog.i("DriveKit Driver Achievement", "Module has been reset")
    }
}
