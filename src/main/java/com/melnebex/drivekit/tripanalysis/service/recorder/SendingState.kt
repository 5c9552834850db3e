/*
 * Recorder state that submits a finished trip. Construction stops the previous state and calls
 * sendTrip right away. sendTrip checks the configuration, the recorded dates and any required
 * beacon or Bluetooth device, and registers a geofence at the last position. It then builds the
 * payload and posts it through PostTripManager, with this object as the success, error and
 * configuration-error listener. Each of the three callbacks calls notify on
 * RecorderStateManager.stateLock, so a thread waiting on that lock resumes however the post ends.
 * All other recorder events are ignored in this state.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.networking.PostTripManager
import com.melnebex.drivekit.tripanalysis.networking.SharePositionSender
import com.melnebex.drivekit.tripanalysis.networking.TripReposter
import com.melnebex.drivekit.tripanalysis.service.autostart.GeofenceManager
import java.math.BigDecimal
import java.util.Date

internal class SendingState(
    private val recordedData: RecordedData,
    private val extraRecordedData: RecordedData?,
    private val phoneDate: Date
) : TripRecorderListener, Response.Listener<PostGenericResponse>, Response.ErrorListener,
    PostTripManager.ConfigurationErrorListener {

    /**
     * Each sending state has its own client, and the client's callbacks return to this instance.
     */
    private val networkClient: PostTripManager = PostTripManager()
    /**
     * Kept so the error path can save it for repost and the success broadcast can include it; it
     * stays null when no payload could be built.
     */
    private var postedTrip: PostGeneric? = null

    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to sending state")

        // Stops whichever state is current at construction, before this instance can be assigned.
        RecorderStateManager.stateMachine.stop()
        sendTrip()
    }

    override fun getState(): State {
        return State.SENDING
    }

    override fun start() {
        // Send already in progress
    }

    override fun stop() {
        // Nothing to stop
    }

    override fun onTripStarted(startMode: StartMode) {
        // Already sending a trip
    }

    override fun onTripCancelled(reason: CancelTrip) {
        // Already sending a trip
    }

    override fun onMotionSample(time: Double, speed: Double, distance: Double, duration: Double, latitude: Double, longitude: Double, accuracy: Double, altitude: Double, bearing: Double) {}

    fun sendTrip() {
        if (DriveKit.isConfigured()) {
            // A trip with no recorded dates is cancelled as NO_GPS_DATA.
            if (!recordedData.dates.isEmpty()) {

                val config = TripAnalysisConfig
                val recorder = RecorderStateManager
                // When both are required, either a first beacon or a first Bluetooth device is
                // enough; when only one is required, that one must be present. Each rejection
                // cancels the trip, removes the temporary save and returns before the geofence
                // step and the post.
                if(config.beaconRequired && config.bluetoothDeviceRequired) {
                    if (RecorderStateManager.beaconTracker.firstBeacon != null || RecorderStateManager.tripMonitor.firstDevice != null) {
                    }
                    else {
                        DriveKitLog.i("DriveKit Trip Analysis","Trip not sent because neither beacon or Bluetooth device were detected")
                        recorder.cancelTrip(CancelTrip.NO_BLUETOOTH_DEVICE)
                        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
                        return
                    }
                }
                if(config.beaconRequired && !config.bluetoothDeviceRequired) {
                    if(RecorderStateManager.beaconTracker.firstBeacon == null) {
                        recorder.cancelTrip(CancelTrip.NO_BEACON)
                        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
                        return
                    }
                }
                if(config.bluetoothDeviceRequired && !config.beaconRequired) {
                    if(RecorderStateManager.tripMonitor.firstDevice == null) {
                        recorder.cancelTrip(CancelTrip.NO_BLUETOOTH_DEVICE)
                        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
                        return
                    }
                }
                // The last recorded coordinates are used; if either list is empty, the geofence
                // step is skipped.
                val longitude = recordedData.longitudes.lastOrNull()
                val latitude = recordedData.latitudes.lastOrNull()

                if (longitude != null && latitude != null) {
                    // Re-registers only when both coordinates of an earlier geozone are stored.
                    // The new coordinates are then stored for the next trip.
                    if (DriveKitSharedPreferencesUtils.contains("drivekit-geozone-latitude") &&
                        DriveKitSharedPreferencesUtils.contains("drivekit-geozone-longitude")
                    ) {
                        GeofenceManager.reregisterGeofence(longitude, latitude)
                    } else {
                        GeofenceManager.registerGeofence(longitude, latitude)
                    }
                    DriveKitSharedPreferencesUtils.setString(
                        "drivekit-geozone-latitude",
                        BigDecimal(latitude.toString()).toPlainString()
                    )
                    DriveKitSharedPreferencesUtils.setString(
                        "drivekit-geozone-longitude",
                        BigDecimal(longitude.toString()).toPlainString()
                    )
                }

                // Built from the snapshot, the optional extra data and the phone date captured
                // when this state was created.
                val ret = TripReposter.buildPostGeneric(recordedData,extraRecordedData, phoneDate,
                    RecorderStateManager.recording,false,true
                )
                postedTrip = ret
                if (ret != null) {
                    networkClient.sendPost(ret, this, this, this)

                    val sharePosition: SharePositionSender? = recorder.sharePosition
                    if (sharePosition != null) {
                        // Requires a last location date on the snapshot and records the
                        // end-of-trip position with its first flag set.
                        sharePosition.recordPosition(
                            recordedData.lastLocationDate!!,
                            RecorderStateManager.beaconTracker.firstBeacon,
                            RecorderStateManager.tripMonitor.firstDevice,
                            recordedData.duration.toInt(),
                            recordedData.distance.toInt(),
                            recordedData.longitudes.last(),
                            recordedData.latitudes.last(),
                            true, false
                        )
                    }

                } else {
                    // No network callback runs on this path, so nothing here notifies stateLock.
                    recorder.cancelTrip(CancelTrip.NO_GPS_DATA)
                }
            } else {
                RecorderStateManager.cancelTrip(CancelTrip.NO_GPS_DATA)
            }
        } else {
            RecorderStateManager.cancelTrip(CancelTrip.MISSING_CONFIGURATION)
        }
        //delete the temporarily saved trip
        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
    }

    /**
     * The failure is reported to the listener, and the payload is handed to saveForRepost when one
     * was built; waiters on stateLock are then released.
     */
    override fun onErrorResponse(error: VolleyError) {
        error.localizedMessage?.let {
            DriveKitLog.e("DriveKit Trip Analysis", "Failed to post trip in Sending state: $it")
        }

        TripAnalysisConfig.tripListener?.tripSavedForRepost()
        postedTrip?.let { networkClient.saveForRepost(it) }

        synchronized(RecorderStateManager.stateLock) {
            RecorderStateManager.stateLock.notify()
        }
    }

    override fun onResponse(response: PostGenericResponse) {
        // The body is invalid when any comment carries error code 21, and an empty comment list
        // counts as valid. Both branches store the result under the validity key that RunningState
        // checks before forwarding trip points.
        val isBodyValid = response.comments.all { it.errorCode != 21 }
        if (isBodyValid) {
            DriveKitSharedPreferencesUtils.setBoolean(
                "drivekit-is-valid",
                isBodyValid
            )
        } else if (isBodyValid == false) {
            DriveKitSharedPreferencesUtils.setBoolean(
                "drivekit-is-valid",
                isBodyValid
            )
        }

        // The broadcast carries both the server response and the posted payload. A failure to send
        // it is only logged.
        val intent = Intent("com.melnebex.sdk.TRIP_ANALYSED")
        intent.putExtra("postRequestResponseExtra", response)
        intent.putExtra("postRequestDataExtra", postedTrip)

        try {
            LocalBroadcastManager
                    .getInstance(DriveKit.applicationContext!!)
                    .sendBroadcast(intent)
        } catch (exception: Exception) {
            DriveKitLog.e("DriveKit Trip Analysis", "Failed to send cancel trip broadcast in Sending state")
        }

        // Waiters are notified only after the broadcast call has returned.
        synchronized(RecorderStateManager.stateLock) {
            RecorderStateManager.stateLock.notify()
        }
    }

    override fun onConfigurationError() {
        // Waiters are released before the error is logged, even though nothing was posted.
        synchronized(RecorderStateManager.stateLock) {
            RecorderStateManager.stateLock.notify()
        }

        DriveKitLog.e("DriveKit Trip Analysis", "DriveKit is not properly configured to post trip in Sending state: account object is null")
    }
}
