package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.testutil.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** Trips saved, read and deleted through DbTripAccess, as driver data and trip analysis call it. */
@RunWith(RobolectricTestRunner::class)
class DbTripAccessTest {

    @Before
    fun start() = emptyDatabase()

    @Test
    fun tripIsSavedReadAndDeletedWithItsRelationsAndRoute() {
        saveTripWithRelations("old", TransportationMode.CAR, 1_000)
        saveTripWithRelations("new", TransportationMode.CAR, 2_000)
        saveTripWithRelations("train", TransportationMode.TRAIN, 3_000)

        val read = DbTripAccess.findTrip("new").executeOneTrip()!!.toTrip()
        assertEquals(8.5, read.safety!!.safetyScore, 0.0)
        assertEquals(List(8) { 1 }, relations(read).map { it.size })
        assertEquals(AudioSystem.SPEAKER, read.calls!![0].audioSystem)
        assertEquals(listOf("new", "old"),
            DbTripAccess.findTripsOrderByDateDesc(listOf(TransportationMode.CAR)).executeTrips().toTrips().map { it.itinId })

        DbTripAccess.delete(listOf("new"))
        DbTripAccess.delete("old")
        assertNull(DbTripAccess.findTrip("new").executeOneTrip())
        assertEquals(listOf("train"), DbTripAccess.findRoutes(listOf("old", "new", "train")).execute().map { it.itinId })
        // A trip stored again under a deleted id finds none of the deleted rows.
        DbTripAccess.saveTrip(DBTrip("old"), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf())
        assertEquals(0, relations(DbTripAccess.findTrip("old").executeOneTrip()!!.toTrip()).sumOf { it.size })
    }
}

/**
 * DriveKit opens the database as the app's start does (StandIn first, so that no URL is frozen
 * before the stand-in's address is set); the modules' resets then empty it, since DriveKit keeps
 * one database instance for the whole test run.
 */
internal fun emptyDatabase() {
    StandIn.server()
    DriveKit.initialize(RuntimeEnvironment.getApplication())
    resetAllModules()
}

/** Each module's reset of its tables (groups have no module: DriveKitDatabase clears them). */
internal fun resetAllModules() {
    DbTripAccess.reset()
    DbVehicleAccess.reset()
    DbChallengeAccess.delete()
    DbCoachingAccess.reset()
    DbAchievementAccess.reset()
    DriveKit.driveKitDatabase.deleteAllGroups()
}

/** Saves a trip with one row in each per-trip table, and its route, as trip analysis does. */
internal fun saveTripWithRelations(itinId: String, mode: TransportationMode, end: Long) {
    val trip = DBTrip(itinId).apply {
        endDate = Date(end)
        transportationMode = mode.value
        safety = Safety(8.5, 1, 2, 3, 0, 0, 1)
    }
    DbTripAccess.saveTrip(
        trip, listOf(TripAdvice("a1", itinId, "title", "message", "m1", "SAFETY")),
        listOf(FuelEstimationDrivingContext(itinId, 1, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0)),
        listOf(SafetyContext(itinId, 1, 2.0, 3.0, 1, 2, 3, 0, 0, 0, 9.0)),
        listOf(EcoDrivingContext(itinId, 1, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0)),
        listOf(SafetyEvent(itinId, 50.0, 1.0, 2, 10.0, 2.3, 1, 48.8, 90.0, 30.0, 100.0)),
        listOf(Call(itinId, 1.0, 2.0, 3, 4, 5, 6, CallType.INCOMING, AudioSystem.SPEAKER, null, null, null, 0, true)),
        listOf(SpeedLimitContext(itinId, 50, 1, 2, 3, 4, 5.0)),
        listOf(AdvancedEnergyEstimation(itinId, 1, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0))
    )
    DbTripAccess.saveRoute(Route(itinId).apply { latitude = listOf(48.8, 48.9) })
}

internal fun relations(trip: Trip) = listOf(trip.tripAdvices, trip.safetyContexts, trip.ecoDrivingContexts,
    trip.fuelEstimationDrivingContexts, trip.safetyEvents!!, trip.calls!!, trip.speedLimitContexts!!,
    trip.advancedEnergyEstimations!!)
