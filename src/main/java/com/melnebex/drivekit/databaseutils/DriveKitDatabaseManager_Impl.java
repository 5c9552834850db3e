/*
 * Supplies the SQLite side of DriveKitDatabaseManager. createOpenHelper gives Room a
 * RoomOpenHelper whose delegate creates or drops the 21 tables of schema version 1 and connects
 * the invalidation tracker on open; createInvalidationTracker registers the same 21 names, and
 * clearAllTables empties them in one transaction. Each of the 20 DAO accessors creates its _Impl
 * on the first call under double-checked locking and returns that object afterwards. The table
 * list is repeated in the create, drop, tracker and delete steps, so a table added or renamed must
 * change in all four.
 */
package com.melnebex.drivekit.databaseutils;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.melnebex.drivekit.databaseutils.dao.achievement.BadgeDao;
import com.melnebex.drivekit.databaseutils.dao.achievement.BadgeDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.achievement.RankingDao;
import com.melnebex.drivekit.databaseutils.dao.achievement.RankingDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.achievement.StreakDao;
import com.melnebex.drivekit.databaseutils.dao.achievement.StreakDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDao;
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDetailDao;
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDetailDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.coaching.CoachingMessageDao;
import com.melnebex.drivekit.databaseutils.dao.coaching.CoachingMessageDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.AdvancedEnergyEstimationDao;
import com.melnebex.drivekit.databaseutils.dao.trip.AdvancedEnergyEstimationDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.CallDao;
import com.melnebex.drivekit.databaseutils.dao.trip.CallDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao;
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.EcoDrivingContextDao;
import com.melnebex.drivekit.databaseutils.dao.trip.EcoDrivingContextDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.FuelEstimationDrivingContextDao;
import com.melnebex.drivekit.databaseutils.dao.trip.FuelEstimationDrivingContextDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.ManualTripDao;
import com.melnebex.drivekit.databaseutils.dao.trip.ManualTripDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.RouteDao;
import com.melnebex.drivekit.databaseutils.dao.trip.RouteDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyContextDao;
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyContextDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyEventDao;
import com.melnebex.drivekit.databaseutils.dao.trip.SafetyEventDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.SpeedLimitContextDao;
import com.melnebex.drivekit.databaseutils.dao.trip.SpeedLimitContextDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.trip.TripAdviceDao;
import com.melnebex.drivekit.databaseutils.dao.trip.TripAdviceDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleDao;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerDao;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerDao_Impl;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerHistoryDao;
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerHistoryDao_Impl;

import java.util.HashMap;

/**
 * Written by hand in the form Room 2.6 generates for DriveKitDatabaseManager (the annotation
 * processor is not run in this build). Version 1 of the schema: the tables below, with the column
 * names that the DAO implementations bind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DriveKitDatabaseManager_Impl extends DriveKitDatabaseManager {
  // One cache field per DAO accessor; volatile makes a thread that reads a non-null reference also
  // see the DAO fully constructed, which the unlocked first check in each accessor relies on.
  private volatile BadgeDao _badgeDao;
  private volatile RankingDao _rankingDao;
  private volatile StreakDao _streakDao;
  private volatile ChallengeDao _challengeDao;
  private volatile ChallengeDetailDao _challengeDetailDao;
  private volatile CoachingMessageDao _coachingMessageDao;
  private volatile AdvancedEnergyEstimationDao _advancedEnergyEstimationDao;
  private volatile CallDao _callDao;
  private volatile DBTripDao _dbTripDao;
  private volatile EcoDrivingContextDao _ecoDrivingDao;
  private volatile FuelEstimationDrivingContextDao _festDao;
  private volatile ManualTripDao _manualTripDao;
  private volatile RouteDao _routeDao;
  private volatile SafetyContextDao _safetyDao;
  private volatile SafetyEventDao _safetyEventDao;
  private volatile SpeedLimitContextDao _speedLimitContext;
  private volatile TripAdviceDao _tripAdviceDao;
  private volatile VehicleDao _vehicleDao;
  private volatile VehicleOdometerDao _vehicleOdometerDao;
  private volatile VehicleOdometerHistoryDao _vehicleOdometerHistoryDao;

  // Room calls this once while initialising the database; the helper returned opens the file named
  // in config and runs the delegate below when it creates, opens or changes the version of that
  // file.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) is the schema version Room compares with the file's. The two identical strings
    // after the delegate are the identity and legacy hashes: RoomOpenHelper writes the identity
    // hash into room_master_table when it creates the file and, on each later open, throws if the
    // stored hash matches neither, so a file made for another schema is refused.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // These statements run when the file is created or rebuilt, and IF NOT EXISTS skips tables
        // already present, so editing a column list changes nothing in an existing file. Badge
        // keeps one row per theme.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Badge` (`theme` TEXT, `badgeCharacteristics` TEXT, `category` TEXT, PRIMARY KEY(`theme`))");
        // Ranking's key spans type, period and group name, so the same type and period may have
        // one row per group.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Ranking` (`rankingType` TEXT, `rankingPeriod` TEXT, `groupName` TEXT, `userPosition` INTEGER, `driversRanked` TEXT, `nbDriverRanked` INTEGER, `userPreviousPosition` INTEGER, PRIMARY KEY(`rankingType`, `rankingPeriod`, `groupName`))");
        // Streak flattens two records into Best_ and Current_ columns; its dates are INTEGER,
        // fitting the epoch milliseconds that Converters produces for dates.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Streak` (`theme` TEXT, `Best_distance` REAL, `Best_duration` REAL, `Best_startDate` INTEGER, `Best_endDate` INTEGER, `Best_tripNumber` INTEGER, `Current_distance` REAL, `Current_duration` REAL, `Current_startDate` INTEGER, `Current_endDate` INTEGER, `Current_tripNumber` INTEGER, PRIMARY KEY(`theme`))");
        // Challenge keeps one row per id; conditions, driverConditions, groups and rules are each
        // a single TEXT value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Challenge` (`id` TEXT, `title` TEXT, `description` TEXT, `conditionsDescription` TEXT, `startDate` INTEGER, `endDate` INTEGER, `conditions` TEXT, `rankKey` TEXT, `themeCode` INTEGER, `iconCode` INTEGER, `type` INTEGER, `registered` INTEGER, `conditionsFilled` INTEGER, `driverConditions` TEXT, `groups` TEXT, `rules` TEXT, `optinText` TEXT, `status` TEXT, PRIMARY KEY(`id`))");
        // ChallengeDetail flattens two statistics records into DriverStats_ and ChallengeStats_
        // columns, one row per challengeId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChallengeDetail` (`challengeId` TEXT, `driversRanked` TEXT, `userIndex` INTEGER, `nbDriverRanked` INTEGER, `itinIds` TEXT, `DriverStats_rank` REAL, `DriverStats_numberTrip` INTEGER, `DriverStats_distance` REAL, `DriverStats_duration` REAL, `DriverStats_score` REAL, `ChallengeStats_numberDriver` INTEGER, `ChallengeStats_numberTrip` INTEGER, `ChallengeStats_distance` REAL, `ChallengeStats_duration` REAL, `ChallengeStats_score` REAL, `ChallengeStats_minScore` REAL, `ChallengeStats_maxScore` REAL, PRIMARY KEY(`challengeId`))");
        // CoachingMessage keeps one row per id, with its emission, start and end dates as INTEGER
        // columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CoachingMessage` (`id` TEXT, `title` TEXT, `message` TEXT, `emissionDate` INTEGER, `startDate` INTEGER, `endDate` INTEGER, `read` INTEGER, `senderFirstname` TEXT, `senderLastname` TEXT, `type` INTEGER, `theme` INTEGER, `reportType` TEXT, PRIMARY KEY(`id`))");
        // DKGroup has no accessor or cache field in this class, yet it is created, dropped,
        // tracked and cleared with the others.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DKGroup` (`groupId` TEXT, `label` TEXT, `creationDate` INTEGER, `description` TEXT, `joined` INTEGER, PRIMARY KEY(`groupId`))");
        // Like Call, EcoDrivingContext, FuelEstimationDrivingContext, SafetyContext, SafetyEvent,
        // SpeedLimitContext and TripAdvice, this table is keyed by an AUTOINCREMENT uniqueId, so
        // one itinId can own many rows, and SQLite never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AdvancedEnergyEstimation` (`itinId` TEXT, `contextId` INTEGER, `distance` REAL, `duration` REAL, `energy` REAL, `energyOpti` REAL, `energyConsumption` REAL, `energyOptiConsumption` REAL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Call keeps type and audioSystem as TEXT, fitting the enum names Converters writes for
        // CallType and AudioSystem.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Call` (`itinId` TEXT, `start` REAL, `end` REAL, `duration` INTEGER, `durationPercent` INTEGER, `distance` INTEGER, `distancePercent` INTEGER, `type` TEXT, `audioSystem` TEXT, `audioInput` TEXT, `audioOutput` TEXT, `audioName` TEXT, `bluetoothClass` INTEGER, `isForbidden` INTEGER, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // DBTrip holds one row per itinId, with most of its structured fields stored as TEXT
        // columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DBTrip` (`itinId` TEXT, `vehicleId` TEXT, `unscored` INTEGER, `metaData` TEXT, `startDate` INTEGER, `endDate` INTEGER, `departureCity` TEXT, `departureAddress` TEXT, `arrivalCity` TEXT, `arrivalAddress` TEXT, `tripStatistics` TEXT, `transportationMode` INTEGER, `safety` TEXT, `ecoDriving` TEXT, `fuelEstimation` TEXT, `driverDistraction` TEXT, `tireWear` TEXT, `brakeWear` TEXT, `pollutants` TEXT, `logbook` TEXT, `speedingStatistics` TEXT, `declaredTransportationMode` TEXT, `maneuverData` TEXT, `evaluationData` TEXT, `energyEstimation` TEXT, `safetyEventsSynced` INTEGER, PRIMARY KEY(`itinId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `EcoDrivingContext` (`itinId` TEXT, `contextId` INTEGER, `distance` REAL, `duration` REAL, `efficiencyScore` REAL, `scoreAccel` REAL, `scoreMain` REAL, `scoreDecel` REAL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `FuelEstimationDrivingContext` (`itinId` TEXT, `contextId` INTEGER, `distance` REAL, `duration` REAL, `co2Mass` REAL, `co2Emission` REAL, `fuelVolume` REAL, `fuelConsumption` REAL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // ManualTrip flattens four records under the InformationData_, ConditionData_,
        // ManeuverData_ and EvaluationData_ prefixes and is keyed by tripId, not itinId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ManualTrip` (`tripId` TEXT, `InformationData_departureCity` TEXT, `InformationData_arrivalCity` TEXT, `InformationData_departureAddress` TEXT, `InformationData_arrivalAddress` TEXT, `InformationData_departureLatitude` REAL, `InformationData_departureLongitude` REAL, `InformationData_arrivalLatitude` REAL, `InformationData_arrivalLongitude` REAL, `InformationData_startDate` INTEGER, `InformationData_duration` REAL, `InformationData_distance` REAL, `ConditionData_dayTimeTrip` INTEGER, `ConditionData_weekDay` INTEGER, `ConditionData_weather` INTEGER, `ConditionData_context` INTEGER, `ManeuverData_nbStraightReverseDrivings` INTEGER, `ManeuverData_nbCurveReverseDrivings` INTEGER, `ManeuverData_nbTurns` INTEGER, `ManeuverData_nbHillStarts` INTEGER, `ManeuverData_nbRoundAbouts` INTEGER, `ManeuverData_nbEmergencyStops` INTEGER, `ManeuverData_nbAngledParkings` INTEGER, `ManeuverData_nbParallelParkings` INTEGER, `ManeuverData_nbBayParkings` INTEGER, `EvaluationData_evaluation` INTEGER, `EvaluationData_comment` TEXT, PRIMARY KEY(`tripId`))");
        // Route keeps one row per itinId; each series of coordinates, indexes or times is one TEXT
        // value rather than a row per point.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Route` (`itinId` TEXT, `latitude` TEXT, `longitude` TEXT, `screenLockedIndex` TEXT, `screenLockedTime` TEXT, `screenStatus` TEXT, `callIndex` TEXT, `callTime` TEXT, `speedingIndex` TEXT, `speedingTime` TEXT, PRIMARY KEY(`itinId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SafetyContext` (`itinId` TEXT, `contextId` INTEGER, `distance` REAL, `duration` REAL, `nbAdh` INTEGER, `nbAccel` INTEGER, `nbDecel` INTEGER, `nbAdhCrit` INTEGER, `nbAccelCrit` INTEGER, `nbDecelCrit` INTEGER, `safetyScore` REAL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // SafetyEvent stores each event's position, time, value and level as its own row, many per
        // itinId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SafetyEvent` (`itinId` TEXT, `velocity` REAL, `value` REAL, `type` INTEGER, `time` REAL, `longitude` REAL, `level` INTEGER, `latitude` REAL, `heading` REAL, `elevation` REAL, `distance` REAL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SpeedLimitContext` (`itinId` TEXT, `speedLimit` INTEGER, `distance` INTEGER, `duration` INTEGER, `speedingDistance` INTEGER, `speedingDuration` INTEGER, `score` REAL, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // TripAdvice has both a text id and the AUTOINCREMENT uniqueId; only uniqueId is the key,
        // so two rows may share the same id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TripAdvice` (`id` TEXT, `itinId` TEXT, `title` TEXT, `message` TEXT, `messageId` TEXT, `theme` TEXT, `feedback` INTEGER, `evaluation` INTEGER, `comment` TEXT, `uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Vehicle flattens the Beacon_ and Bluetooth_ records into its own row; detectionMode is
        // INTEGER, matching Converters.detectionModeToValue.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Vehicle` (`vehicleId` TEXT, `name` TEXT, `brand` TEXT, `model` TEXT, `version` TEXT, `year` TEXT, `typeIndex` INTEGER, `engineIndex` INTEGER, `power` REAL, `mass` REAL, `consumption` REAL, `autoGearboxNumber` INTEGER, `engineDisplacement` REAL, `gearboxIndex` INTEGER, `dqIndex` TEXT, `frontTireSize` TEXT, `rearTireSize` TEXT, `length` REAL, `width` REAL, `height` REAL, `engineCylinderNb` INTEGER, `driveWheels` INTEGER, `detectionMode` INTEGER, `liteConfig` INTEGER, `ptac` REAL, `extraData` TEXT, `Beacon_proximityUuid` TEXT, `Beacon_major` INTEGER, `Beacon_minor` INTEGER, `Beacon_code` TEXT, `Bluetooth_macAddress` TEXT, `Bluetooth_name` TEXT, PRIMARY KEY(`vehicleId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleOdometer` (`vehicleId` TEXT, `analyzedDistance` REAL, `distance` REAL, `estimatedYearDistance` REAL, `estimatedYearNbTrip` INTEGER, `offsetDistance` REAL, `realDistance` REAL, `yearAnalyzedDistance` REAL, `updateDate` INTEGER, PRIMARY KEY(`vehicleId`))");
        // VehicleOdometerHistory's two-column key lets one vehicle own many history rows, whereas
        // VehicleOdometer keeps a single row per vehicleId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleOdometerHistory` (`vehicleId` TEXT, `historyId` INTEGER, `analyzedDistance` REAL, `distance` REAL, `offsetDistance` REAL, `realDistance` REAL, `updateDate` INTEGER, `yearAnalyzedDistance` REAL, PRIMARY KEY(`vehicleId`, `historyId`))");
      }

      // Used by Room when it rebuilds the schema destructively; the order is free because none of
      // the tables declares a foreign key, and IF EXISTS lets a partly created file be dropped
      // too.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Badge`");
        db.execSQL("DROP TABLE IF EXISTS `Ranking`");
        db.execSQL("DROP TABLE IF EXISTS `Streak`");
        db.execSQL("DROP TABLE IF EXISTS `Challenge`");
        db.execSQL("DROP TABLE IF EXISTS `ChallengeDetail`");
        db.execSQL("DROP TABLE IF EXISTS `CoachingMessage`");
        db.execSQL("DROP TABLE IF EXISTS `DKGroup`");
        db.execSQL("DROP TABLE IF EXISTS `AdvancedEnergyEstimation`");
        db.execSQL("DROP TABLE IF EXISTS `Call`");
        db.execSQL("DROP TABLE IF EXISTS `DBTrip`");
        db.execSQL("DROP TABLE IF EXISTS `EcoDrivingContext`");
        db.execSQL("DROP TABLE IF EXISTS `FuelEstimationDrivingContext`");
        db.execSQL("DROP TABLE IF EXISTS `ManualTrip`");
        db.execSQL("DROP TABLE IF EXISTS `Route`");
        db.execSQL("DROP TABLE IF EXISTS `SafetyContext`");
        db.execSQL("DROP TABLE IF EXISTS `SafetyEvent`");
        db.execSQL("DROP TABLE IF EXISTS `SpeedLimitContext`");
        db.execSQL("DROP TABLE IF EXISTS `TripAdvice`");
        db.execSQL("DROP TABLE IF EXISTS `Vehicle`");
        db.execSQL("DROP TABLE IF EXISTS `VehicleOdometer`");
        db.execSQL("DROP TABLE IF EXISTS `VehicleOdometerHistory`");
      }

      // Nothing extra runs after the first creation; the tables themselves come from
      // createAllTables above.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Stores the connection in RoomDatabase's mDatabase and starts invalidation tracking on it;
      // without the second call, observers of the tables registered in createInvalidationTracker
      // would not be told of writes.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Reports the schema as valid without reading it, so whenever Room asks, such as after a
      // migration, it accepts whatever tables the file holds.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "drivekit-schema-1", "drivekit-schema-1");
    // The file name comes from Room's config; a null name, as an in-memory builder gives, makes
    // the helper keep the database in memory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    // The factory chosen on the builder, the framework one by default, makes the helper; the file
    // is opened on first use, not here.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps declare no shadow tables and no views. The 21 names are the tables whose
    // writes Room reports to observers; a table missing here would change without notifying any
    // live query on it.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0),
        "Badge", "Ranking", "Streak", "Challenge", "ChallengeDetail", "CoachingMessage", "DKGroup", "AdvancedEnergyEstimation", "Call", "DBTrip", "EcoDrivingContext", "FuelEstimationDrivingContext", "ManualTrip", "Route", "SafetyContext", "SafetyEvent", "SpeedLimitContext", "TripAdvice", "Vehicle", "VehicleOdometer", "VehicleOdometerHistory");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, before
    // the writable database is even opened.
    super.assertNotMainThread();
    // getWritableDatabase opens the file if it is not open yet, creating the tables on first use.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All 21 deletes share one transaction: setTransactionSuccessful is reached only when every
      // delete succeeded, and endTransaction in finally commits in that case and rolls back
      // otherwise, so a failure leaves every table untouched.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Badge`");
      _db.execSQL("DELETE FROM `Ranking`");
      _db.execSQL("DELETE FROM `Streak`");
      _db.execSQL("DELETE FROM `Challenge`");
      _db.execSQL("DELETE FROM `ChallengeDetail`");
      _db.execSQL("DELETE FROM `CoachingMessage`");
      _db.execSQL("DELETE FROM `DKGroup`");
      _db.execSQL("DELETE FROM `AdvancedEnergyEstimation`");
      _db.execSQL("DELETE FROM `Call`");
      _db.execSQL("DELETE FROM `DBTrip`");
      _db.execSQL("DELETE FROM `EcoDrivingContext`");
      _db.execSQL("DELETE FROM `FuelEstimationDrivingContext`");
      _db.execSQL("DELETE FROM `ManualTrip`");
      _db.execSQL("DELETE FROM `Route`");
      _db.execSQL("DELETE FROM `SafetyContext`");
      _db.execSQL("DELETE FROM `SafetyEvent`");
      _db.execSQL("DELETE FROM `SpeedLimitContext`");
      _db.execSQL("DELETE FROM `TripAdvice`");
      _db.execSQL("DELETE FROM `Vehicle`");
      _db.execSQL("DELETE FROM `VehicleOdometer`");
      _db.execSQL("DELETE FROM `VehicleOdometerHistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  // Double-checked locking, repeated in every accessor below: the unlocked check keeps later calls
  // cheap, and the second check inside synchronized stops two threads that both saw null from each
  // creating a DAO, so callers always share one instance.
  @Override
  public BadgeDao badgeDao() {
    if (_badgeDao == null) {
      // The lock is this database, shared by all 20 accessors, so first calls to different DAOs
      // briefly wait on each other.
      synchronized (this) {
        if (_badgeDao == null) {
          _badgeDao = new BadgeDao_Impl(this);
        }
      }
    }
    return _badgeDao;
  }

  @Override
  public RankingDao rankingDao() {
    if (_rankingDao == null) {
      synchronized (this) {
        if (_rankingDao == null) {
          _rankingDao = new RankingDao_Impl(this);
        }
      }
    }
    return _rankingDao;
  }

  @Override
  public StreakDao streakDao() {
    if (_streakDao == null) {
      synchronized (this) {
        if (_streakDao == null) {
          _streakDao = new StreakDao_Impl(this);
        }
      }
    }
    return _streakDao;
  }

  @Override
  public ChallengeDao challengeDao() {
    if (_challengeDao == null) {
      synchronized (this) {
        if (_challengeDao == null) {
          _challengeDao = new ChallengeDao_Impl(this);
        }
      }
    }
    return _challengeDao;
  }

  @Override
  public ChallengeDetailDao challengeDetailDao() {
    if (_challengeDetailDao == null) {
      synchronized (this) {
        if (_challengeDetailDao == null) {
          _challengeDetailDao = new ChallengeDetailDao_Impl(this);
        }
      }
    }
    return _challengeDetailDao;
  }

  @Override
  public CoachingMessageDao coachingMessageDao() {
    if (_coachingMessageDao == null) {
      synchronized (this) {
        if (_coachingMessageDao == null) {
          _coachingMessageDao = new CoachingMessageDao_Impl(this);
        }
      }
    }
    return _coachingMessageDao;
  }

  @Override
  public AdvancedEnergyEstimationDao advancedEnergyEstimationDao() {
    if (_advancedEnergyEstimationDao == null) {
      synchronized (this) {
        if (_advancedEnergyEstimationDao == null) {
          _advancedEnergyEstimationDao = new AdvancedEnergyEstimationDao_Impl(this);
        }
      }
    }
    return _advancedEnergyEstimationDao;
  }

  @Override
  public CallDao callDao() {
    if (_callDao == null) {
      synchronized (this) {
        if (_callDao == null) {
          _callDao = new CallDao_Impl(this);
        }
      }
    }
    return _callDao;
  }

  @Override
  public DBTripDao dbTripDao() {
    if (_dbTripDao == null) {
      synchronized (this) {
        if (_dbTripDao == null) {
          _dbTripDao = new DBTripDao_Impl(this);
        }
      }
    }
    return _dbTripDao;
  }

  // The ecoDrivingDao name comes from the abstract declaration; it returns an
  // EcoDrivingContextDao_Impl.
  @Override
  public EcoDrivingContextDao ecoDrivingDao() {
    if (_ecoDrivingDao == null) {
      synchronized (this) {
        if (_ecoDrivingDao == null) {
          _ecoDrivingDao = new EcoDrivingContextDao_Impl(this);
        }
      }
    }
    return _ecoDrivingDao;
  }

  // festDao returns the FuelEstimationDrivingContextDao_Impl, named as in the abstract class.
  @Override
  public FuelEstimationDrivingContextDao festDao() {
    if (_festDao == null) {
      synchronized (this) {
        if (_festDao == null) {
          _festDao = new FuelEstimationDrivingContextDao_Impl(this);
        }
      }
    }
    return _festDao;
  }

  @Override
  public ManualTripDao manualTripDao() {
    if (_manualTripDao == null) {
      synchronized (this) {
        if (_manualTripDao == null) {
          _manualTripDao = new ManualTripDao_Impl(this);
        }
      }
    }
    return _manualTripDao;
  }

  @Override
  public RouteDao routeDao() {
    if (_routeDao == null) {
      synchronized (this) {
        if (_routeDao == null) {
          _routeDao = new RouteDao_Impl(this);
        }
      }
    }
    return _routeDao;
  }

  // safetyDao returns the SafetyContextDao_Impl; the name must match the abstract declaration.
  @Override
  public SafetyContextDao safetyDao() {
    if (_safetyDao == null) {
      synchronized (this) {
        if (_safetyDao == null) {
          _safetyDao = new SafetyContextDao_Impl(this);
        }
      }
    }
    return _safetyDao;
  }

  @Override
  public SafetyEventDao safetyEventDao() {
    if (_safetyEventDao == null) {
      synchronized (this) {
        if (_safetyEventDao == null) {
          _safetyEventDao = new SafetyEventDao_Impl(this);
        }
      }
    }
    return _safetyEventDao;
  }

  // Named speedLimitContext, with no Dao suffix, because it overrides the abstract method of that
  // name.
  @Override
  public SpeedLimitContextDao speedLimitContext() {
    if (_speedLimitContext == null) {
      synchronized (this) {
        if (_speedLimitContext == null) {
          _speedLimitContext = new SpeedLimitContextDao_Impl(this);
        }
      }
    }
    return _speedLimitContext;
  }

  @Override
  public TripAdviceDao tripAdviceDao() {
    if (_tripAdviceDao == null) {
      synchronized (this) {
        if (_tripAdviceDao == null) {
          _tripAdviceDao = new TripAdviceDao_Impl(this);
        }
      }
    }
    return _tripAdviceDao;
  }

  @Override
  public VehicleDao vehicleDao() {
    if (_vehicleDao == null) {
      synchronized (this) {
        if (_vehicleDao == null) {
          _vehicleDao = new VehicleDao_Impl(this);
        }
      }
    }
    return _vehicleDao;
  }

  @Override
  public VehicleOdometerDao vehicleOdometerDao() {
    if (_vehicleOdometerDao == null) {
      synchronized (this) {
        if (_vehicleOdometerDao == null) {
          _vehicleOdometerDao = new VehicleOdometerDao_Impl(this);
        }
      }
    }
    return _vehicleOdometerDao;
  }

  // As with every accessor, the DAO lives as long as this database object; a new database instance
  // builds new DAOs.
  @Override
  public VehicleOdometerHistoryDao vehicleOdometerHistoryDao() {
    if (_vehicleOdometerHistoryDao == null) {
      synchronized (this) {
        if (_vehicleOdometerHistoryDao == null) {
          _vehicleOdometerHistoryDao = new VehicleOdometerHistoryDao_Impl(this);
        }
      }
    }
    return _vehicleOdometerHistoryDao;
  }
}
