/*
 * Shared helpers for the trip tests: login brings DriveKit and the trip analysis up with a new
 * user, startTrip starts a manual trip and builds the recorder service by hand, and fix feeds one
 * GPS fix through Robolectric's location manager. Every fix is timed from START, set once when
 * TripTests is first used, so equal seconds give equal times within a run. RecordingTripListener
 * keeps only crashes and feedback types and ignores every other callback.
 */
package com.melnebex.drivekit.tripanalysis

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.testutil.StandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Records what the trip analysis tells the app. */
open class RecordingTripListener : TripListener {
    /**
     * Crash reports in arrival order; the crash feedback test reads the second one's id.
     */
    val crashes = mutableListOf<DKCrashInfo>()
    /**
     * Feedback types in order; crash info and severity are dropped.
     */
    val feedbacks = mutableListOf<CrashFeedbackType>()
    override fun sdkStateChanged(state: State) {}
    override fun tripStarted(startMode: StartMode) {}
    override fun tripFinished(post: PostGeneric, response: PostGenericResponse) {}
    override fun crashDetected(crashInfo: DKCrashInfo) { crashes += crashInfo }
    override fun crashFeedbackSent(crashInfo: DKCrashInfo, feedbackType: CrashFeedbackType, severity: CrashFeedbackSeverity) { feedbacks += feedbackType }
    override fun beaconDetected() {}
    override fun tripPoint(tripPoint: TripPoint) {}
    override fun potentialTripStart(startMode: StartMode) {}
    override fun tripSavedForRepost() {}
    override fun onDeviceConfigEvent(deviceConfigEvent: DeviceConfigEvent) {}
}

/** Starts DriveKit and the trip analysis as the app does, and logs a new user in. */
object TripTests {
    /**
     * Returns the new user's id, which tests use to look up the server's records for that user.
     */
    fun login(listener: TripListener? = null): String {
        StandIn.server()
        val app = RuntimeEnvironment.getApplication()
        DriveKit.initialize(app)
        StandIn.workManager(app)
        DriveKitTripAnalysis.initialize(TripNotification("Trip", "Recording", android.R.drawable.ic_menu_mylocation), listener)
        // Resets come after both initialize calls and before the new user is set, so earlier
        // tests' state does not carry over.
        DriveKit.reset()
        DriveKitTripAnalysis.reset()
        val userId = "user-" + UUID.randomUUID()
        DriveKit.setApiKey(StandIn.API_KEY)
        DriveKit.setUserId(userId)
        // Blocks until the login succeeds, so the caller can use the user at once.
        StandIn.await { DriveKit.isUserConnected() }
        return userId
    }

    /** Starts a trip by hand and runs the recorder service that it asks Android to start. */
    fun startTrip() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Clearing the queue makes nextStartedService return the request from this startTrip, not
        // an older one.
        shadowOf(app).clearStartedServices()
        // the battery state, as Android keeps it for any app
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        DriveKitTripAnalysis.startTrip()
        // Built from the intent the module asked for and started as a first start, flags 0 and
        // start id 1.
        Robolectric.buildService(RecorderService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    /** A GPS fix [second]s into the trip, heading north at [kmh] from 48.85 N, 2.35 E. */
    fun fix(second: Int, kmh: Double) {
        val locations = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Each second adds 0.0001 degrees north whatever the speed; second 0 sits at exactly
            // 48.85.
            latitude = 48.85 + second * 0.0001
            longitude = 2.35
            speed = (kmh / 3.6).toFloat()
            accuracy = 5f
            // For example, second 5 is START + 5000 ms.
            time = START + second * 1000L
        })
        // Idles the main looper so the fix is processed before fix returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Read once at object init; every fix in a run shares this base.
     */
    private val START = System.currentTimeMillis()
}
