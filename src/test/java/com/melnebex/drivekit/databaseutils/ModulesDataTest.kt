/*
 * Fills every module's tables through saveAll, then checks that the modules' queries read the rows
 * back in the expected order and shape. Rows go in through each module's access object where it
 * has a save call, and through driveKitDatabase.insert for badges, streaks, rankings and groups.
 * The second test runs resetAllModules over the same data, then counts what is left in nine tables
 * and in the route and per-trip rows. Both tests start from emptyDatabase because the database
 * lives for the whole test run.
 */
package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory
import com.melnebex.drivekit.databaseutils.entity.BadgeCharacteristics
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats
import com.melnebex.drivekit.databaseutils.entity.ChallengeGroup
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.DKGroup
import com.melnebex.drivekit.databaseutils.entity.DriverRanked
import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.StreakResult
import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.Weather
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * Manual trips, challenges, coaching messages, badges, streaks, rankings and groups, stored and
 * queried as their modules do, then cleared by each module's reset.
 */
@RunWith(RobolectricTestRunner::class)
class ModulesDataTest {

    @Before
    fun start() = emptyDatabase()

    /**
     * Built fresh on each call, so comparing a stored trip with a new one made from the same
     * arguments tests equality of values.
     */
    private fun manualTrip(id: String, start: Long) = ManualTrip(id,
        InformationData("A", "B", null, null, 1.0, 2.0, 3.0, 4.0, Date(start), 60.0, 5.0),
        ConditionData(true, false, Weather.RAIN, Context.CITY), ManualTripManeuverData(nbTurns = 3), ManualTripEvaluationData(4))

    private fun challenge(id: String) = Challenge(id, "title", null, null, Date(1), Date(2), mapOf("distance" to "10"), null,
        1, 2, 3, false, true, mapOf(), listOf(ChallengeGroup("g", "Group")), null, null, ChallengeStatus.PENDING)

    /**
     * read and emitted vary per message, so type, read state and order can all be checked.
     */
    private fun message(id: String, type: DKCoachingType, read: Boolean, emitted: Long) = CoachingMessage(id, null, "text",
        Date(emitted), null, null, read, null, null, type, DKCoachingTheme.SAFETY, null)

    private fun saveAll() {
        DbTripAccess.saveManualTrips(listOf(manualTrip("m1", 1_000), manualTrip("m2", 2_000)))
        DbChallengeAccess.saveChallenges(listOf(challenge("c1"), challenge("c2")))
        DbChallengeAccess.saveChallengeDetail(ChallengeDetail("c1", ChallengeDriverStats(1.0, 2, 3.0, 4.0, 5.0),
            ChallengeStats(10, 20, 30.0, 40.0, 5.0, 1.0, 9.0), listOf(ChallengeDriverRanked("me", 1, 9.0, 2, 3.0, "u1")), 0, 1, listOf("t1", "t2")))
        // Three REPORT messages emitted at 1, 3 and 2, with c already read, and one unread ADVICE
        // at 4.
        DbCoachingAccess.saveCoachingMessages(listOf(message("a", DKCoachingType.REPORT, false, 1), message("b", DKCoachingType.REPORT, false, 3),
            message("c", DKCoachingType.REPORT, true, 2), message("d", DKCoachingType.ADVICE, false, 4)))
        // Badges, a streak, a ranking and a group go straight through driveKitDatabase.insert.
        DriveKit.driveKitDatabase.run {
            insert(listOf(Badge("safety", listOf(BadgeCharacteristics("1", "n", null, null, null, null, null, 3.0, 1.0, true)), BadgeCategory.GENERIC)))
            insert(Streak(StreakTheme.CALL, StreakResult(1.0, 2.0, Date(3), null, 4), null))
            insert(Ranking(RankingType.SAFETY, "weekly", "All", 2, listOf(DriverRanked("me", 1.0, 9.0, 2)), 5, null))
            insert(DKGroup("g1", "Group", Date(7), null, true))
        }
        DbVehicleAccess.saveVehicle(Vehicle("v1"), false)
        // A trip with its route and per-trip rows, for the reset test.
        saveTripWithRelations("t1", TransportationMode.CAR, 1_000)
    }

    @Test
    fun modulesSaveAndQueryTheirData() {
        saveAll()
        // With false, the manual trips come newest first: m2 at 2000 before m1 at 1000.
        assertEquals(listOf("m2", "m1"), DbTripAccess.findManualTripsOrderByDate(false).execute().map { it.tripId })
        assertEquals(manualTrip("m1", 1_000), DbTripAccess.findManualTrip("m1").executeOne())

        assertEquals(challenge("c2"), DbChallengeAccess.findChallengeById("c2"))
        assertEquals(2, DbChallengeAccess.findAllChallenges().size)
        val detail = DbChallengeAccess.findChallengeDetailById("c1")!!
        assertEquals(listOf("t1", "t2"), detail.itinIds)
        assertEquals("u1", detail.driversRanked!![0].userId)
        // Deleting the detail makes findChallengeDetailById give null for c1.
        DbChallengeAccess.delete(detail)
        assertNull(DbChallengeAccess.findChallengeDetailById("c1"))

        // The count query of DriveKitCoaching.getUnreadMessagesCountByType, its and() result unused.
        val unread = DbCoachingAccess.messagesQuery().whereEqualTo("read", 0)
        unread.and().whereEqualTo("type", DKCoachingType.REPORT.type)
        // 2 counts a and b: c is read and d is an advice.
        assertEquals(2, unread.query().execute().size)
        // With false, the REPORT messages come newest emitted first, the read one included: b at
        // 3, c at 2, a at 1.
        assertEquals(listOf("b", "c", "a"), DbCoachingAccess.findMessagesByType(DKCoachingType.REPORT, false).map { it.id })

        assertEquals(BadgeCategory.GENERIC, DbAchievementAccess.findAllBadges().single().category)
        // best is the StreakResult saved with a trip number of 4.
        assertEquals(4, DbAchievementAccess.findAllStreaks().single().best!!.tripNumber)
        assertEquals(2, DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(RankingType.SAFETY, "weekly", "All")!!.userPosition)
        // A period with no saved ranking gives null.
        assertNull(DbAchievementAccess.findRankingByTypeAndPeriodAndGroupName(RankingType.SAFETY, "monthly", "All"))
        assertEquals(true, DriveKit.driveKitDatabase.groupQuery().whereEqualTo("groupId", "g1").queryOne().executeOne()!!.joined)
    }

    @Test
    fun eachModuleResetClearsItsTables() {
        saveAll()
        // The same resets that emptyDatabase runs, applied after the data is in.
        resetAllModules()
        val database = DriveKit.driveKitDatabase
        // Sum of the rows left across nine tables, each queried with no filter.
        val remaining = listOf(database.manualTripsQuery(), database.vehicleQuery(), database.challengeQuery(),
            database.challengeDetailQuery(), database.coachingMessageQuery(), database.badgeQuery(), database.streakQuery(),
            database.rankingQuery(), database.groupQuery()).sumOf { it.noFilter().query().execute().size }
        assertEquals(0, remaining)
        // The route saved with t1 is gone too.
        assertNull(DbTripAccess.findRoute("t1").executeOne())
        // A trip stored again under the same id finds none of the per-trip rows.
        database.insert(DBTrip("t1"))
        assertEquals(0, relations(DbTripAccess.findTrip("t1").executeOneTrip()!!.toTrip()).sumOf { it.size })
    }
}
