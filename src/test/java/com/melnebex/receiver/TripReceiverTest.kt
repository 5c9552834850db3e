/*
 * Records two trips end to end and checks what TripReceiver posts: the score notification for an
 * analysed trip and the high-speed notification for a cancelled one. fix feeds one GPS location a
 * second later and a little further north, and trip starts the recorder service by hand, runs the
 * drive, then waits for the recorder to go inactive and a notification to appear. Permissions,
 * battery, DriveKit, the trip module and a single TripReceiver are set up before a new user
 * connects; time and latitude carry on from the first trip into the second.
 */
package com.melnebex.receiver

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melnebex.R
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.model.enums.NotificationType
import com.melnebex.testutil.FreshPreferences
import com.melnebex.testutil.StandIn
import com.melnebex.utils.AppPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Trips analysed or cancelled reach TripReceiver, registered as the application registers it. */
@RunWith(RobolectricTestRunner::class)
class TripReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private val notifications = shadowOf(manager)
    private var time = System.currentTimeMillis()
    private var latitude = 48.85

    private fun fix(kmh: Double) {
        time += 1000
        // A degree of latitude is about 111195 m, so kmh/3.6 metres in one second moves the
        // latitude by kmh/3.6/111195; at 72 km/h that is 20 m, about 0.00018 degrees.
        latitude += kmh / 3.6 / 111_195
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            // Location speed is in metres per second, hence kmh / 3.6; the time matches the
            // one-second step above.
            it.latitude = latitude; it.longitude = 2.35; it.speed = (kmh / 3.6).toFloat(); it.accuracy = 5f; it.time = time
        })
        // Idling the main looper delivers the location to its listeners before the next fix.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun trip(drive: () -> Unit) {
        DriveKitTripAnalysis.startTrip()
        // startTrip only records a service start under Robolectric, so the first started service
        // intent, if any, is built and started by hand to make the recorder run.
        generateSequence { shadowOf(app).nextStartedService }.firstOrNull()?.let {
            Robolectric.buildService(RecorderService::class.java, it).create().startCommand(0, 1)
        }
        drive()
        // Both conditions are needed: the recorder has to be INACTIVE and at least one
        // notification posted, as the receiver's notification comes after the analysis.
        StandIn.await { DriveKitTripAnalysis.getRecorderState() == State.INACTIVE && notifications.size() > 0 }
    }

    @Test
    fun anAnalysedTripGivesItsScoreAndACancelledOneItsReason() {
        StandIn.server()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A sticky battery broadcast reports level 80 out of scale 100 for anything that reads the
        // battery state.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        DriveKit.initialize(app, null)
        DriveKit.reset()
        DriveKitTripAnalysis.initialize(TripNotification("Trip", "Recording", android.R.drawable.ic_menu_mylocation), null)
        DriveKitTripAnalysis.reset()
        // LocalBroadcastManager is a static singleton that keeps the receivers of every earlier test's application:
        // this test starts from a fresh one, with the app's single TripReceiver, and fresh preferences.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        FreshPreferences.reset()
        // A single receiver is registered on the fresh local broadcast manager, for the
        // TRIP_ANALYSED action only.
        LocalBroadcastManager.getInstance(app).registerReceiver(TripReceiver(), IntentFilter("com.melnebex.sdk.TRIP_ANALYSED"))
        DriveKit.setApiKey(StandIn.API_KEY)
        DriveKit.setUserId("user-" + UUID.randomUUID())
        StandIn.await { DriveKit.isUserConnected() }

        // 100 fixes at 72 km/h, one a second, cover about 2 km in 100 s before stopTrip; the
        // single notification's text begins with the analysed-trip line and the safety label.
        trip { repeat(100) { fix(72.0) }; DriveKitTripAnalysis.stopTrip() }
        val results = notifications.allNotifications.single()
        val text = shadowOf(results).contentText.toString()
        assertTrue(text, text.startsWith(app.getString(R.string.new_trip_analysed) + "\n" + app.getString(R.string.safety_title) + " : "))
        // The total trips counter now counts this first trip.
        assertEquals(1, AppPreferencesUtils.getInstance(app).tripsTotalCounterPref)

        // Clearing the notifications lets the second trip's wait see only its own.
        manager.cancelAll()
        // Six fixes at 250 km/h and no stopTrip: the trip ends without it, and its notification is
        // the high-speed one.
        trip { repeat(6) { fix(250.0) } }
        assertEquals(app.getString(R.string.notif_trip_high_speed),
            shadowOf(notifications.getNotification(NotificationType.NOTIFICATION_HIGH_SPEED_TRIP.notificationId)).contentText.toString())
    }
}
