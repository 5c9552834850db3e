/*
 * Builds a SharePosition for each recorded trip point, with the battery level and a trip status,
 * and posts every pending position to the share-position endpoint when the beacon and Bluetooth
 * gate allows it. Callers can use isSendDue to pace calls to recordPosition, since each call moves
 * lastSentTime to the given duration. Setting sendState to CRASH_DETECTED shortens that interval
 * and also opens the send gate. The positions list is shared between recordPosition and the
 * per-request success listener.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.networking.PostRequest
import com.melnebex.drivekit.networking.utils.VolleyManager
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripUrls
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData
import com.melnebex.drivekit.tripanalysis.entity.SharePosition
import com.melnebex.drivekit.tripanalysis.entity.SharePositionResponse
import com.melnebex.drivekit.tripanalysis.entity.TripStatus
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import java.util.Date
import java.util.HashMap

/**
 * Buffers shared positions and posts the whole pending list each time; the posted positions are
 * removed from the list only after a successful response.
 */
internal class SharePositionSender(val startMode: StartMode): Response.Listener<Any>, Response.ErrorListener {

    /**
     * Each record adds to this list, and only a successful response removes entries. After
     * failures or gated calls, every later request therefore resends all earlier points too.
     */
    var positions: MutableList<SharePosition> = mutableListOf()
    /**
     * Only the first recorded position gets firstPoint and START.
     */
    var firstPosition = true

    /**
     * Holds the duration of the last recorded position, whether or not it was sent. The start
     * value -100 makes the first check due: with NORMAL, time 0 gives 100 >= 60.
     */
    var lastSentTime = -100
    var sendState: SendState = SendState.NORMAL

    fun recordPosition(gpsDate: Date, beacon: Beacon?, data: BluetoothDeviceData?, duration: Int, distance: Int, longitude: Double, latitude: Double, isFinished: Boolean, isCanceled: Boolean) {

        // Until DriveKit is configured, nothing is recorded or sent and lastSentTime stays
        // unchanged.
        if(!DriveKit.isConfigured()) return

        lastSentTime = duration
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Intent is sticky so the receiver can be null
        val batteryStatus: Intent = DriveKit.applicationContext!!.registerReceiver(null, ifilter)!!
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        var batteryLevel = -1
        if (level != -1 && scale != -1) {
            // For example, level 45 and scale 50 give 0.9 * 100 = 90. A missing extra leaves -1.
            batteryLevel = ((level / scale.toFloat()) * 100).toInt()
        }

        // The status checks run in order. A first position is START even if it is finished or
        // canceled, and finished wins over canceled. Anything else is RUNNING.
        val sharePosition = SharePosition(
            distance = distance,
            latitude = latitude,
            longitude = longitude,
            gpsDate = gpsDate,
            batteryPercent = batteryLevel,
            beacon = beacon,
            bluetoothDevice = data,
            firstPoint = firstPosition,
            lastPoint = isFinished,
            startMode = startMode.intValue,
            duration = duration,
            tripStatus = if (firstPosition) TripStatus.START else if (isFinished) TripStatus.FINISHED else if (isCanceled) TripStatus.CANCELED else TripStatus.RUNNING, localTripId = RecorderStateManager.tripId
        )

        if (this.firstPosition) this.firstPosition = false
        positions.add(sharePosition)

        // With no beacon or Bluetooth requirement, positions are always sent. Otherwise a
        // confirmed beacon, a detected Bluetooth device or a detected crash is needed. Until then
        // positions only accumulate.
        if((!DriveKitTripAnalysis.config.beaconRequired && !DriveKitTripAnalysis.config.bluetoothDeviceRequired)
            || RecorderStateManager.beaconTracker.confirmed
            || RecorderStateManager.tripMonitor.bluetoothDetected
            || sendState == SendState.CRASH_DETECTED) {
            val headers = HashMap<String, String>()
            DriveKitSharedPreferencesUtils.getString("drivekit-token")?.let {
                headers["Authorization"] = it
            }
            // Sending a snapshot keeps positions added while the request is in flight. Removal by
            // identity (===) leaves equal-valued but distinct entries in place.
            val sent = positions.toMutableList()
            val listener = Response.Listener<Any> { response ->
                positions.removeAll { p -> sent.any { it === p } }
                onResponse(response)
            }
            val request = PostRequest(TripUrls.sharePositionAuthUrl, SharePositionResponse::class.java, listener, this, sent, headers)
            // Uses a 30-second timeout with one retry at the same timeout.
            request.retryPolicy = DefaultRetryPolicy(30000, 1, 1f)
            VolleyManager.getInstance(DriveKit.applicationContext!!).addToRequestQueue(request)
        }
    }

    override fun onResponse(response: Any?) {
        response as SharePositionResponse?
        DriveKitLog.i("DriveKit Trip Analysis", "Shared positions successfully sent")
    }

    /**
     * Example in NORMAL mode with lastSentTime 120: time 170 gives 50 < 60, so it is not due, and
     * time 180 is due. In CRASH_DETECTED mode the threshold is 10.
     */
    fun isSendDue(timeOfPosition: Double): Boolean {
        val elapsedTimeSinceLastSent = timeOfPosition - lastSentTime
        val threshold = when(sendState) {
            SendState.NORMAL -> 60
            SendState.CRASH_DETECTED -> 10
        }
        return elapsedTimeSinceLastSent >= threshold
    }

    /**
     * Failures are only logged. The unsent positions stay queued and go out with the next request.
     */
    override fun onErrorResponse(error: VolleyError?) {
        DriveKitLog.e("DriveKit Trip Analysis", "Failed to send share position request : ${error?.localizedMessage}")
    }
}
