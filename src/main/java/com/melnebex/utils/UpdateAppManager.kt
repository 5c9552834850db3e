/*
 * Drives Play in-app updates from version numbers stored in preferences. checkAppVersions chooses
 * an immediate or a flexible update, and checkForUpdate asks Play whether one is available and
 * allowed before starting the flow. For flexible updates this object registers as an install
 * listener and completes the install once the download finishes; unregisterListener is the only
 * way to remove it. continueUpdateIfNeeded installs a finished download and resumes an update flow
 * that is already in progress.
 */
package com.melnebex.utils

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateAppManager(private val context: Context) : InstallStateUpdatedListener {

    private var appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)

    /**
     * Registering before the query means install progress is reported from the moment the flow
     * starts.
     */
    private fun checkForUpdate(updatePriority: UpdatePriority, activity: Activity) {
        if (updatePriority == UpdatePriority.FLEXIBLE) {
            registerListener()
        }
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // The flow starts only if Play reports an update and allows this update type;
                // otherwise the call ends silently.
                if (appUpdateInfo.isUpdateTypeAllowed(updatePriority.updatePriority)) {
                    requestUpdate(appUpdateInfo, updatePriority, activity)
                }
            }
        }
    }

    fun checkAppVersions(activity: Activity) {
        val currentStoreAppVersion = AppPreferencesUtils.getInstance(context).currentStoreAppLastCheckVersionPref
        val criticalAppVersion = AppPreferencesUtils.getInstance(context).minimalAppLastCheckVersionPref
        // Version code of the installed app
        val appVersionCode = 554
        val displayUpdateVersion = AppPreferencesUtils.getInstance(context).displayUpdateVersionPref
        // Example: with the code 554, a critical version of 560 forces an immediate update. With a
        // critical version of 500, a store version of 560 and the display flag set, a flexible
        // update is offered once. If the flag is false, nothing happens.
        if (appVersionCode < criticalAppVersion) {
            checkForUpdate(UpdatePriority.IMMEDIATE, activity)
        } else if(appVersionCode < currentStoreAppVersion && displayUpdateVersion) {
            checkForUpdate(UpdatePriority.FLEXIBLE, activity)
            // The flag is cleared right away, before Play answers, so the flexible prompt is not
            // retried even if no flow is shown.
            AppPreferencesUtils.getInstance(context).let {
                it.displayUpdateVersionPref = false
            }
        }
    }

    private fun requestUpdate(
        appUpdateInfo: AppUpdateInfo,
        updatePriority: UpdatePriority,
        activity: Activity
    ) {
        try {
            // The flow's result goes back to the activity under UPDATE_APP_REQUEST_CODE.
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                updatePriority.updatePriority,
                activity,
                UPDATE_APP_REQUEST_CODE
            )
        } catch (e: IntentSender.SendIntentException) {
        }
    }

    fun continueUpdateIfNeeded(activity: Activity) {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate()
            }
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                requestUpdate(appUpdateInfo, UpdatePriority.IMMEDIATE, activity)
            }
        }
    }

    private fun registerListener() {
        appUpdateManager.registerListener(this)
    }

    fun unregisterListener() {
        appUpdateManager.unregisterListener(this)
    }

    /**
     * Only a DOWNLOADED state acts; every other install state is ignored.
     */
    override fun onStateUpdate(installStatus: InstallState) {
        when {
            installStatus.installStatus() == InstallStatus.DOWNLOADED -> {
                appUpdateManager.completeUpdate()
            }
        }
    }

    companion object {
        const val UPDATE_APP_REQUEST_CODE = 112
    }

}
