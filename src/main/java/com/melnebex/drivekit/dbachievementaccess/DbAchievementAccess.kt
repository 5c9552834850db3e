/*
 * Reads and writes the badge, streak and ranking tables through the shared DriveKit database.
 * Badges and streaks are saved by delete-then-insert, so a save leaves only the given list, and an
 * empty list clears the table. Rankings are inserted one at a time and looked up by type, period
 * and group; reset clears all three tables.
 */
package com.melnebex.drivekit.dbachievementaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.databaseutils.entity.Streak

/** The driver-achievement module's access to the stored badges, streaks and rankings. */
object DbAchievementAccess {

    /**
     * noFilter returns every stored badge, or an empty list when none are stored.
     */
    fun findAllBadges(): List<Badge> = DriveKit.driveKitDatabase.badgeQuery().noFilter().query().execute()

    fun findAllStreaks(): List<Streak> = DriveKit.driveKitDatabase.streakQuery().noFilter().query().execute()

    /** rankingType is matched on its stored form, the constant's name. */
    fun findRankingByTypeAndPeriodAndGroupName(rankingType: RankingType, rankingPeriod: String, groupName: String): Ranking? =
        DriveKit.driveKitDatabase.rankingQuery()
            .whereEqualTo("rankingType", rankingType.name)
            .whereEqualTo("rankingPeriod", rankingPeriod)
            .whereEqualTo("groupName", groupName)
            .queryOne().executeOne()

    /** The server's list replaces the stored one. */
    fun saveBadges(badges: List<Badge>) {
        // The delete must come first; inserting first and deleting afterwards would wipe the
        // badges just received.
        DriveKit.driveKitDatabase.run {
            deleteAllBadges()
            insert(badges)
        }
    }

    /**
     * Same delete-then-insert order as saveBadges, applied to the streak table.
     */
    fun saveStreaks(streaks: List<Streak>) {
        DriveKit.driveKitDatabase.run {
            deleteStreaks()
            insert(streaks)
        }
    }

    fun saveRanking(ranking: Ranking) {
        // Unlike badges and streaks, nothing is deleted first, so rankings of other types, periods
        // and groups stay stored.
        DriveKit.driveKitDatabase.insert(ranking)
    }

    /**
     * Clears only these three tables; no other module's data is touched.
     */
    fun reset() {
        DriveKit.driveKitDatabase.run {
            deleteAllBadges()
            deleteStreaks()
            deleteAllRankings()
        }
    }
}
