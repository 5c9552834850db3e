/*
 * Posts an analysed trip to the trip endpoint through the shared Volley queue, saves a post as
 * JSON in a private file and schedules a network-constrained WorkManager repost for it, and
 * broadcasts analysis results within the app. When saving, the file is written first and the
 * repost job is enqueued only after that. Result handling writes the "drivekit-is-valid"
 * preference before sending the local broadcast. The methods share the stored "drivekit-token" and
 * "drivekit-is-valid" preferences. Every method except the listener interface dereferences
 * DriveKit.applicationContext with !!, so each call throws if that context is unset.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.networking.PostRequest
import com.melnebex.drivekit.networking.utils.VolleyManager
import com.melnebex.drivekit.tripanalysis.TripUrls
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.service.repost.RepostWorker
import com.google.gson.GsonBuilder
import java.io.FileOutputStream
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

internal class PostTripManager {

    /**
     * A request goes out only when post.account is set. Otherwise nothing is queued and only the
     * configuration listener is called. A stored token, if present, becomes the Authorization
     * header.
     */
    internal fun sendPost(post: PostGeneric, responseListener: Response.Listener<PostGenericResponse>, errorListener: Response.ErrorListener, configurationErrorListener: ConfigurationErrorListener){
        if (post.account != null) {
            val headers = HashMap<String, String>()
            DriveKitSharedPreferencesUtils.getString("drivekit-token")?.let {
                headers["Authorization"] = it
            }
            val request = PostRequest(TripUrls.tripUrl, PostGenericResponse::class.java, responseListener, errorListener, post, headers)
            // Uses a 60-second timeout with one retry. The backoff multiplier of 1 gives the retry
            // the same timeout.
            request.retryPolicy = DefaultRetryPolicy(60000, 1, 1f)
            // Tagging by the itinerary end date lets the queued request be matched by tag, for
            // example to cancel it.
            request.tag = post.itineraryData.endDate
            VolleyManager.getInstance(DriveKit.applicationContext!!).addToRequestQueue(request)
        } else {
            configurationErrorListener.onConfigurationError()
        }
    }

    internal interface ConfigurationErrorListener {

        fun onConfigurationError()

    }

    internal fun saveForRepost(post: PostGeneric){
        val filename = "trip_${Date().time}"
        // Dates are written with milliseconds and a zone offset, so whatever reads the file back
        // must parse this same pattern.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
        val jsonTrip = gson.toJson(post)
        try {
            val fos: FileOutputStream = DriveKit.applicationContext!!.openFileOutput(filename, Context.MODE_PRIVATE)
            // `use` closes the stream even if the write throws. Any failure in opening, writing or
            // scheduling is only logged, so no repost is enqueued for that trip.
            fos.use { it.write(jsonTrip.toByteArray()) }
            scheduleRepost(filename)
        }catch (e: Exception){ DriveKitLog.e("DriveKit Trip Analysis", "Failed to save trip for repost") }
    }

    /**
     * Stores whether the account is still valid. The flag becomes false if any comment carries
     * error code 21, otherwise true. Each response overwrites the previous value.
     */
    internal fun notifyTripAnalysed(post: PostGeneric, response: PostGenericResponse){
        var isValid = true
        response.comments.forEach { comment ->
            if (comment.errorCode == 21) {
                DriveKitSharedPreferencesUtils.setBoolean("drivekit-is-valid", false)
                isValid = false
            }
        }

        if (isValid) {
            DriveKitSharedPreferencesUtils.setBoolean("drivekit-is-valid", true)
        }

        // Local broadcasts reach only receivers in this app's process. They get the server
        // response and the original post under the two extras below.
        val intent = Intent("com.melnebex.sdk.TRIP_ANALYSED")
        intent.putExtra("postRequestResponseExtra", response)
        intent.putExtra("postRequestDataExtra", post)
        try {
            LocalBroadcastManager.getInstance(DriveKit.applicationContext!!).sendBroadcast(intent)
        }catch (e: Exception){ DriveKitLog.e("DriveKit Trip Analysis", "Failed to send trip broadcast") }
    }

    /**
     * Runs RepostWorker once, no earlier than 15 minutes from now, and only while a network is
     * connected. The filename is both the worker's input and a tag, so a single job can be looked
     * up next to the shared repost tag.
     */
    internal fun scheduleRepost(filename: String){
        val workConstraints = Constraints.Builder().setRequiredNetworkType(
            NetworkType.CONNECTED).build()
        val workInput = workDataOf("repostFilenemaExtra" to filename)
        val repostRequest = OneTimeWorkRequest.Builder(RepostWorker::class.java).setConstraints(workConstraints)
            .setInputData(workInput).setInitialDelay(15, TimeUnit.MINUTES).addTag("drivekit-repost-trip-worker-tag").addTag(filename).build()
        WorkManager.getInstance(DriveKit.applicationContext!!).enqueue(repostRequest)
    }

}
