package com.melnebex.drivekit.driverdata

import android.location.Address
import android.location.Geocoder
import com.google.gson.JsonObject
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.geocoder.CheckReverseGeocodeListener
import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.RoadContext
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Synthesis
import com.melnebex.drivekit.databaseutils.entity.Timeline
import com.melnebex.drivekit.databaseutils.entity.TimelinePeriod
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.Weather
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest
import com.melnebex.drivekit.driverdata.trip.RouteStatus
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteStatus
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsCreateStatus
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsSyncStatus
import com.melnebex.stubs.DriverDataRoutes
import com.melnebex.stubs.StandInServer.GSON
import com.melnebex.testutil.StandIn
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Trips synced from the stand-in server and edited through DriveKitDriverData, as the app calls it. */
@RunWith(RobolectricTestRunner::class)
class DriveKitDriverDataTest {

    /**
     * A getter, so each use reads the DriveKitDriverData object anew.
     */
    private val data get() = DriveKitDriverData

    /**
     * Runs before every test, so each test has a new user id and doesn't see the server trips of
     * earlier tests.
     */
    @Before
    fun login() = connect()

    @Test
    fun tripsAreSyncedThenReadOrderedAndFilteredAndEventsFetchedOnce() {
        // Trips end at 1,000,000, 2,000,000 and 3,000,000 ms; the third is declared TRAIN. The
        // default read leaves the train trip out and lists the others newest first.
        hold(trip("first", 1_000_000), trip("second", 2_000_000), trip("train", 3_000_000, TransportationMode.TRAIN.value))
        val synced = answer<Pair<TripsSyncStatus, List<Trip>>> { done -> data.getTripsOrderByDateDesc({ s, t -> done(s to t) }) }
        assertEquals(TripsSyncStatus.NO_ERROR to listOf("second", "first"), synced.first to synced.second.map { it.itinId })
        val cached = answer<Pair<TripsSyncStatus, List<Trip>>> { done ->
            data.getTripsOrderByDateAsc({ s, t -> done(s to t) }, SynchronizationType.CACHE, listOf(TransportationMode.TRAIN, TransportationMode.CAR))
        }
        // The cache read, filtered to TRAIN and CAR, finds all three trips oldest first, so the
        // sync above stored the train trip even though it wasn't returned.
        assertEquals(TripsSyncStatus.CACHE_DATA_ONLY to listOf("first", "second", "train"), cached.first to cached.second.map { it.itinId })

        // The server's events are fetched on the first read of the trip only.
        hold(trip("first", 1_000_000, events = 3))
        // The synced copy had 2 events, yet 3 come back, so the first getTrip fetches the trip
        // from the server again.
        assertEquals(3, answer<Trip?> { done -> data.getTrip("first") { _, t -> done(t) } }!!.safetyEvents!!.size)
        hold(trip("first", 1_000_000, events = 1))
        assertEquals(3, answer<Trip?> { done -> data.getTrip("first") { _, t -> done(t) } }!!.safetyEvents!!.size)
    }

    @Test
    fun aCallWhoseKindTheAppDoesNotNameIsKeptWithItsTrip() {
        // Adds a distraction block with one incoming call whose audio system is the string
        // "BLUETOOTH".
        hold(trip("called", 1_000_000).apply {
            add("driverDistraction", GSON.toJsonTree(mapOf("nbUnlock" to 0, "durationUnlock" to 0.0, "durationPercentUnlock" to 0.0,
                "distanceUnlock" to 0.0, "distancePercentUnlock" to 0.0, "score" to 10.0, "scoreUnlock" to 10.0, "scoreCall" to 8.0,
                "calls" to listOf(mapOf("start" to 60.0, "end" to 120.0, "durationS" to 60, "duration" to 10, "distanceM" to 500,
                    "distance" to 10, "status" to "incoming", "audioSystem" to "BLUETOOTH", "bluetoothClass" to 0, "forbidden" to false)))))
        })
        val synced = answer<List<Trip>> { done -> data.getTripsOrderByDateDesc({ _, t -> done(t) }) }
        // The call is kept with its INCOMING type, while its audio system comes back as UNKNOWN.
        assertEquals(listOf(CallType.INCOMING to AudioSystem.UNKNOWN), synced.single().calls!!.map { it.type to it.audioSystem })
    }

    @Test
    fun routeComesFromTheServerThenFromTheDatabase() {
        hold(trip("t1", 1_000_000))
        DriverDataRoutes.saveRoute(StandIn.server(), user(), "t1", route(45.0))
        val first = answer<Pair<RouteStatus, Route?>> { done -> data.getRoute("t1") { s, r -> done(s to r) } }
        // The saved route's latitudes are 45.0 and 45.0 + 0.1.
        assertEquals(RouteStatus.NO_ERROR to listOf(45.0, 45.1), first.first to first.second!!.latitude)
        // After this the server holds latitude 10.0, so the 45.0 still read next can only come
        // from the database.
        DriverDataRoutes.saveRoute(StandIn.server(), user(), "t1", route(10.0))
        assertEquals(listOf(45.0, 45.1), answer<Route?> { done -> data.getRoute("t1") { _, r -> done(r) } }!!.latitude)
        // A blank id is answered with WRONG_ITINID, and an id with no route on the server with
        // FAILED_TO_RETRIEVE_ROUTE.
        assertEquals(RouteStatus.WRONG_ITINID, answer<RouteStatus> { done -> data.getRoute(" ") { s, _ -> done(s) } })
        assertEquals(RouteStatus.FAILED_TO_RETRIEVE_ROUTE, answer<RouteStatus> { done -> data.getRoute("none") { s, _ -> done(s) } })
    }

    @Test
    fun deletedTripLeavesServerAndDatabase() {
        syncTrips(trip("t1", 1_000_000), trip("t2", 2_000_000))
        assertTrue(answer { done -> data.deleteTrip("t1") { done(it) } })
        assertNull(DbTripAccess.findTrip("t1").executeOne())
        assertEquals(listOf("t2"), DriverDataRoutes.trips(StandIn.server(), user()).map { it["itinId"].asString })
        // A second delete of the same trip answers false.
        assertFalse(answer { done -> data.deleteTrip("t1") { done(it) } })
    }

    @Test
    fun declaredTransportationModeIsStoredAndLongCommentRefused() {
        syncTrips(trip("t1", 1_000_000))
        assertEquals(TransportationModeUpdateStatus.NO_ERROR,
            answer { done -> data.declareTransportationMode("t1", TransportationMode.BIKE, true, "by bike") { done(it) } })
        val declared = DbTripAccess.findTrip("t1").executeOne()!!.declaredTransportationMode!!
        assertEquals(Triple(TransportationMode.BIKE, "by bike", true), Triple(declared.transportationMode, declared.comment, declared.passenger))
        // A 121-character comment is refused with COMMENT_TOO_LONG, and BIKE stays the declared
        // mode, as the check after the re-sync shows.
        assertEquals(TransportationModeUpdateStatus.COMMENT_TOO_LONG,
            answer { done -> data.declareTransportationMode("t1", TransportationMode.CAR, false, "x".repeat(121)) { done(it) } })
        // The next sync brings the declaration back from the server.
        data.reset()
        // Called with no trips, syncTrips only syncs again what the server already holds.
        syncTrips()
        assertEquals(TransportationMode.BIKE, DbTripAccess.findTrip("t1").executeOne()!!.declaredTransportationMode!!.transportationMode)
    }

    @Test
    fun manualTripIsCreatedSyncedAndDeleted() {
        val created = answer<Pair<ManualTripsCreateStatus, ManualTrip?>> { done -> data.createManualTrip(manualTrip(8.0)) { s, t -> done(s to t) } }
        assertEquals(ManualTripsCreateStatus.SUCCESS, created.first)
        val id = created.second!!.tripId
        // A distance of 0.0 is refused with INVALID_DATA.
        assertEquals(ManualTripsCreateStatus.INVALID_DATA, answer { done -> data.createManualTrip(manualTrip(0.0)) { s, _ -> done(s) } })
        data.reset()
        // After reset the module's list comes from the server, and holds only the trip created
        // with distance 8.0.
        val synced = answer<Pair<ManualTripsSyncStatus, List<ManualTrip>>> { done -> data.getManualTrips({ s, l -> done(s to l) }) }
        assertEquals(ManualTripsSyncStatus.SUCCESS to listOf(8.0), synced.first to synced.second.map { it.informationData!!.distance })

        assertEquals(ManualTripDeleteStatus.SUCCESS, answer { done -> data.deleteManualTrip(id) { done(it) } })
        assertNull(data.getManualTrip(id))
        // Once deleted, the same id is answered with TRIP_NOT_FOUND.
        assertEquals(ManualTripDeleteStatus.TRIP_NOT_FOUND, answer { done -> data.deleteManualTrip(id) { done(it) } })
        // The server knows no such trip, but the copy kept here goes.
        DbTripAccess.saveManualTrip(synced.second[0].copy(tripId = "kept"))
        assertEquals(ManualTripDeleteStatus.SUCCESS, answer { done -> data.deleteManualTrip("kept") { done(it) } })
        assertNull(data.getManualTrip("kept"))
    }

    @Test
    fun manualTripPartsAreEditedHereAndOnTheServer() {
        val id = answer<ManualTrip?> { done -> data.createManualTrip(manualTrip(8.0)) { _, t -> done(t) } }!!.tripId
        // Each edit takes the callback for its status, so answer(it) can run each one in turn and
        // return that status.
        val edits = listOf<((ManualTripEditStatus) -> Unit) -> Unit>(
            { done -> data.editManualTripCondition(id, ConditionDataRequest(true, false, Weather.RAIN.value, Context.CITY.value)) { done(it) } },
            { done -> data.editManualTripEvaluation(id, EvaluationDataRequest(3, "calm")) { done(it) } },
            { done -> data.editManualTripInformation(id, information(12.0)) { done(it) } },
            { done -> data.editManualTripManeuver(id, ManeuverDataRequest(1, 2, 3, 4, 5, 6, 7, 8, 9)) { done(it) } })
        edits.forEach { assertEquals(ManualTripEditStatus.SUCCESS, answer(it)) }
        // The local copy is read before reset, and the copy synced back from the server after it,
        // so the loop checks both sides.
        val stored = data.getManualTrip(id)!!
        data.reset()
        answer<Any> { done -> data.getManualTrips({ s, _ -> done(s) }) }
        for (trip in listOf(stored, data.getManualTrip(id)!!)) {
            // The expected 9 is the ninth value given to ManeuverDataRequest, and 12.0 the
            // distance of the information edit.
            assertEquals(listOf(Weather.RAIN, 3, 12.0, 9), listOf(trip.conditionData!!.weather, trip.evaluationData!!.evaluation,
                trip.informationData!!.distance, trip.maneuverData!!.nbBayParkings))
        }
        assertEquals(ManualTripEditStatus.TRIP_NOT_FOUND,
            answer { done -> data.editManualTripEvaluation("none", EvaluationDataRequest(1, null)) { done(it) } })
    }

    @Test
    fun timelineAndSynthesisAreComputedFromTheTrips() {
        val none = answer<Pair<TimelineSyncStatus, List<Timeline>>> { done -> data.getTimelines(listener = { s, l -> done(s to l) }) }
        // A new user with no trips gets NO_TIMELINE_YET and an empty list.
        assertEquals(TimelineSyncStatus.NO_TIMELINE_YET to listOf<Timeline>(), none)
        val now = System.currentTimeMillis()
        // Trips a and b end 1 s and 2 s ago with safety 8.0 and 6.0; old ends 40 days ago, which
        // always falls in an earlier month.
        hold(trip("a", now - 1_000, safety = 8.0), trip("b", now - 2_000, safety = 6.0), trip("old", now - 40 * 86_400_000L))
        val timelines = answer<Pair<TimelineSyncStatus, List<Timeline>>> { done -> data.getTimelines(listener = { s, l -> done(s to l) }) }
        assertEquals(TimelineSyncStatus.NO_ERROR, timelines.first)
        // The destructuring relies on the month timeline coming before the week timeline.
        val (month, week) = timelines.second
        // Two month entries: the current month and the earlier one holding the old trip.
        assertEquals(TimelinePeriod.MONTH to 2, month.period to month.allContext.date.size)
        // The week counts the 2 recent trips; the month distances add to 15.0 from three trips of
        // 5.0; the week's safety is 7.0, the mean of 8.0 and 6.0.
        assertEquals(listOf(2, 15.0, 7.0), listOf(week.allContext.numberTripTotal.last(), month.allContext.distance.sum(),
            week.allContext.safety.last()))
        // Every trip's safety context has contextId 3, and the week's first road context is CITY
        // with 2 scored trips.
        assertEquals(RoadContext.CITY to 2, week.roadContexts[0].roadContext to week.roadContexts[0].numberTripScored.last())

        val (status, synthesis) = answer<Pair<SynthesisStatus, Synthesis?>> { done -> data.getSynthesis({ s, y -> done(s to y) }) }
        assertEquals(listOf(SynthesisStatus.NO_ERROR, 7.0, "CITY"),
            listOf(status, synthesis!!.scoresTimeRange.safety.currentWeek, synthesis.scoresRoadContext[0].roadContext))
        val cached = answer<Synthesis?> { done -> data.getSynthesis({ _, y -> done(y) }, SynchronizationType.CACHE) }!!
        // The cached synthesis equals the synced one in its time-range and road-context scores.
        assertEquals(synthesis.scoresTimeRange to synthesis.scoresRoadContext, cached.scoresTimeRange to cached.scoresRoadContext)
    }

    @Test
    fun deletedAccountTakesTheStoredTripsAlong() {
        syncTrips(trip("t1", 1_000_000))
        DriveKit.deleteAccount()
        // The database is emptied after deleteAccount returns, so the test waits until the trip is
        // gone.
        StandIn.await { DbTripAccess.findTrip("t1").executeOne() == null }
    }

    /** The device's geocoder: every place is in Lyon. */
    @Implements(Geocoder::class)
    class LyonGeocoder {
        /**
         * Shadows Geocoder.getFromLocation: whatever the coordinates and max, it returns one
         * address in Lyon.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
            listOf(Address(Locale.FRANCE).apply { locality = "Lyon"; setAddressLine(0, "2 place Bellecour") })
    }

    @Test
    @Config(shadows = [LyonGeocoder::class])
    fun citiesAreSentAndMissingOnesReverseGeocoded() {
        syncTrips(trip("t1", 1_000_000))
        // The departure city is sent as Paris; the arrival address has no city.
        assertTrue(answer { done -> data.sendCities("t1", DKAddress("Paris", "1 rue"), DKAddress(null, "2 rue")) { done(it) } })
        assertEquals("Paris", DriverDataRoutes.trips(StandIn.server(), user())[0]["itineraryData"].asJsonObject["departureCity"].asString)
        val trip = DbTripAccess.findTrip("t1").executeOneTrip()!!.toTrip()
        val route = Route("t1").apply { latitude = listOf(45.7, 45.8); longitude = listOf(4.8, 4.9) }
        // Geocoding answers true and sets departureCity on the Trip object passed in, from the
        // shadowed geocoder.
        assertTrue(answer { done -> geocode(trip, route, done) })
        assertEquals("Lyon", trip.departureCity)
        // The server's copy changes to Lyon after the callback, so the test waits for it.
        StandIn.await { DriverDataRoutes.trips(StandIn.server(), user())[0]["itineraryData"].asJsonObject["departureCity"].asString == "Lyon" }
        // A trip with all its cities needs nothing.
        assertFalse(answer { done -> geocode(trip, route, done) })
    }

    @Test
    fun adviceFeedbackIsStoredOnBothSides() {
        syncTrips(trip("t1", 1_000_000))
        // Stored locally as evaluation 1, feedback 2 and comment "useful".
        assertTrue(answer { done -> data.sendTripAdviceFeedback("t1", "advice-t1", 1, 2, "useful") { done(it) } })
        val advice = DbTripAccess.findTrip("t1").executeOneTrip()!!.tripAdvices[0]
        assertEquals(Triple(1, 2, "useful"), Triple(advice.evaluation, advice.feedback, advice.comment))
        val sent = DriverDataRoutes.trips(StandIn.server(), user())[0]["tripAdvicesData"].asJsonArray[0].asJsonObject["adviceEvaluation"]
        assertEquals(2, sent.asJsonObject["feedback"].asInt)
        // An advice id the trip doesn't have is answered with false; the named listener argument
        // leaves the comment out.
        assertFalse(answer { done -> data.sendTripAdviceFeedback("t1", "no-advice", 1, listener = { done(it) }) })
    }

    @Test
    fun autoTripEvaluationAndManeuverAreEdited() {
        syncTrips(trip("t1", 1_000_000))
        assertEquals(AutoTripEditStatus.SUCCESS,
            answer { done -> data.editAutoTripEvaluation("t1", EvaluationDataRequest(4, "ok")) { done(it) } })
        assertEquals(AutoTripEditStatus.SUCCESS,
            answer { done -> data.editAutoTripManeuver("t1", ManeuverDataRequest(1, 2, 3, 4, 5, 6, 7, 8, 9)) { done(it) } })
        val stored = DbTripAccess.findTrip("t1").executeOne()!!
        // Both edits are found on the stored trip: evaluation 4, and 9 bay parkings from the ninth
        // maneuver value.
        assertEquals(4 to 9, stored.evaluationData!!.evaluation to stored.maneuverData!!.nbBayParkings)
        assertEquals(AutoTripEditStatus.TRIP_NOT_FOUND,
            answer { done -> data.editAutoTripEvaluation("none", EvaluationDataRequest(1, null)) { done(it) } })
    }

    /**
     * Wraps the geocoder's listener so answer can wait for its success flag.
     */
    private fun geocode(trip: Trip, route: Route, done: (Boolean) -> Unit) =
        data.checkReverseGeocode(RuntimeEnvironment.getApplication(), trip, route, object : CheckReverseGeocodeListener {
            override fun onFinished(success: Boolean) = done(success)
        })

    companion object {
        // Order matters: the server runs before DriveKit is initialized, both resets clear the
        // previous test's state, and the API key is set before the random user id, and the
        // connection is awaited.
        fun connect() {
            StandIn.server()
            DriveKit.initialize(RuntimeEnvironment.getApplication(), null)
            DriveKit.reset()
            DriveKitDriverData.reset()
            DriveKit.setApiKey(StandIn.API_KEY)
            DriveKit.setUserId("user-" + UUID.randomUUID())
            StandIn.await { DriveKit.isUserConnected() }
        }

        // The !! throws when no user id is set.
        fun user(): String = DriveKit.config.userId!!

        /** Calls with a callback that stores the answer, and waits for it. */
        @Suppress("UNCHECKED_CAST")
        fun <T> answer(call: ((T) -> Unit) -> Unit): T {
            // Slot 0 holds the result and slot 1 marks that the callback ran, so a null result
            // still ends the wait.
            val answer = arrayOfNulls<Any>(2)
            call { answer[0] = it; answer[1] = true }
            StandIn.await { answer[1] != null }
            return answer[0] as T
        }

        // A trip from Lyon to Vienne lasting 1,800 s, with the given distance.
        fun information(distance: Double) = InformationDataRequest("Lyon", "Vienne", "1 quai", "2 rue", 45.7, 4.8, 45.5, 4.9,
            Date(), 1_800.0, distance)

        fun manualTrip(distance: Double) = ManualTripDataRequest(information(distance), ConditionDataRequest(true, true, 1, 3))

        // Puts the trips on the server for the current user without syncing them.
        fun hold(vararg trips: JsonObject) = trips.forEach { DriverDataRoutes.saveTrip(StandIn.server(), user(), it) }

        fun syncTrips(vararg trips: JsonObject) {
            hold(*trips)
            // The status is ignored; the read only brings the server trips into the database.
            answer<Any> { done -> DriveKitDriverData.getTripsOrderByDateAsc({ s, _ -> done(s) }) }
        }

        // Latitudes are the given value and that value plus 0.1; the screen, call and speeding
        // index and time arrays are empty.
        private fun route(latitude: Double) = GSON.toJsonTree(mapOf("latitude" to listOf(latitude, latitude + 0.1),
            "longitude" to listOf(4.8, 4.9)) + listOf("screenLockedIndex", "screenLockedTime", "screenStatus", "callIndex",
            "callTime", "speedingIndex", "speedingTime").associateWith { listOf<Int>() }).asJsonObject

        /** A trip as the server analyses it: scored, 5 km in the city, one advice, with no departure city. */
        fun trip(id: String, end: Long, mode: Int = 1, events: Int = 2, safety: Double = 8.0): JsonObject = GSON.toJsonTree(mapOf(
            "itinId" to id, "vehicleId" to "vehicle", "status" to true, "comments" to listOf<Any>(), "endDate" to Date(end),
            "itineraryStatistics" to mapOf("tripDuration" to 600.0, "drivingDuration" to 550.0, "idlingDuration" to 50.0,
                "drivingPercentage" to 91.7, "idlingPercentage" to 8.3, "distance" to 5.0, "speedMean" to 30.0, "subdispNb" to 3,
                "day" to true, "meteo" to 1, "weekDay" to true, "transportationMode" to mode),
            "itineraryData" to mapOf("startDate" to Date(end - 600_000), "endDate" to Date(end), "departureCity" to "",
                "departureAddress" to "", "arrivalCity" to "Lyon", "arrivalAddress" to "1 quai"),
            "safety" to mapOf("safetyScore" to safety, "nbAdh" to 0, "nbAccel" to 1, "nbDecel" to 2, "nbAdhCrit" to 0,
                "nbAccelCrit" to 0, "nbDecelCrit" to 1),
            "ecoDriving" to mapOf("score" to 7.0, "scoreAccel" to 1.0, "scoreMain" to 0.5, "scoreDecel" to -1.0,
                "stdDevAccel" to 0.1, "stdDevMain" to 0.1, "stdDevDecel" to 0.1, "energyClass" to 2),
            "safetyEvents" to List(events) {
                // Each event's time is its index, so the events differ only by time.
                mapOf("time" to it.toDouble(), "longitude" to 4.8, "latitude" to 45.7, "velocity" to 50.0, "heading" to 0.0,
                    "elevation" to 0.0, "distance" to 1.0, "type" to 1, "level" to 1, "value" to 2.0)
            },
            "tripAdvicesData" to listOf(mapOf("id" to "advice-$id", "title" to "Brake", "message" to "Softly", "messageId" to "1", "theme" to "SAFETY")),
            "advancedSafety" to mapOf("safetyContext" to listOf(mapOf("contextId" to 3, "distance" to 5.0, "duration" to 600.0,
                "nbAdh" to 0, "nbAccel" to 1, "nbDecel" to 2, "nbAdhCrit" to 0, "nbAccelCrit" to 0, "nbDecelCrit" to 1, "safetyScore" to safety))),
            "advancedEcoDriving" to mapOf("ecoDrivingContext" to listOf(mapOf("contextId" to 3, "distance" to 5.0, "duration" to 600.0,
                "efficiencyScore" to 7.0, "scoreAccel" to 1.0, "scoreMain" to 0.5, "scoreDecel" to -1.0)))
        )).asJsonObject
    }
}
