/*
 * Declares the database's DAO accessors for Room: DriveKitDatabaseManager_Impl overrides all
 * twenty abstract ones, creating each DAO once per database instance. The group DAO is the
 * exception, built in this class on first use, and its accessor returns that same object on every
 * later call.
 */
package com.melnebex.drivekit.databaseutils

import androidx.room.RoomDatabase
import com.melnebex.drivekit.databaseutils.dao.achievement.BadgeDao
import com.melnebex.drivekit.databaseutils.dao.achievement.RankingDao
import com.melnebex.drivekit.databaseutils.dao.achievement.StreakDao
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDao
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDetailDao
import com.melnebex.drivekit.databaseutils.dao.coaching.CoachingMessageDao
import com.melnebex.drivekit.databaseutils.dao.group.GroupDao
import com.melnebex.drivekit.databaseutils.dao.group.GroupDao_Impl
import com.melnebex.drivekit.databaseutils.dao.trip.AdvancedEnergyEstimationDao
import com.melnebex.drivekit.databaseutils.dao.trip.CallDao
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.dao.trip.EcoDrivingContextDao
import com.melnebex.drivekit.databaseutils.dao.trip.FuelEstimationDrivingContextDao
import com.melnebex.drivekit.databaseutils.dao.trip.ManualTripDao
import com.melnebex.drivekit.databaseutils.dao.trip.RouteDao
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyContextDao
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyEventDao
import com.melnebex.drivekit.databaseutils.dao.trip.SpeedLimitContextDao
import com.melnebex.drivekit.databaseutils.dao.trip.TripAdviceDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerHistoryDao

/**
 * The SDK's Room database. Room.databaseBuilder loads DriveKitDatabaseManager_Impl, written by hand
 * (the annotation processor is not run), which creates the tables and the DAO implementations.
 */
abstract class DriveKitDatabaseManager : RoomDatabase() {
    /**
     * The Impl subclass overrides these by exact name and return type, so renaming one here,
     * festDao or speedLimitContext included, means renaming its override there too.
     */
    abstract fun dbTripDao(): DBTripDao
    abstract fun manualTripDao(): ManualTripDao
    abstract fun routeDao(): RouteDao
    abstract fun tripAdviceDao(): TripAdviceDao
    abstract fun festDao(): FuelEstimationDrivingContextDao
    abstract fun safetyDao(): SafetyContextDao
    abstract fun ecoDrivingDao(): EcoDrivingContextDao
    abstract fun safetyEventDao(): SafetyEventDao
    abstract fun callDao(): CallDao
    abstract fun speedLimitContext(): SpeedLimitContextDao
    abstract fun advancedEnergyEstimationDao(): AdvancedEnergyEstimationDao
    abstract fun vehicleDao(): VehicleDao
    abstract fun vehicleOdometerDao(): VehicleOdometerDao
    abstract fun vehicleOdometerHistoryDao(): VehicleOdometerHistoryDao
    abstract fun streakDao(): StreakDao
    abstract fun badgeDao(): BadgeDao
    abstract fun rankingDao(): RankingDao
    abstract fun challengeDao(): ChallengeDao
    abstract fun challengeDetailDao(): ChallengeDetailDao
    abstract fun coachingMessageDao(): CoachingMessageDao

    // GroupDao is internal to the module, which a Java override cannot name, so it is built here.
    private val groupDao by lazy { GroupDao_Impl(this) }

    /**
     * Kotlin's lazy defaults to synchronised initialisation, so threads racing on the first call
     * still share one GroupDao_Impl, created with this database. The DKGroup table itself is
     * created, tracked and cleared by the Impl subclass with the other tables.
     */
    internal fun groupDao(): GroupDao = groupDao
}
