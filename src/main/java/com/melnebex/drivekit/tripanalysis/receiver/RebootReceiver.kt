/*
 * After a device restart, resumes two pieces of saved work: a trip stored under the temporary-trip
 * key is posted again while the recorder is inactive, and a saved geozone is registered again as a
 * geofence. The receiver is its own response, error and configuration listener for that post. A
 * success removes the stored trip and notifies analysis, and a failure hands the trip back for a
 * later repost.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.networking.PostTripManager
import com.melnebex.drivekit.tripanalysis.service.autostart.GeofenceManager
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.recorder.State

class RebootReceiver : BroadcastReceiver(), Response.Listener<PostGenericResponse>, Response.ErrorListener, PostTripManager.ConfigurationErrorListener {

    private val tripPostManager = PostTripManager()
    /**
     * Set before sendPost so the callbacks can reach the trip being posted; stays null until a
     * stored trip is read.
     */
    private var temporaryTrip: PostGeneric? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            if (DriveKit.isConfigured()) {
                DriveKitLog.i("DriveKit Trip Analysis", "The device has been restarted")
                // The stored trip is only resent when no trip is being recorded.
                if (DriveKitSharedPreferencesUtils.contains("drivekit-temporary-trip") && RecorderStateManager.stateMachine.state == State.INACTIVE) {
                    DriveKitSharedPreferencesUtils.getSerializable(
                        key = "drivekit-temporary-trip",
                        clazz = PostGeneric::class.java)?.let { trip ->
                        temporaryTrip = trip as PostGeneric
                        tripPostManager.sendPost(
                            post = trip,
                            configurationErrorListener = this,
                            responseListener = this,
                            errorListener = this)
                    }
                }

                if (DriveKitSharedPreferencesUtils.contains("drivekit-geozone-latitude") && DriveKitSharedPreferencesUtils.contains("drivekit-geozone-longitude")) {
                    val longitude: String = DriveKitSharedPreferencesUtils.getString("drivekit-geozone-longitude")!!
                    val latitude: String = DriveKitSharedPreferencesUtils.getString("drivekit-geozone-latitude")!!
                    GeofenceManager.registerGeofence(longitude = longitude.toDouble(), latitude = latitude.toDouble())
                }

            }
            else {
                DriveKitLog.i("DriveKit Trip Analysis", "Reboot (BroadcastReceiver): DriveKit is not initialized")
            }
        }
    }

    override fun onResponse(postTripGenericResponse: PostGenericResponse) {
        // The stored copy is removed before notifying, so a later reboot does not post the same
        // trip again.
        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
        tripPostManager.notifyTripAnalysed(post = temporaryTrip!!, response = postTripGenericResponse)
    }
    override fun onErrorResponse(error: VolleyError) {
        error.localizedMessage?.let {
            DriveKitLog.e("DriveKit Trip Analysis", "Failed to repost trip when phone reboot: $it")
        }
        // The temporary-trip key is not removed on this path, so a following reboot finds the trip
        // again.
        tripPostManager.saveForRepost(post = temporaryTrip!!)
    }

    /**
     * Nothing is saved or retried on a configuration error; the temporary-trip entry stays stored.
     */
    override fun onConfigurationError() {
        DriveKitLog.e("DriveKit Trip Analysis", "DriveKit is not properly configured to repost trip when phone reboot: the account object is null")
    }
}
