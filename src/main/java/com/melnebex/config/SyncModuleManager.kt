/*
 * Runs an on-demand refresh of one optional module and reports the outcome through an optional
 * listener. syncModule first asks the current build's TechnicalName whether the module is enabled;
 * if not, the listener gets SKIPPED at once, otherwise the call goes to a module-specific fetch.
 * The badge, challenge and working-hours fetches pass their fetched data and a null into
 * processSyncOperation, while coaching maps its own status to a SyncStatus. Each result arrives
 * inside an asynchronous callback, so syncModule can return before the listener is told anything.
 */
package com.melnebex.config

import com.melnebex.drivekit.challenge.ChallengesQueryListener
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.coaching.MessagesSynchronizationStatus
import com.melnebex.drivekit.driverachievement.BadgesQueryListener
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursQueryListener
import com.melnebex.view.home.controller.CoachingController

object SyncModuleManager {

    /**
     * JvmOverloads gives Java callers a one-argument form that syncs with no listener.
     */
    @JvmOverloads
    fun syncModule(module: DKModule, moduleSyncListener: ModuleSyncListener? = null) {
        if (hasModule(module)) {
            // An enabled module outside these four branches falls through the empty else, so the
            // listener never receives a result.
            when (module) {
                DKModule.BADGE -> syncBadgeModule(moduleSyncListener)
                DKModule.CHALLENGE -> syncChallengeModule(moduleSyncListener)
                DKModule.COACHING -> syncCoachingModule(moduleSyncListener)
                DKModule.WORKING_HOURS -> syncWorkingHours(moduleSyncListener)
                else -> {}
            }
        } else {
            moduleSyncListener?.onModuleSyncResult(SyncStatus.SKIPPED)
        }
    }

    fun hasModule(module: DKModule): Boolean {
        return TechnicalName.getCurrent().hasModule(module)
    }

    private fun syncChallengeModule(listener: ModuleSyncListener?) {
        // The second callback argument is dropped; only the challenge list reaches
        // processSyncOperation.
        DriveKitChallenge.getChallenges(ChallengesQueryListener { challenges, _ ->
            processSyncOperation(challenges, null, listener)
        })
    }

    private fun syncBadgeModule(moduleSyncListener: ModuleSyncListener?) {
        DriveKitDriverAchievement.getBadges(BadgesQueryListener { badges, _, _ ->
            processSyncOperation(badges, null, moduleSyncListener)
        })
    }

    private fun syncCoachingModule(moduleSyncListener: ModuleSyncListener?) {
        CoachingController.getInstance().synchronizeMessage{ status ->
            status?.let {
                val syncStatus = when (it) {
                    MessagesSynchronizationStatus.SUCCESS -> SyncStatus.SUCCESS
                    // Every outcome except SUCCESS reports FAILED, so a sync that is already
                    // running (ALREADY_IN_PROGRESS) also gives FAILED.
                    MessagesSynchronizationStatus.CACHE_DATA_ONLY,
                    MessagesSynchronizationStatus.FAILED_TO_SYNC_MESSAGES_CACHE_ONLY,
                    MessagesSynchronizationStatus.ALREADY_IN_PROGRESS -> SyncStatus.FAILED
                }
                moduleSyncListener?.onModuleSyncResult(syncStatus)
            }
        }
    }

    private fun syncWorkingHours(moduleSyncListener: ModuleSyncListener?) {
        DriveKitTripAnalysis.getWorkingHours(SyncWorkingHoursQueryListener { workingHour, _ ->
            processSyncOperation(workingHour, null, moduleSyncListener)
        })
    }
}
