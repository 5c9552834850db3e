/*
 * Checks the working hours API against the server: reading from server or cache, refusing an
 * update with a duplicate day, answering from cache when the server is down, and letting a
 * geofence start through or not. get and update turn the callback APIs into blocking calls by
 * waiting until the callback has stored its answer. geozoneStartRuns starts the recorder directly
 * with GEOZONE and checks which service Android was asked to start.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKDay
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursDayConfiguration
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursStatus
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.testutil.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Working hours through DriveKitTripAnalysis, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WorkingHoursTest {

    private fun get(type: SynchronizationType): Pair<SyncWorkingHoursStatus, DKWorkingHours?> {
        // Null until the callback sets it, which is what await polls.
        var answer: Pair<SyncWorkingHoursStatus, DKWorkingHours?>? = null
        DriveKitTripAnalysis.getWorkingHours({ status, hours -> answer = status to hours }, type)
        StandIn.await { answer != null }
        return answer!!
    }

    private fun update(hours: DKWorkingHours): UpdateWorkingHoursStatus {
        var answer: UpdateWorkingHoursStatus? = null
        DriveKitTripAnalysis.updateWorkingHours(hours) { answer = it }
        StandIn.await { answer != null }
        return answer!!
    }

    /** Mondays 8:00 to 18:00 are work, the rest of the week is ignored. */
    private fun mondays(vararg days: DKDay) = DKWorkingHours(true, DKWorkingHoursTimeSlotStatus.WORKING,
        DKWorkingHoursTimeSlotStatus.IGNORED, days.map { DKWorkingHoursDayConfiguration(it, it != DKDay.MONDAY, false, 8.0, 18.0) })

    /** Every day, all day, outside the hours (or inside with [reverse]); outside is ignored. */
    private fun allDayOff(reverse: Boolean) = DKWorkingHours(true, DKWorkingHoursTimeSlotStatus.WORKING,
        DKWorkingHoursTimeSlotStatus.IGNORED, DKDay.values().map { DKWorkingHoursDayConfiguration(it, true, reverse, null, null) })

    /** Whether a start by geofence exit starts the recorder service. */
    private fun geozoneStartRuns(): Boolean {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Cleared so only the request from this start is checked.
        app.clearStartedServices()
        RecorderStateManager.recorder.start(StartMode.GEOZONE)
        // True only if the next request names RecorderService; no request gives null and so false.
        return app.nextStartedService?.component?.className == RecorderService::class.java.name
    }

    @Test
    fun hoursAreReadFromTheServerOrTheCacheAndUpdatedUnlessRefused() {
        TripTests.login()
        // A new user's first read succeeds, with working hours turned off.
        val (status, first) = get(SynchronizationType.DEFAULT)
        assertEquals(SyncWorkingHoursStatus.SUCCESS, status)
        assertFalse(first!!.enable)

        val week = mondays(*DKDay.values())
        // All seven days plus Monday again: Monday appears twice, so the update is refused with
        // DUPLICATED_DAY.
        assertEquals(UpdateWorkingHoursStatus.DUPLICATED_DAY, update(mondays(*DKDay.values(), DKDay.MONDAY)))
        assertEquals(UpdateWorkingHoursStatus.SUCCESS, update(week))
        // A cache read returns the saved week unchanged.
        assertEquals(SyncWorkingHoursStatus.SUCCESS to week, get(SynchronizationType.CACHE))
        // a second server read answers too, and brings back what was saved
        assertEquals(SyncWorkingHoursStatus.SUCCESS to week, get(SynchronizationType.DEFAULT))
        // With the server down, a DEFAULT read fails to sync but still answers with the cached
        // week.
        StandIn.server().up = false
        try {
            assertEquals(SyncWorkingHoursStatus.FAILED_TO_SYNC_CACHE_ONLY to week, get(SynchronizationType.DEFAULT))
        } finally {
            // Restored in finally so a failed assertion never leaves the server down for later
            // tests.
            StandIn.server().up = true
        }
    }

    @Test
    fun whenWorkingHoursAreOnATripStartsOnlyInsideThem() {
        TripTests.login()
        // All days off all day keeps a geofence start from asking for the service; with the
        // reverse flag the same days let it through.
        assertEquals(UpdateWorkingHoursStatus.SUCCESS, update(allDayOff(false)))
        assertFalse(geozoneStartRuns())
        assertEquals(UpdateWorkingHoursStatus.SUCCESS, update(allDayOff(true)))
        assertTrue(geozoneStartRuns())
    }
}
