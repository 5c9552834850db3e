/*
 * Runs as a WorkManager job that resends a trip post previously saved as JSON in an app-private
 * file whose name arrives in the input data. When ReverseGeocoder reports the itinerary's city and
 * address fields need filling, the route's first and last points are geocoded and the post is sent
 * from that callback; otherwise it is sent at once through PostTripManager with this worker as
 * success, error and configuration-error listener. repostFileName and pendingPost carry state from
 * doWork into those callbacks. A successful response deletes the file and reports the analysed
 * trip, while a network error keeps the file and schedules another repost of it.
 */
package com.melnebex.drivekit.tripanalysis.service.repost

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKLocation
import com.melnebex.drivekit.core.geocoder.DKReverseGeocoderListener
import com.melnebex.drivekit.core.geocoder.ReverseGeocoder
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.networking.PostTripManager
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

class RepostWorker(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams), Response.Listener<PostGenericResponse>, Response.ErrorListener,
    PostTripManager.ConfigurationErrorListener {

    /**
     * One PostTripManager per worker, used both to send the post and to reschedule it on failure.
     */
    private val poster = PostTripManager()
    private var pendingPost: PostGeneric? = null
    /**
     * Kept so the callbacks can delete or reschedule the same file that doWork read.
     */
    private var repostFileName: String? = null

    override fun doWork(): Result {
        // With no such key this is null, nothing is read or sent, and the worker still reports
        // success.
        repostFileName = inputData.getString("repostFilenemaExtra")

        //INFO :: We retrieve post from locally registered file
        repostFileName?.let { fileName ->
            val post = readRepostFile(fileName)
            // A missing file makes openFileInput throw, and an unparsable one throws IOException
            // after deletion, so null is reached only if openFileInput returns null.
            post?.let { postGeneric ->

                if (ReverseGeocoder.hasReverseGeocodeNeeded(
                        postGeneric.itineraryData.departureCity,
                        postGeneric.itineraryData.departureAddress,
                        postGeneric.itineraryData.arrivalCity,
                        postGeneric.itineraryData.arrivalAddress
                    )
                ) {
                    //INFO :: Posts will be sent after reverse geocoding
                    postGeneric.route.let { route ->
                        val locations = arrayOf(
                            DKLocation(
                                route.latitude.first(),
                                route.longitude.first()
                            ),
                            DKLocation(
                                route.latitude.last(),
                                route.longitude.last()
                            )
                        )

                        // The two locations are the route's first and last points, so empty
                        // latitude or longitude lists throw here; in this branch the post is sent
                        // only from the listener, never directly from doWork.
                        ReverseGeocoder.getAddresses(
                            this.appContext, locations.asList(),
                            object : DKReverseGeocoderListener {
                                override fun onResponse(addresses: List<DKAddress>) {
                                    // Index 0 is read as departure and 1 as arrival, matching the
                                    // order of locations; a result with fewer than two entries
                                    // throws.
                                    val departureAddress = addresses[0]
                                    val arrivalAddress = addresses[1]

                                    // These assignments overwrite whatever the saved file held for
                                    // the four itinerary fields.
                                    postGeneric.itineraryData.departureCity =
                                        departureAddress?.city
                                    postGeneric.itineraryData.departureAddress =
                                        departureAddress?.address
                                    postGeneric.itineraryData.arrivalCity =
                                        arrivalAddress?.city
                                    postGeneric.itineraryData.arrivalAddress =
                                        arrivalAddress?.address

                                    // Must be set before sendPost, because onResponse dereferences
                                    // it with !!.
                                    pendingPost = postGeneric
                                    poster.sendPost(
                                        postGeneric,
                                        this@RepostWorker, this@RepostWorker, this@RepostWorker
                                    )
                                }
                            })
                    }
                } else {
                    // Same ordering rule as the geocoded branch: pendingPost first, then the send.
                    pendingPost = postGeneric
                    poster.sendPost(postGeneric, this, this, this)
                }
            }
        }
        // Success is returned on every path without waiting for the send's callbacks, so retrying
        // depends on scheduleRepost in onErrorResponse.
        return Result.success()
    }

    /**
     * The file is deleted before notifying, so a trip reported as analysed is not reposted from
     * the same file later.
     */
    override fun onResponse(response: PostGenericResponse) {
        repostFileName?.let { fileName ->
            val file = File(DriveKit.applicationContext!!.filesDir, fileName)
            file.delete()

            poster.notifyTripAnalysed(pendingPost!!, response)
        }
    }

    /**
     * Only logged: the file is neither deleted nor rescheduled here.
     */
    override fun onConfigurationError() {
        DriveKitLog.e("DriveKit Trip Analysis", "DriveKit is not correctly configured to repost trip")
    }

    /**
     * The file stays on disk and the same name is queued again, so the post is retried until a
     * response succeeds.
     */
    override fun onErrorResponse(error: VolleyError) {
        val e = error.localizedMessage
        e?.let { DriveKitLog.e("DriveKit Trip Analysis", it) }

        repostFileName?.let { fileName -> poster.scheduleRepost(fileName) }
    }

    @Throws(IOException::class)
    private fun readRepostFile(fileName: String): PostGeneric? {
        var retPost: PostGeneric? = null
        val inputStream = DriveKit.applicationContext!!.openFileInput(fileName)

        if (inputStream != null) {
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)

            var receiveString: String? = bufferedReader.readLine()
            val stringBuilder = StringBuilder()

            while (receiveString != null) {
                // Line breaks are dropped when joining, which JSON parsing does not depend on.
                stringBuilder.append(receiveString)
                receiveString = bufferedReader.readLine()
            }
            inputStream.close()

            val json = stringBuilder.toString()

            retPost = try {
                // Dates are expected with milliseconds and a numeric zone offset, matching this
                // pattern.
                GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create()
                    .fromJson<PostGeneric?>(json, PostGeneric::class.java as Type) as PostGeneric
            } catch (e: Exception) {
                // A file that fails to parse is deleted before throwing, so it is not read again.
                val file = File(DriveKit.applicationContext!!.filesDir, fileName)
                file.delete()
                throw IOException()
            }
        }
        return retPost
    }
}
