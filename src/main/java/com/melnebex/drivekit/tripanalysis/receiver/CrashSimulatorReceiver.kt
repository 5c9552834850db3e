/*
 * Simulates a crash: a broadcast carries a Movements payload and a crash timestamp, and after a
 * delay the shared crash detection buffers are snapshotted and posted with that payload. The post
 * is built through CrashDetectionManager in order: parameters for the crash date, GPS events built
 * from the buffer snapshot, then postCrashData. Metadata marks the data as simulated.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionData
import com.melnebex.drivekit.tripanalysis.entity.Movements
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.GpsBuffers

internal class CrashSimulatorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both SDK layers must be configured and the intent present; otherwise the broadcast is
        // dropped without any log.
        if (DriveKit.isConfigured() && DriveKitTripAnalysis.isConfigured && intent != null) {
            val crashData: Movements = intent.getSerializableExtra("crash_data") as Movements
            val crashDate: Long = intent.getSerializableExtra("crash_date") as Long
            // The simulated crash is sent 20 seconds after reception
            Looper.myLooper()?.let { loop ->
                Handler(loop).postDelayed({
                    // Runs on the looper of the thread that received the broadcast; if that thread
                    // has no looper, myLooper() is null and nothing is scheduled.
                    sendCrashData(crashDate, crashData)
                }, 20000)
            }
        }
    }

    companion object {
        /**
         * Callable directly from the companion, which skips both the configuration checks and the
         * delay.
         */
        fun sendCrashData(crashDate: Long, crashData: Movements) {
            val crashDetectionManager = CrashDetectionManager

            // Without crash detection buffers nothing is posted.
            CrashDetectionManager.buffers?.let { crashBuffers ->

                val gpsBuffers = GpsBuffers(
                    crashBuffers.gpsTimestamps.toList(),
                    crashBuffers.tripPoints.toList(),
                    crashBuffers.screenLockedValues.toList(),
                    crashBuffers.callStates.toList(),
                    crashBuffers.activityValues.toList()
                )

                val parameters =
                    crashDetectionManager.createParameters(
                        crashDate
                    )

                val crashEvents =
                    crashDetectionManager.buildGps(crashDate, gpsBuffers)

                // The crashSimulator flag is set first, so a library metadata entry under the same
                // key overwrites it through putAll.
                val metaData = HashMap<String, String>()
                metaData["crashSimulator"] = "true"
                val libMetaData = DriveKitTripAnalysis.getTripMetaData()
                if (libMetaData != null) metaData.putAll(libMetaData)

                val data = CrashDetectionData(
                    parameters,
                    crashEvents,
                    crashData,
                    metadata = metaData
                )

                crashDetectionManager.postCrashData(data)
            }
        }
    }
}
