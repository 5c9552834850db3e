package com.melnebex.drivekit.core.networking

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Runs once the network is back and sends the waiting network tasks again.
 */
class NetworkWorkRequest(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        NetworkingTaskManager.sendNetworkTask()
        return Result.success()
    }
}
