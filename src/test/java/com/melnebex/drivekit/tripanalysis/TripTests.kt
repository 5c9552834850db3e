package com.melnebex.drivekit.tripanalysis

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.utils.SynchronousExecutor
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.testutil.StandIn
import org.robolectric.RuntimeEnvironment
import java.util.UUID

/** Starts DriveKit and the trip analysis as the app does, and logs a new user in. */
object TripTests {
    fun login(listener: TripListener? = null): String {
        StandIn.server()
        val app = RuntimeEnvironment.getApplication()
        DriveKit.initialize(app)
        try {
            WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        } catch (alreadyInitialized: IllegalStateException) {
        }
        DriveKitTripAnalysis.initialize(TripNotification("Trip", "Recording", android.R.drawable.ic_menu_mylocation), listener)
        DriveKit.reset()
        DriveKitTripAnalysis.reset()
        val userId = "user-" + UUID.randomUUID()
        DriveKit.setApiKey(StandIn.API_KEY)
        DriveKit.setUserId(userId)
        StandIn.await { DriveKit.isUserConnected() }
        return userId
    }
}
