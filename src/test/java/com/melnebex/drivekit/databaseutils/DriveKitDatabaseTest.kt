package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.Safety
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DriveKitDatabaseTest {

    @Test
    fun tripIsReadBackWithItsRelations() {
        val db = DriveKitDatabase(RuntimeEnvironment.getApplication())
        db.insert(DBTrip("t1").apply { safety = Safety(8.5, 1, 2, 3, 0, 0, 0) })
        db.insert(listOf(SafetyEvent("t1", 50.0, 1.0, 2, 10.0, 2.3, 1, 48.8, 90.0, 30.0, 100.0)))
        val read = db.tripsQuery().whereEqualTo("itinId", "t1").queryOne().executeOneTrip()!!
        assertEquals(8.5, read.trip.safety!!.safetyScore, 0.0)
        assertEquals(1, read.safetyEvents!!.size)
    }
}
