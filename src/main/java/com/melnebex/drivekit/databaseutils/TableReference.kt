/*
 * Turns each table into a WhereReference around a Query, which pairs a name literal with that
 * table's DAO taken from dbManager. It also groups the clearTable calls that empty related tables
 * together. The class keeps no state beyond dbManager, so DriveKitDatabase creates a new instance
 * for every call. The grouped clears for vehicles and challenges run one after another in the
 * order written, with no transaction around them, so a failure partway leaves the earlier tables
 * empty and the later ones intact.
 */
package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.DKGroup
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

class TableReference(private val dbManager: DriveKitDatabaseManager) {
    /**
     * In each builder the name literal and the DAO are written side by side, and nothing here
     * checks that they belong to the same table. Editing one without the other pairs a name with
     * the wrong DAO. The DAO is fetched from dbManager each time the method runs.
     */
    fun trips(): WhereReference<DBTrip> {
        return WhereReference(
            Query(
                "dbtrip",
                dbManager.dbTripDao()
            )
        )
    }

    fun manualTrips(): WhereReference<ManualTrip> {
        return WhereReference(
            Query(
                "manualtrip",
                dbManager.manualTripDao()
            )
        )
    }

    fun tripAdvices(): WhereReference<TripAdvice> {
        return WhereReference(
            Query(
                "tripadvice",
                dbManager.tripAdviceDao()
            )
        )
    }

    fun route(): WhereReference<Route> {
        return WhereReference(
            Query(
                "route",
                dbManager.routeDao()
            )
        )
    }

    fun vehicle(): WhereReference<Vehicle> {
        return WhereReference(
            Query(
                "vehicle",
                dbManager.vehicleDao()
            )
        )
    }

    fun vehicleOdometer(): WhereReference<VehicleOdometer> {
        return WhereReference(
            Query(
                "vehicleOdometer",
                dbManager.vehicleOdometerDao()
            )
        )
    }

    fun vehicleOdometerHistories(): WhereReference<VehicleOdometerHistory> {
        return WhereReference(
            Query(
                "vehicleOdometerHistory",
                dbManager.vehicleOdometerHistoryDao()
            )
        )
    }

    fun streak(): WhereReference<Streak> {
        return WhereReference(
            Query(
                "streak",
                dbManager.streakDao()
            )
        )
    }

    fun badge(): WhereReference<Badge> {
        return WhereReference(
            Query(
                "badge",
                dbManager.badgeDao()
            )
        )
    }

    fun ranking(): WhereReference<Ranking> {
        return WhereReference(
            Query(
                "ranking",
                dbManager.rankingDao()
            )
        )
    }

    fun challenge(): WhereReference<Challenge> {
        return WhereReference(
            Query(
                "challenge",
                dbManager.challengeDao()
            )
        )
    }

    fun challengeDetail(): WhereReference<ChallengeDetail> {
        return WhereReference(
            Query(
                "challengeDetail",
                dbManager.challengeDetailDao()
            )
        )
    }

    fun coachingMessage(): WhereReference<CoachingMessage> {
        return WhereReference(
            Query(
                "coachingMessage",
                dbManager.coachingMessageDao()
            )
        )
    }

    fun advancedEnergyEstimation(): WhereReference<AdvancedEnergyEstimation> {
        return WhereReference(
            Query(
                "advancedEnergyEstimation",
                dbManager.advancedEnergyEstimationDao()
            )
        )
    }

    fun group(): WhereReference<DKGroup> {
        return WhereReference(
            Query(
                "dkgroup",
                dbManager.groupDao()
            )
        )
    }

    /**
     * Clears the trip table and the eight tables of per-trip data. Each clearTable is a separate
     * call with no transaction here. An exception midway leaves the tables already cleared empty
     * and the rest untouched.
     */
    fun deleteAllTrips() {
        // Manual trips are not part of this group. Their table is cleared only by
        // deleteAllManualTrips.
        dbManager.dbTripDao().clearTable()
        dbManager.safetyEventDao().clearTable()
        dbManager.ecoDrivingDao().clearTable()
        dbManager.safetyDao().clearTable()
        dbManager.tripAdviceDao().clearTable()
        dbManager.festDao().clearTable()
        dbManager.callDao().clearTable()
        dbManager.speedLimitContext().clearTable()
        dbManager.advancedEnergyEstimationDao().clearTable()
    }

    fun deleteAllManualTrips() {
        dbManager.manualTripDao().clearTable()
    }

    fun deleteAllRoutes() {
        dbManager.routeDao().clearTable()
    }

    /**
     * Clears the vehicle table and then both odometer tables through three separate calls. Routes
     * stay until deleteAllRoutes runs.
     */
    fun deleteAllVehicles() {
        dbManager.vehicleDao().clearTable()
        dbManager.vehicleOdometerDao().clearTable()
        dbManager.vehicleOdometerHistoryDao().clearTable()
    }

    fun deleteAllStreaks() {
        dbManager.streakDao().clearTable()
    }

    fun deleteAllBadges() {
        dbManager.badgeDao().clearTable()
    }

    fun deleteAllRankings() {
        dbManager.rankingDao().clearTable()
    }

    fun deleteChallengesList() {
        dbManager.challengeDao().clearTable()
    }

    /**
     * Calls deleteChallengesList so both entry points clear the challenge table the same way, then
     * clears the details. If the first call throws, the details table is left untouched.
     */
    fun deleteAllChallenges() {
        deleteChallengesList()
        dbManager.challengeDetailDao().clearTable()
    }

    fun deleteAllCoachingMessages() {
        dbManager.coachingMessageDao().clearTable()
    }

    fun deleteAllGroups() {
        dbManager.groupDao().clearTable()
    }

}
