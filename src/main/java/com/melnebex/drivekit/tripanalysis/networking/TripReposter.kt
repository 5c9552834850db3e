/*
 * Builds trip upload payloads and resends trip files saved in the app's files directory to the
 * trip endpoint. buildPostGeneric gathers route, account, vehicle, phone state, itinerary, call
 * and logbook data into one PostGeneric. For resending, listTripFiles supplies the file names,
 * readPostGeneric parses each file, and repostTrips sends them one by one. onRepostResponse and
 * onRepostError each move on to the next index, so the chain advances only from a network callback
 * or from a skipped file.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.geocoder.DKLocation
import com.melnebex.drivekit.core.geocoder.ReverseGeocoder
import com.melnebex.drivekit.networking.PostRequest
import com.melnebex.drivekit.networking.utils.VolleyManager
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.TripUrls
import com.melnebex.drivekit.tripanalysis.entity.Account
import com.melnebex.drivekit.tripanalysis.entity.ItineraryData
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import com.melnebex.drivekit.tripanalysis.entity.PhoneCallRequest
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.PostLogbook
import com.melnebex.drivekit.tripanalysis.entity.SmartphoneData
import com.melnebex.drivekit.tripanalysis.entity.Vehicle
import com.melnebex.drivekit.tripanalysis.listener.CheckRepostListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.toRoute
import com.melnebex.drivekit.tripanalysis.service.recorder.RecordedData
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursManager
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Date

internal object TripReposter {

    /**
     * Returns null when recordedData has no lastLocationDate; otherwise that date is the value
     * passed to SmartphoneData and ItineraryData below.
     */
    fun buildPostGeneric(
        recordedData: RecordedData,
        previousData: RecordedData?,
        phoneDate: Date,
        charging: Boolean,
        screenOn: Boolean,
        getAddresses: Boolean
    ): PostGeneric? {
        // The outer route value holds the whole PostGeneric built by the let block; the kotlin.run
        // branch returns null from the function before anything is read or registered.
        val route = (recordedData.lastLocationDate?.let {

            val route = recordedData.toRoute(previousData?.toRoute(null))
            // apiKey and userId are asserted with !!, so building a payload throws
            // NullPointerException when DriveKit has no key or user configured.
            val account = Account(
                DriveKit.config.apiKey!!,
                DriveKit.config.userId!!,
                TripAnalysisConfig.vehicleId
            )

            val configVehicle = TripAnalysisConfig.vehicle

            val vehicle = Vehicle(
                configVehicle.typeIndex,
                configVehicle.engineIndex,
                configVehicle.power,
                configVehicle.mass,
                configVehicle.gearboxIndex,
                configVehicle.consumption,
                configVehicle.autoGearboxNumber,
                configVehicle.engineDisplacement,
                1,
                configVehicle.dqIndex
            )

            val startMode = RecorderStateManager.startMode.intValue
            // Stays -1 when the battery intent lacks level or scale.
            var batteryLevel = -1
            val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns
            // its last intent without subscribing; the !! throws if the platform returns none.
            DriveKit.applicationContext!!.registerReceiver(null, filter)!!.also {
                val level: Int = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale: Int = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                if (level != -1 && scale != -1) {
                    // Converts to a percentage through a float so integer division does not
                    // truncate, e.g. level 3 and scale 4 give 0.75 * 100 = 75, and level 45 with
                    // scale 100 gives 45.
                    batteryLevel = (level / scale.toFloat() * 100).toInt()
                }
            }

            val smartphoneData = SmartphoneData(
                it,
                phoneDate,
                startMode,
                batteryLevel,
                screenOn,
                charging,
                beacon = RecorderStateManager.beaconTracker.firstBeacon,
                bluetoothDeviceData = RecorderStateManager.tripMonitor.firstDevice,
                localTripId = RecorderStateManager.tripId
            )

            // The same itineraryData instance is handed to the geocoding listener and placed in
            // the returned PostGeneric.
            val itineraryData = ItineraryData(it)

            if (getAddresses) {
                // Uses only the first and last route points, so the route needs at least one
                // coordinate or first() and last() throw.
                val startEndPoints =
                    listOf(
                        DKLocation(route.latitude.first(), route.longitude.first()),
                        DKLocation(route.latitude.last(), route.longitude.last())
                    )
                ReverseGeocoder.getAddresses(
                    DriveKit.applicationContext!!,
                    startEndPoints,
                    AddressGeocodingListener(
                        itineraryData

                    )
                )
            }

            val metaData = DriveKitTripAnalysis.getTripMetaData()

            val phoneCalls = mutableListOf<PhoneCallRequest>()
            // Clamps each call to the recorded span. For a trip from t=10 to t=50, a call from 5
            // to 20 becomes 10 to 20, a call from 3 to 8 is dropped because it ends before t=10,
            // and a call from 30 with no end becomes 30 to 50.
            recordedData.callSegments?.forEach {
                val endTime = it.endTime ?: recordedData.dates.last()
                val startTime = it.startTime
                if (endTime > recordedData.dates.first()) {
                    phoneCalls.add(
                        PhoneCallRequest(
                            recordedData.dates.first().coerceAtLeast(startTime),
                            endTime,
                            it.callStatus.name,
                            it.audioSystem.name,
                            it.deviceName,
                            it.deviceAddress,
                            it.callerId,
                            it.activePercent,
                            it.deviceClass
                        )
                    )
                }
            }

            // A logbook status is added only when working hours exist and are enabled, and only
            // for a known type; otherwise postLogbook stays null.
            val workingHours: DKWorkingHours? = WorkingHoursManager.getWorkingHours()
            var postLogbook: PostLogbook? = null
            if (workingHours != null && workingHours.enable) {
                val lastEventDateCalendar = Calendar.getInstance()
                // The logbook type is derived from the recorder's last event time, not from the
                // trip dates.
                lastEventDateCalendar.timeInMillis = RecorderStateManager.lastEventTime
                val logbookType = WorkingHoursManager.getLogbookType(lastEventDateCalendar)
                if (logbookType != null && logbookType != LogbookType.UNKNOWN) {
                    postLogbook = PostLogbook(logbookType.status)
                }
            }

            PostGeneric(
                route,
                account,
                smartphoneData,
                vehicle,
                itineraryData,
                metaData,
                phoneCalls,
                postLogbook
            )
        } ?: kotlin.run {
            return null
        })
        return route
    }

    /**
     * Walks the files one at a time: the next index starts only from the response or error
     * callback, so one repost request is in flight at a time, and onCheckRepostFinished fires once
     * the index passes the end. A file that reads as null or cannot be read or parsed is skipped
     * at once.
     */
    fun repostTrips(filenames: List<String>, index: Int, listener: CheckRepostListener) {
        if (index < filenames.size) {
            val postGeneric = try {
                readPostGeneric(filenames[index])
            } catch (e: IOException) {
                DriveKitLog.e("DriveKit Trip Analysis", "Failed to read trip ${filenames[index]}")
                null
            }
            // The data and the current index are captured by both callbacks, so each callback
            // knows which file to delete or reschedule.
            postGeneric?.let { data ->
                DriveKitLog.i("DriveKit Trip Analysis", "Reposting trip : ${filenames[index]}")

                val responseListener =
                    Response.Listener<PostGenericResponse> { response ->
                        onRepostResponse(filenames, index, listener, data, response)

                    }

                val errorListener =
                    Response.ErrorListener { error -> onRepostError(filenames, index, listener, error) }

                // With a null account no request is queued and repostTrips is not called again
                // here, so only the configuration error is logged and later files are not visited
                // in this pass.
                data.account?.let {
                    val headers: HashMap<String, String> = hashMapOf()
                    // The Authorization header is set only when a token is stored; without one,
                    // the request goes out with an empty header map.
                    DriveKitSharedPreferencesUtils.getString("drivekit-token")?.let {
                        headers["Authorization"] = it
                    }

                    val postRequest =
                        PostRequest(
                            TripUrls.tripUrl,
                            PostGenericResponse::class.java,
                            responseListener,
                            errorListener,
                            data,
                            headers
                        ).apply {
                            // Volley retry policy: 60-second initial timeout, one retry, backoff
                            // multiplier 1 so the retry keeps the same timeout.
                            retryPolicy = DefaultRetryPolicy(60000, 1, 1f)
                            // Tags the request with the trip end date, which lets Volley requests
                            // be matched or cancelled by that tag.
                            tag = data.itineraryData.endDate
                        }

                    VolleyManager.getInstance(DriveKit.applicationContext!!)
                        .addToRequestQueue(postRequest)
                } ?: run {
                    ConfigurationErrorListener().onConfigurationError()
                }
            } ?: repostTrips(filenames, index + 1, listener)
        } else {
            listener.onCheckRepostFinished()
        }
    }

    private fun onRepostResponse(
            filenames: List<String>,
            index: Int,
            listener: CheckRepostListener,
            data: PostGeneric,
            response: PostGenericResponse?
        ) {
        // The file is deleted on any successful callback, before the response is checked, so a
        // null response also removes it.
        File(DriveKit.applicationContext!!.filesDir, filenames[index]).delete()
            if (response != null) {
                // Any comment with errorCode 21 stores drivekit-is-valid as false; only a response
                // with no such comment stores true.
                var isValid = true
                for (comment in response.comments) {
                    if (comment.errorCode == 21) {
                        DriveKitSharedPreferencesUtils.setBoolean("drivekit-is-valid", false)
                        isValid = false
                    }
                }
                if (isValid) {
                    DriveKitSharedPreferencesUtils.setBoolean("drivekit-is-valid", true)
                }
                // The broadcast carries both the server response and the payload that was sent,
                // under the two extra keys below.
                val intent = Intent("com.melnebex.sdk.TRIP_ANALYSED")
                intent.putExtra("postRequestResponseExtra", response)
                intent.putExtra("postRequestDataExtra", data)

                // Broadcast failures are only logged, so the chain still advances to the next
                // file.
                try {
                    LocalBroadcastManager.getInstance(DriveKit.applicationContext!!)
                            .sendBroadcast(intent)
                } catch (exception: Exception) {
                    DriveKitLog.e("DriveKit Trip Analysis", "Failed to send trip broadcast")
                }
            }
            // Runs whether or not the response was null, keeping the one-at-a-time chain going.
            repostTrips(filenames, index + 1, listener)
        }

    private fun onRepostError(
            filenames: List<String>,
            index: Int,
            listener: CheckRepostListener,
            error: VolleyError?
        ) {
        error?.localizedMessage?.also {
            DriveKitLog.e(
                "DriveKit Trip Analysis",
                "Failed to repost trip ${filenames[index]} : $it"
            )
        }
        // Unlike a success, the file is kept and handed to PostTripManager for a later repost,
        // then the next file is tried.
        PostTripManager().scheduleRepost(filenames[index])
            repostTrips(filenames, index + 1, listener)
        }

    /**
     * Matches any name that contains "trip", case-sensitive; the file argument is not used.
     */
    private fun isTripFile(file: File, name: String): Boolean {
        return name.contains("trip")
    }

    /**
     * openFileInput resolves the name inside filesDir and throws FileNotFoundException, an
     * IOException, when the file is absent.
     */
    fun readPostGeneric(fileName: String): PostGeneric? {
        return DriveKit.applicationContext!!.openFileInput(fileName)?.let { inputStream ->
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)

            var receiveString = bufferedReader.readLine()
            val stringBuilder = StringBuilder()

            // Lines are appended without separators, which is enough for parsing the JSON but
            // drops line breaks.
            while (receiveString != null) {
                stringBuilder.append(receiveString)
                receiveString = bufferedReader.readLine()
            }

            inputStream.close()
            val json = stringBuilder.toString()
            var postGeneric: PostGeneric? = null

            try {
                // Dates must match this pattern, e.g. 2000-01-02T03:04:05.678+0100, or parsing
                // fails.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create()
                postGeneric = gson.fromJson(json, PostGeneric::class.java) as PostGeneric
            } catch (e: Exception) {
                // An unparsable file is deleted before the IOException is thrown, so repostTrips
                // logs it, skips it, and it is not retried later.
                File(DriveKit.applicationContext!!.filesDir, fileName).delete()
                throw IOException()
            }
            postGeneric
        }
    }

    /**
     * Returns names relative to filesDir, which is what readPostGeneric expects, and null when
     * File.list fails or filesDir is not a directory.
     */
    fun listTripFiles(): List<String>? {
        return DriveKit.applicationContext!!.filesDir
                .list { file, name -> isTripFile(file, name) }?.asList()
    }

    /**
     * Handles a missing account by logging only; it neither retries nor notifies the
     * CheckRepostListener.
     */
    internal class ConfigurationErrorListener : PostTripManager.ConfigurationErrorListener {
        override fun onConfigurationError() {
            DriveKitLog.e(
                "DriveKit Trip Analysis",
                "DriveKit is not properly configured to check and repost trips : the account object is null"
            )
        }
    }
}
