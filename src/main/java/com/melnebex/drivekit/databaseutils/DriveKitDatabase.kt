/*
 * Builds a Room database and gives callers one entry point to it. Query methods return a
 * WhereReference made by a fresh TableReference for one table. The deleteAll methods forward to
 * TableReference to empty tables. The generic insert, update and delete methods pick a DAO by the
 * runtime type of their argument. Every path goes through the one DriveKitDatabaseManager built in
 * the constructor, and because main-thread queries are allowed, each call runs its database work
 * on whatever thread invokes it.
 */
package com.melnebex.drivekit.databaseutils

import android.content.Context
import androidx.room.Room
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.DKGroup
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

/**
 * applicationContext goes straight to Room.databaseBuilder, so each DriveKitDatabase instance
 * builds its own Room object over the same file name.
 */
class DriveKitDatabase(applicationContext: Context) {

    /**
     * Built once per instance and shared by every method. allowMainThreadQueries turns off Room's
     * check that throws when a query runs on the main thread, so a UI-thread caller blocks until
     * the disk work ends. The migrations are spread from an array. Room applies the ones needed to
     * bring an older file up to the current schema when the database is first opened, and it fails
     * at that point if no migration path exists.
     */
    private val databaseManager: DriveKitDatabaseManager =
        Room.databaseBuilder(applicationContext, DriveKitDatabaseManager::class.java, DATABASE_NAME)
            .allowMainThreadQueries()
            .addMigrations(*DatabaseMigrationHelper.ALL_MIGRATIONS)
            .build()

    /**
     * Each query method makes a new TableReference, which holds only the shared databaseManager,
     * and returns its WhereReference for one table. No query state carries over between calls, so
     * each result starts a separate query.
     */
    fun tripsQuery(): WhereReference<DBTrip> {
        return TableReference(databaseManager).trips()
    }

    fun manualTripsQuery(): WhereReference<ManualTrip> {
        return TableReference(databaseManager).manualTrips()
    }

    fun tripAdvicesQuery(): WhereReference<TripAdvice> {
        return TableReference(databaseManager).tripAdvices()
    }

    fun routeQuery(): WhereReference<Route> {
        return TableReference(databaseManager).route()
    }

    fun vehicleQuery(): WhereReference<Vehicle> {
        return TableReference(databaseManager).vehicle()
    }

    fun vehicleOdometerQuery(): WhereReference<VehicleOdometer> {
        return TableReference(databaseManager).vehicleOdometer()
    }

    fun vehicleOdometerHistoriesQuery(): WhereReference<VehicleOdometerHistory> {
        return TableReference(databaseManager).vehicleOdometerHistories()
    }

    fun streakQuery(): WhereReference<Streak> {
        return TableReference(databaseManager).streak()
    }

    fun badgeQuery(): WhereReference<Badge> {
        return TableReference(databaseManager).badge()
    }

    fun rankingQuery(): WhereReference<Ranking> {
        return TableReference(databaseManager).ranking()
    }

    fun challengeQuery(): WhereReference<Challenge> {
        return TableReference(databaseManager).challenge()
    }

    fun challengeDetailQuery(): WhereReference<ChallengeDetail> {
        return TableReference(databaseManager).challengeDetail()
    }

    fun coachingMessageQuery(): WhereReference<CoachingMessage> {
        return TableReference(databaseManager).coachingMessage()
    }

    fun groupQuery(): WhereReference<DKGroup> {
        return TableReference(databaseManager).group()
    }

    /**
     * These forward to TableReference, where one call may clear several tables. deleteAllTrips
     * clears the trip table plus eight per-trip tables. deleteAllVehicles clears three vehicle
     * tables. deleteAllChallenges clears both challenge tables.
     */
    fun deleteAllTrips() {
        TableReference(databaseManager).deleteAllTrips()
    }

    fun deleteAllManualTrips() {
        TableReference(databaseManager).deleteAllManualTrips()
    }

    fun deleteAllRoutes() {
        TableReference(databaseManager).deleteAllRoutes()
    }

    fun deleteAllVehicles() {
        TableReference(databaseManager).deleteAllVehicles()
    }

    fun deleteStreaks() {
        TableReference(databaseManager).deleteAllStreaks()
    }

    fun deleteAllBadges() {
        TableReference(databaseManager).deleteAllBadges()
    }

    fun deleteAllRankings() {
        TableReference(databaseManager).deleteAllRankings()
    }

    /**
     * Clears only the challenge list table. Challenge details stay until deleteAllChallenges runs.
     */
    fun deleteChallengesList() {
        TableReference(databaseManager).deleteChallengesList()
    }

    fun deleteAllChallenges() {
        TableReference(databaseManager).deleteAllChallenges()
    }

    fun deleteAllCoachingMessages() {
        TableReference(databaseManager).deleteAllCoachingMessages()
    }

    fun deleteAllGroups() {
        TableReference(databaseManager).deleteAllGroups()
    }

    /**
     * Checks the runtime type of entity against each branch in turn, and the smart cast lets the
     * value pass to that DAO's insert. A type with no branch, and also null, reaches else and
     * throws InvalidEntityClassException. Badge and AdvancedEnergyEstimation have no branch here,
     * so a single one of them throws, while the list overload below accepts both.
     */
    fun <T> insert(entity: T) {
        when (entity) {
            is DBTrip -> {
                databaseManager.dbTripDao().insert(entity)
            }
            is ManualTrip -> {
                databaseManager.manualTripDao().insert(entity)
            }
            is Route -> {
                databaseManager.routeDao().insert(entity)
            }
            is Vehicle -> {
                databaseManager.vehicleDao().insert(entity)
            }
            is VehicleOdometer -> {
                databaseManager.vehicleOdometerDao().insert(entity)
            }
            is VehicleOdometerHistory -> {
                databaseManager.vehicleOdometerHistoryDao().insert(entity)
            }
            is Streak -> {
                databaseManager.streakDao().insert(entity)
            }
            is Ranking -> {
                databaseManager.rankingDao().insert(entity)
            }
            is TripAdvice -> {
                databaseManager.tripAdviceDao().insert(entity)
            }
            is FuelEstimationDrivingContext -> {
                databaseManager.festDao().insert(entity)
            }
            is SafetyContext -> {
                databaseManager.safetyDao().insert(entity)
            }
            is EcoDrivingContext -> {
                databaseManager.ecoDrivingDao().insert(entity)
            }
            is SafetyEvent -> {
                databaseManager.safetyEventDao().insert(entity)
            }
            is Call -> {
                databaseManager.callDao().insert(entity)
            }
            is SpeedLimitContext -> {
                databaseManager.speedLimitContext().insert(entity)
            }
            is Challenge -> {
                databaseManager.challengeDao().insert(entity)
            }
            is ChallengeDetail -> {
                databaseManager.challengeDetailDao().insert(entity)
            }
            is CoachingMessage -> {
                databaseManager.coachingMessageDao().insert(entity)
            }
            is DKGroup -> {
                databaseManager.groupDao().insert(entity)
            }
            else -> {
                throw InvalidEntityClassException("Entity class is not a valid class")
            }
        }
    }

    /**
     * Only DBTrip has a branch. Any other type, and null, throws InvalidEntityClassException
     * without reaching a DAO.
     */
    fun <T> update(entity: T) {
        when (entity) {
            is DBTrip -> {
                databaseManager.dbTripDao().update(entity)
            }
            else -> {
                throw InvalidEntityClassException("Entity class is not a valid class")
            }
        }
    }

    /**
     * The first element alone picks the DAO, and filterIsInstance then keeps only elements of that
     * type, so a mixed list loses the rest without an error. For example, with [streakA, badgeB,
     * streakC] the first element is a Streak, streakDao receives [streakA, streakC] and badgeB is
     * dropped. A null first element, or one of a type with no branch, matches nothing, so nothing
     * is written and, unlike the single-entity insert, no exception is thrown.
     */
    fun <T> insert(entities: List<T>) {
        // Guards the read of entities[0], which would throw IndexOutOfBoundsException on an empty
        // list; an empty list simply writes nothing.
        if (entities.isNotEmpty()) {
            when (entities[0]) {
                is VehicleOdometerHistory -> {
                    databaseManager.vehicleOdometerHistoryDao().insert(entities.filterIsInstance<VehicleOdometerHistory>())
                }
                is Streak -> {
                    databaseManager.streakDao().insert(entities.filterIsInstance<Streak>())
                }
                is Badge -> {
                    // Badge rows can be written only through this list form.
                    databaseManager.badgeDao().insert(entities.filterIsInstance<Badge>())
                }
                is DBTrip -> {
                    databaseManager.dbTripDao().insert(entities.filterIsInstance<DBTrip>())
                }
                is ManualTrip -> {
                    databaseManager.manualTripDao().insert(entities.filterIsInstance<ManualTrip>())
                }
                is TripAdvice -> {
                    databaseManager.tripAdviceDao().insert(entities.filterIsInstance<TripAdvice>())
                }
                is FuelEstimationDrivingContext -> {
                    databaseManager.festDao().insert(entities.filterIsInstance<FuelEstimationDrivingContext>())
                }
                is SafetyContext -> {
                    databaseManager.safetyDao().insert(entities.filterIsInstance<SafetyContext>())
                }
                is EcoDrivingContext -> {
                    databaseManager.ecoDrivingDao().insert(entities.filterIsInstance<EcoDrivingContext>())
                }
                is SafetyEvent -> {
                    databaseManager.safetyEventDao().insert(entities.filterIsInstance<SafetyEvent>())
                }
                is Call -> {
                    databaseManager.callDao().insert(entities.filterIsInstance<Call>())
                }
                is SpeedLimitContext -> {
                    databaseManager.speedLimitContext().insert(entities.filterIsInstance<SpeedLimitContext>())
                }
                is Challenge -> {
                    databaseManager.challengeDao().insert(entities.filterIsInstance<Challenge>())
                }
                is CoachingMessage -> {
                    databaseManager.coachingMessageDao().insert(entities.filterIsInstance<CoachingMessage>())
                }
                is AdvancedEnergyEstimation -> {
                    databaseManager.advancedEnergyEstimationDao().insert(entities.filterIsInstance<AdvancedEnergyEstimation>())
                }
                is DKGroup -> {
                    databaseManager.groupDao().insert(entities.filterIsInstance<DKGroup>())
                }
            }
        }
    }

    /**
     * Uses the same type dispatch as the single insert, but over a different set of types. Streak,
     * Ranking and Badge have no branch, so deleting one of them alone throws
     * InvalidEntityClassException, and so does null.
     */
    fun <T> delete(entity: T) {
        when (entity) {
            is DBTrip -> {
                databaseManager.dbTripDao().delete(entity)
            }
            is ManualTrip -> {
                databaseManager.manualTripDao().delete(entity)
            }
            is Route -> {
                databaseManager.routeDao().delete(entity)
            }
            is Vehicle -> {
                databaseManager.vehicleDao().delete(entity)
            }
            is VehicleOdometer -> {
                databaseManager.vehicleOdometerDao().delete(entity)
            }
            is VehicleOdometerHistory -> {
                databaseManager.vehicleOdometerHistoryDao().delete(entity)
            }
            is TripAdvice -> {
                databaseManager.tripAdviceDao().delete(entity)
            }
            is FuelEstimationDrivingContext -> {
                databaseManager.festDao().delete(entity)
            }
            is SafetyContext -> {
                databaseManager.safetyDao().delete(entity)
            }
            is EcoDrivingContext -> {
                databaseManager.ecoDrivingDao().delete(entity)
            }
            is SafetyEvent -> {
                databaseManager.safetyEventDao().delete(entity)
            }
            is Call -> {
                databaseManager.callDao().delete(entity)
            }
            is SpeedLimitContext -> {
                databaseManager.speedLimitContext().delete(entity)
            }
            is Challenge -> {
                databaseManager.challengeDao().delete(entity)
            }
            is ChallengeDetail -> {
                databaseManager.challengeDetailDao().delete(entity)
            }
            is CoachingMessage -> {
                databaseManager.coachingMessageDao().delete(entity)
            }
            is AdvancedEnergyEstimation -> {
                databaseManager.advancedEnergyEstimationDao().delete(entity)
            }
            is DKGroup -> {
                databaseManager.groupDao().delete(entity)
            }
            else -> {
                throw InvalidEntityClassException("Entity class is not a valid class")
            }
        }
    }

    /**
     * The first element picks the DAO and mismatched elements are filtered out, as in the list
     * insert. A list of DBTrip, ManualTrip, Vehicle, VehicleOdometer, Challenge, ChallengeDetail,
     * CoachingMessage, Streak, Ranking or Badge matches no branch here, so nothing is deleted and
     * no exception is thrown. An empty list or a null first element does nothing as well.
     */
    fun <T> delete(entities: List<T>) {
        if (entities.isNotEmpty()) {
            when (entities[0]) {
                is VehicleOdometerHistory -> {
                    databaseManager.vehicleOdometerHistoryDao().delete(entities.filterIsInstance<VehicleOdometerHistory>())
                }
                is Route -> {
                    databaseManager.routeDao().delete(entities.filterIsInstance<Route>())
                }
                is TripAdvice -> {
                    databaseManager.tripAdviceDao().delete(entities.filterIsInstance<TripAdvice>())
                }
                is FuelEstimationDrivingContext -> {
                    databaseManager.festDao().delete(entities.filterIsInstance<FuelEstimationDrivingContext>())
                }
                is SafetyContext -> {
                    databaseManager.safetyDao().delete(entities.filterIsInstance<SafetyContext>())
                }
                is EcoDrivingContext -> {
                    databaseManager.ecoDrivingDao().delete(entities.filterIsInstance<EcoDrivingContext>())
                }
                is SafetyEvent -> {
                    databaseManager.safetyEventDao().delete(entities.filterIsInstance<SafetyEvent>())
                }
                is Call -> {
                    databaseManager.callDao().delete(entities.filterIsInstance<Call>())
                }
                is SpeedLimitContext -> {
                    databaseManager.speedLimitContext().delete(entities.filterIsInstance<SpeedLimitContext>())
                }
                is AdvancedEnergyEstimation -> {
                    databaseManager.advancedEnergyEstimationDao().delete(entities.filterIsInstance<AdvancedEnergyEstimation>())
                }
                is DKGroup -> {
                    databaseManager.groupDao().delete(entities.filterIsInstance<DKGroup>())
                }
            }
        }
    }

    companion object {
        /**
         * File name passed to Room. Changing it makes Room open or create a different file, and
         * rows in the old file are no longer read.
         */
        private const val DATABASE_NAME = "driveKit.db"
    }
}
