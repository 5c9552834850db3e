/*
 * Schedules the app's background jobs with WorkManager and defines the four workers they run. The
 * two daily jobs are unique periodic work named by their tag with the KEEP policy, so scheduling
 * them again leaves the running schedule as it is. The two one-time jobs are plain enqueues, so
 * two requests give two jobs. Every request carries a tag from WorkerTags, and cancelWorkersByTag
 * matches on that tag. Each worker starts its asynchronous call and returns success at once;
 * callbacks handle the outcome, and after a failed sync the package-replaced worker enqueues a
 * copy of itself.
 */
package com.melnebex.utils

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.melnebex.authentication.Constant
import com.melnebex.authentication.isUserLogged
import com.melnebex.authentication.versionsChecker.VersionsCheckerResponse
import com.melnebex.config.SDKConfig
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.vehicle.DriveKitVehicle
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncQueryListener
import com.melnebex.networking.GetRequest
import com.melnebex.networking.VolleyManager
import com.melnebex.networking.writeErrorLog
import com.melnebex.tripmanager.vehicle.VehicleManager
import java.util.concurrent.TimeUnit

/** The app's background work, each kind under its tag. */
object WorkerUtils {

    /**
     * Tags for the requests; the two periodic ones are also their unique work names.
     */
    object WorkerTags {
        const val LOGIN_CHECKER_TAG = "login-checker"
        const val ODOMETER_HISTORY_TAG = "odometer-history"
        const val REPLACED_PACKAGE_TAG = "replaced-package"
        const val VERSIONS_CHECKER = "versions-checker"
    }

    /** The vehicles sync that PackageReplacedReceiver could not do, again later. */
    @JvmStatic
    fun createReplacedPackagedWorker(context: Context) {
        // Plain enqueue: each call adds another one-time request under the same tag.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<ReplacedPackageWorker>()
            .addTag(WorkerTags.REPLACED_PACKAGE_TAG).build())
    }

    /** Once a day, the app versions that the server supports. */
    @JvmStatic
    fun createVersionsCheckerWorker(context: Context) {
        // KEEP: while work named VERSIONS_CHECKER exists, a new call is ignored, so its one-day
        // period does not restart.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WorkerTags.VERSIONS_CHECKER, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<VersionsCheckerWorker>(1, TimeUnit.DAYS).addTag(WorkerTags.VERSIONS_CHECKER).build())
    }

    /** Once a day, the odometers of the vehicles, for the out-of-date odometer banner. */
    @JvmStatic
    fun createOdometerHistoryCheckerWorker(context: Context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WorkerTags.ODOMETER_HISTORY_TAG, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<OdometerHistoryWorker>(1, TimeUnit.DAYS).addTag(WorkerTags.ODOMETER_HISTORY_TAG).build())
    }

    /** A day after a logout, the reminder to log in again, unless the user did. */
    @JvmStatic
    fun createLoginReminderWorker(context: Context) {
        // The one-day delay counts from the enqueue, and the login state is read only when the
        // worker runs. cancelWorkersByTag with LOGIN_CHECKER_TAG removes a pending reminder.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<LoginReminderWorker>()
            .setInitialDelay(1, TimeUnit.DAYS).addTag(WorkerTags.LOGIN_CHECKER_TAG).build())
    }

    /**
     * Cancels every request carrying the tag, whether one-time or periodic.
     */
    @JvmStatic
    fun cancelWorkersByTag(context: Context, tag: String) {
        WorkManager.getInstance(context).cancelAllWorkByTag(tag)
    }
}

class ReplacedPackageWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // A sync without error initializes SDKConfig. Any other status enqueues a new worker with
        // no retry count, so this repeats until a sync succeeds.
        DriveKitVehicle.getVehiclesOrderByNameAsc({ status, _ ->
            if (status == VehicleSyncStatus.NO_ERROR) SDKConfig.getInstance().initialize(applicationContext)
            else WorkerUtils.createReplacedPackagedWorker(applicationContext)
        }, SynchronizationType.DEFAULT)
        // Returned before the sync callback runs, so WorkManager never retries this work by
        // itself.
        return Result.success()
    }
}

class VersionsCheckerWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // The URL is Constant.VERSIONS_CHECKER with the package name formatted in. The parsed
        // response goes to VersionsCheckerUtils.handleVersions, and errors are only logged under
        // the request id.
        VolleyManager.getInstance(applicationContext).addToRequestQueue(GetRequest(
            requestId = "dq-get-versions",
            url = String.format(Constant.VERSIONS_CHECKER, applicationContext.packageName),
            classResponse = VersionsCheckerResponse::class.java,
            listener = { response -> VersionsCheckerUtils.handleVersions(applicationContext, response) },
            onError = { error -> writeErrorLog("dq-get-versions", error) },
            body = null,
            headers = null
        ))
        return Result.success()
    }
}

class OdometerHistoryWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // One odometer request per stored vehicle, and none when there are no vehicles; the
        // listener ignores all three of its arguments.
        for (vehicle in VehicleManager.getVehiclesUnsorted()) {
            DriveKitVehicle.getOdometer(vehicle.vehicleId, OdometerSyncQueryListener { _, _, _ -> })
        }
        return Result.success()
    }
}

class LoginReminderWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // Reads the login state when the worker runs, a day after scheduling, and notifies only if
        // the user is still logged out.
        if (!isUserLogged(applicationContext)) notifyUserLogout(applicationContext)
        return Result.success()
    }
}
