/*
 * Logs in a user, turns share position on, starts a manual trip and feeds four fixes at 50 km/h,
 * then waits until the server holds shared positions and the recorder's pending list is empty. The
 * first position must be the trip's START at 48.85 N, the latitude of the fix at second 0.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.stubs.CrashRoutes
import com.melnebex.testutil.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Share position during a trip, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SharePositionTest {

    @Test
    fun positionsAreSentDuringATripAndTheListIsClearedOnceAccepted() {
        val userId = TripTests.login()
        DriveKitTripAnalysis.enableSharePosition(true)
        TripTests.startTrip()
        for (second in 0..3) {
            TripTests.fix(second, 50.0)
        }
        val sent = { CrashRoutes.positionsOf(StandIn.server(), userId) }
        // Both at once: the server has positions and the local list was cleared after they were
        // accepted.
        StandIn.await { sent().isNotEmpty() && RecorderStateManager.sharePosition!!.positions.isEmpty() }
        assertEquals("START", sent()[0]["tripStatus"])
        assertEquals(48.85, sent()[0]["latitude"] as Double, 1e-6)
    }
}
