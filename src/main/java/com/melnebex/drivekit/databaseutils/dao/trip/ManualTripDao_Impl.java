/*
 * Maps ManualTrip objects to and from the flat ManualTrip table through Room. A trip's four
 * embedded parts (information, conditions, manoeuvre counts and evaluation) are spread over
 * prefixed columns, so each write binds 27 values in a fixed order and each read rebuilds the
 * parts column by column. Every public method checks the calling context and then works on the
 * shared RoomDatabase. Writes run inside a transaction. Reads send any caller-built query through
 * one private cursor converter, which copes with columns that are missing or NULL.
 */
package com.melnebex.drivekit.databaseutils.dao.trip;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.ConditionData;
import com.melnebex.drivekit.databaseutils.entity.Context;
import com.melnebex.drivekit.databaseutils.entity.InformationData;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData;
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData;
import com.melnebex.drivekit.databaseutils.entity.Weather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements the abstract ManualTripDao on one RoomDatabase. The three entity adapters and the
 * shared clear statement are built once in the constructor and reused by every call, so their SQL
 * text and their binding code must keep the same column order.
 */
@SuppressWarnings("unchecked")
public final class ManualTripDao_Impl extends ManualTripDao {
  /**
   * Database that every adapter and statement is tied to; it also supplies the transaction calls
   * that wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its binder; insert() uses it for both single trips
   * and lists.
   */
  private final EntityInsertionAdapter<ManualTrip> __insertionAdapterOfManualTrip;

  /**
   * Deletes by tripId only; none of the other fields of the passed trip are read.
   */
  private final EntityDeletionOrUpdateAdapter<ManualTrip> __deletionAdapterOfManualTrip;

  /**
   * Rewrites all 27 columns of the row whose tripId equals the entity's own tripId.
   */
  private final EntityDeletionOrUpdateAdapter<ManualTrip> __updateAdapterOfManualTrip;

  /**
   * Reusable statement that empties the whole table; acquire() and release() in clearTable() share
   * one compiled statement between calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  /**
   * Only builds the statement objects; no SQL runs until a DAO method is called.
   */
  public ManualTripDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfManualTrip = new EntityInsertionAdapter<ManualTrip>(__db) {
      @Override
      public String createQuery() {
        // Column order here sets the parameter positions used by bind(): 1 is tripId, 2–12 are
        // InformationData, 13–16 ConditionData, 17–25 manoeuvre counts, 26–27 evaluation. Under OR
        // REPLACE, a row that breaks a uniqueness constraint is deleted first, so inserting a trip
        // with an existing tripId key overwrites the old row instead of failing.
        return "INSERT OR REPLACE INTO `ManualTrip` (`tripId`,`InformationData_departureCity`,`InformationData_arrivalCity`,`InformationData_departureAddress`,`InformationData_arrivalAddress`,`InformationData_departureLatitude`,`InformationData_departureLongitude`,`InformationData_arrivalLatitude`,`InformationData_arrivalLongitude`,`InformationData_startDate`,`InformationData_duration`,`InformationData_distance`,`ConditionData_dayTimeTrip`,`ConditionData_weekDay`,`ConditionData_weather`,`ConditionData_context`,`ManeuverData_nbStraightReverseDrivings`,`ManeuverData_nbCurveReverseDrivings`,`ManeuverData_nbTurns`,`ManeuverData_nbHillStarts`,`ManeuverData_nbRoundAbouts`,`ManeuverData_nbEmergencyStops`,`ManeuverData_nbAngledParkings`,`ManeuverData_nbParallelParkings`,`ManeuverData_nbBayParkings`,`EvaluationData_evaluation`,`EvaluationData_comment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManualTrip entity) {
        // Positions start at 1, as SQLite parameter indexes do; a null tripId is bound as SQL
        // NULL, not as an empty string.
        if (entity.getTripId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getTripId());
        }
        // A null embedded object turns into NULL in all eleven of its columns (the else branch).
        // The reader then treats a row whose eleven columns are all NULL as having no
        // InformationData.
        final InformationData _tmpInformationData = entity.getInformationData();
        if (_tmpInformationData != null) {
          if (_tmpInformationData.getDepartureCity() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpInformationData.getDepartureCity());
          }
          if (_tmpInformationData.getArrivalCity() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpInformationData.getArrivalCity());
          }
          if (_tmpInformationData.getDepartureAddress() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpInformationData.getDepartureAddress());
          }
          if (_tmpInformationData.getArrivalAddress() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpInformationData.getArrivalAddress());
          }
          // Coordinates, duration and distance are primitives, so they are always bound as numbers
          // once InformationData exists. A trip with InformationData therefore never stores
          // all-NULL in these columns and reads back with a non-null InformationData.
          stmt.bindDouble(6, _tmpInformationData.getDepartureLatitude());
          stmt.bindDouble(7, _tmpInformationData.getDepartureLongitude());
          stmt.bindDouble(8, _tmpInformationData.getArrivalLatitude());
          stmt.bindDouble(9, _tmpInformationData.getArrivalLongitude());
          final Converters converters3 = Converters.INSTANCE;
          // The Date goes through Converters to a nullable Long; a null result becomes NULL in
          // column 10 and not 0.
          final Long _tmp = Converters.dateToTimestamp(_tmpInformationData.getStartDate());
          if (_tmp == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp);
          }
          stmt.bindDouble(11, _tmpInformationData.getDuration());
          stmt.bindDouble(12, _tmpInformationData.getDistance());
        } else {
          // Positions 2–12 must all be bound, even when empty, so that a reused statement never
          // keeps values left over from the trip bound before it.
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        final ConditionData _tmpConditionData = entity.getConditionData();
        if (_tmpConditionData != null) {
          // SQLite has no boolean type, so true is stored as 1 and false as 0; the reader turns
          // any non-zero value back into true.
          final int _tmp_1 = _tmpConditionData.getDayTimeTrip() ? 1 : 0;
          stmt.bindLong(13, _tmp_1);
          final int _tmp_2 = _tmpConditionData.getWeekDay() ? 1 : 0;
          stmt.bindLong(14, _tmp_2);
          final Converters converters4 = Converters.INSTANCE;
          // Weather and Context are stored as nullable Integers from Converters; a null mapping
          // leaves the column NULL instead of failing.
          final Integer _tmp_3 = Converters.weatherToInt(_tmpConditionData.getWeather());
          if (_tmp_3 == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmp_3);
          }
          final Converters converters5 = Converters.INSTANCE;
          final Integer _tmp_4 = Converters.contextToInt(_tmpConditionData.getContext());
          if (_tmp_4 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmp_4);
          }
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // All nine counts are ints and are bound straight away, so a present
        // ManualTripManeuverData always writes nine numbers, zeros included.
        final ManualTripManeuverData _tmpManeuverData = entity.getManeuverData();
        if (_tmpManeuverData != null) {
          stmt.bindLong(17, _tmpManeuverData.getNbStraightReverseDrivings());
          stmt.bindLong(18, _tmpManeuverData.getNbCurveReverseDrivings());
          stmt.bindLong(19, _tmpManeuverData.getNbTurns());
          stmt.bindLong(20, _tmpManeuverData.getNbHillStarts());
          stmt.bindLong(21, _tmpManeuverData.getNbRoundAbouts());
          stmt.bindLong(22, _tmpManeuverData.getNbEmergencyStops());
          stmt.bindLong(23, _tmpManeuverData.getNbAngledParkings());
          stmt.bindLong(24, _tmpManeuverData.getNbParallelParkings());
          stmt.bindLong(25, _tmpManeuverData.getNbBayParkings());
        } else {
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
        // The evaluation score is an int and is always bound; only the comment can be NULL while
        // the evaluation object exists.
        final ManualTripEvaluationData _tmpEvaluationData = entity.getEvaluationData();
        if (_tmpEvaluationData != null) {
          stmt.bindLong(26, _tmpEvaluationData.getEvaluation());
          if (_tmpEvaluationData.getComment() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpEvaluationData.getComment());
          }
        } else {
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
      }
    };
    this.__deletionAdapterOfManualTrip = new EntityDeletionOrUpdateAdapter<ManualTrip>(__db) {
      @Override
      public String createQuery() {
        // In SQL, `tripId = NULL` is never true, so deleting a trip whose tripId is null matches
        // no row and removes nothing.
        return "DELETE FROM `ManualTrip` WHERE `tripId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManualTrip entity) {
        if (entity.getTripId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getTripId());
        }
      }
    };
    this.__updateAdapterOfManualTrip = new EntityDeletionOrUpdateAdapter<ManualTrip>(__db) {
      @Override
      public String createQuery() {
        // Same 27 SET columns in the same order as the insert, plus a 28th parameter for the WHERE
        // clause. If no row has the given tripId, nothing changes and no row is added. OR REPLACE
        // makes a uniqueness conflict caused by the new values delete the clashing row.
        return "UPDATE OR REPLACE `ManualTrip` SET `tripId` = ?,`InformationData_departureCity` = ?,`InformationData_arrivalCity` = ?,`InformationData_departureAddress` = ?,`InformationData_arrivalAddress` = ?,`InformationData_departureLatitude` = ?,`InformationData_departureLongitude` = ?,`InformationData_arrivalLatitude` = ?,`InformationData_arrivalLongitude` = ?,`InformationData_startDate` = ?,`InformationData_duration` = ?,`InformationData_distance` = ?,`ConditionData_dayTimeTrip` = ?,`ConditionData_weekDay` = ?,`ConditionData_weather` = ?,`ConditionData_context` = ?,`ManeuverData_nbStraightReverseDrivings` = ?,`ManeuverData_nbCurveReverseDrivings` = ?,`ManeuverData_nbTurns` = ?,`ManeuverData_nbHillStarts` = ?,`ManeuverData_nbRoundAbouts` = ?,`ManeuverData_nbEmergencyStops` = ?,`ManeuverData_nbAngledParkings` = ?,`ManeuverData_nbParallelParkings` = ?,`ManeuverData_nbBayParkings` = ?,`EvaluationData_evaluation` = ?,`EvaluationData_comment` = ? WHERE `tripId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManualTrip entity) {
        // Positions 1–27 are bound exactly as in the insertion binder; the two binders must be
        // kept in step if a column is added or moved.
        if (entity.getTripId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getTripId());
        }
        final InformationData _tmpInformationData = entity.getInformationData();
        if (_tmpInformationData != null) {
          if (_tmpInformationData.getDepartureCity() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpInformationData.getDepartureCity());
          }
          if (_tmpInformationData.getArrivalCity() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpInformationData.getArrivalCity());
          }
          if (_tmpInformationData.getDepartureAddress() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpInformationData.getDepartureAddress());
          }
          if (_tmpInformationData.getArrivalAddress() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpInformationData.getArrivalAddress());
          }
          stmt.bindDouble(6, _tmpInformationData.getDepartureLatitude());
          stmt.bindDouble(7, _tmpInformationData.getDepartureLongitude());
          stmt.bindDouble(8, _tmpInformationData.getArrivalLatitude());
          stmt.bindDouble(9, _tmpInformationData.getArrivalLongitude());
          final Converters converters3 = Converters.INSTANCE;
          final Long _tmp = Converters.dateToTimestamp(_tmpInformationData.getStartDate());
          if (_tmp == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp);
          }
          stmt.bindDouble(11, _tmpInformationData.getDuration());
          stmt.bindDouble(12, _tmpInformationData.getDistance());
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        final ConditionData _tmpConditionData = entity.getConditionData();
        if (_tmpConditionData != null) {
          final int _tmp_1 = _tmpConditionData.getDayTimeTrip() ? 1 : 0;
          stmt.bindLong(13, _tmp_1);
          final int _tmp_2 = _tmpConditionData.getWeekDay() ? 1 : 0;
          stmt.bindLong(14, _tmp_2);
          final Converters converters4 = Converters.INSTANCE;
          final Integer _tmp_3 = Converters.weatherToInt(_tmpConditionData.getWeather());
          if (_tmp_3 == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmp_3);
          }
          final Converters converters5 = Converters.INSTANCE;
          final Integer _tmp_4 = Converters.contextToInt(_tmpConditionData.getContext());
          if (_tmp_4 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmp_4);
          }
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        final ManualTripManeuverData _tmpManeuverData = entity.getManeuverData();
        if (_tmpManeuverData != null) {
          stmt.bindLong(17, _tmpManeuverData.getNbStraightReverseDrivings());
          stmt.bindLong(18, _tmpManeuverData.getNbCurveReverseDrivings());
          stmt.bindLong(19, _tmpManeuverData.getNbTurns());
          stmt.bindLong(20, _tmpManeuverData.getNbHillStarts());
          stmt.bindLong(21, _tmpManeuverData.getNbRoundAbouts());
          stmt.bindLong(22, _tmpManeuverData.getNbEmergencyStops());
          stmt.bindLong(23, _tmpManeuverData.getNbAngledParkings());
          stmt.bindLong(24, _tmpManeuverData.getNbParallelParkings());
          stmt.bindLong(25, _tmpManeuverData.getNbBayParkings());
        } else {
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
        final ManualTripEvaluationData _tmpEvaluationData = entity.getEvaluationData();
        if (_tmpEvaluationData != null) {
          stmt.bindLong(26, _tmpEvaluationData.getEvaluation());
          if (_tmpEvaluationData.getComment() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpEvaluationData.getComment());
          }
        } else {
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
        // The WHERE value reuses the entity's own tripId, so an update cannot move a row to a new
        // key: SET tripId and WHERE tripId always carry the same value.
        if (entity.getTripId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, entity.getTripId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unquoted SQLite table names ignore case, so this targets the same ManualTrip table as
        // the quoted names above; there is no WHERE clause, so every row goes.
        final String _query = "DELETE FROM manualtrip";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ManualTrip entity) {
    // Room throws here if the call comes from inside a suspending (coroutine) transaction, where a
    // blocking call on this thread could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the write back.
      __insertionAdapterOfManualTrip.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends ManualTrip> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its single compiled statement once per element. Because the whole loop
      // sits in one transaction, a failure partway, say on the third of five trips, also undoes
      // the first two.
      __insertionAdapterOfManualTrip.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ManualTrip entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the entity and runs the DELETE once. The count of deleted rows is dropped
      // because this method returns void.
      __deletionAdapterOfManualTrip.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends ManualTrip> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each trip in the list is deleted by its own tripId in turn; the enclosing transaction
      // makes the batch all-or-nothing.
      __deletionAdapterOfManualTrip.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ManualTrip entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One UPDATE runs for this trip; a trip with no matching tripId leaves the table as it was,
      // and no error is raised.
      __updateAdapterOfManualTrip.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and handed back only after it ends,
    // so it stays reserved for this call the whole time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction in the same finally block, so the shared statement is
      // returned even when the delete throws.
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<ManualTrip> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller's query as given, with no cursor copy and no cancellation signal. The query
    // decides which columns exist, which is why the converter checks each column index.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The row count sizes the list up front; an empty result gives an empty list, never null.
      final List<ManualTrip> _result = new ArrayList<ManualTrip>(_cursor.getCount());
      // Each row becomes its own ManualTrip; the cursor is closed in finally even if a conversion
      // throws partway.
      while(_cursor.moveToNext()) {
        final ManualTrip _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityManualTrip(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public ManualTrip findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // This read runs outside any explicit transaction, unlike findOneManualTrip below, which takes
    // one.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final ManualTrip _result;
      // Only the first row is converted; any further rows the query returns are ignored, and an
      // empty result yields null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityManualTrip(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<ManualTrip> findManualTrips(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Unlike find(), the query and the whole conversion run inside a transaction, so all rows are
    // read within one transaction.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, query, false, null);
      try {
        final List<ManualTrip> _result = new ArrayList<ManualTrip>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ManualTrip _item;
          _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityManualTrip(_cursor);
          _result.add(_item);
        }
        // Marked successful only after every row has converted; an exception while converting ends
        // the transaction without that mark.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The inner finally closes the cursor before the outer finally ends the transaction, so
        // the cursor is never used after the transaction closes.
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ManualTrip findOneManualTrip(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Same wrapping as findManualTrips, but it reads only the first row and returns null when
    // there is none.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, query, false, null);
      try {
        final ManualTrip _result;
        if(_cursor.moveToFirst()) {
          _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityManualTrip(_cursor);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The empty list shows that no converter instance has to be supplied from outside; the
    // Converters methods used here are called statically.
    return Collections.emptyList();
  }

  /**
   * Builds one ManualTrip from the cursor's current row. Column positions are looked up by name
   * each time, so the caller's query may select the columns in any order or leave some out.
   */
  private ManualTrip __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityManualTrip(
      Cursor cursor) {
    // getColumnIndex returns -1 for a column that the query did not select; every read below
    // checks for that first. For example, `SELECT tripId FROM ManualTrip` gives a trip with its id
    // and all four embedded parts null.
    final int _cursorIndexOfTripId = cursor.getColumnIndex("tripId");
    final int _cursorIndexOfInformationDataDepartureCity = cursor.getColumnIndex("InformationData_departureCity");
    final int _cursorIndexOfInformationDataArrivalCity = cursor.getColumnIndex("InformationData_arrivalCity");
    final int _cursorIndexOfInformationDataDepartureAddress = cursor.getColumnIndex("InformationData_departureAddress");
    final int _cursorIndexOfInformationDataArrivalAddress = cursor.getColumnIndex("InformationData_arrivalAddress");
    final int _cursorIndexOfInformationDataDepartureLatitude = cursor.getColumnIndex("InformationData_departureLatitude");
    final int _cursorIndexOfInformationDataDepartureLongitude = cursor.getColumnIndex("InformationData_departureLongitude");
    final int _cursorIndexOfInformationDataArrivalLatitude = cursor.getColumnIndex("InformationData_arrivalLatitude");
    final int _cursorIndexOfInformationDataArrivalLongitude = cursor.getColumnIndex("InformationData_arrivalLongitude");
    final int _cursorIndexOfInformationDataStartDate = cursor.getColumnIndex("InformationData_startDate");
    final int _cursorIndexOfInformationDataDuration = cursor.getColumnIndex("InformationData_duration");
    final int _cursorIndexOfInformationDataDistance = cursor.getColumnIndex("InformationData_distance");
    final int _cursorIndexOfConditionDataDayTimeTrip = cursor.getColumnIndex("ConditionData_dayTimeTrip");
    final int _cursorIndexOfConditionDataWeekDay = cursor.getColumnIndex("ConditionData_weekDay");
    final int _cursorIndexOfConditionDataWeather = cursor.getColumnIndex("ConditionData_weather");
    final int _cursorIndexOfConditionDataContext = cursor.getColumnIndex("ConditionData_context");
    final int _cursorIndexOfManeuverDataNbStraightReverseDrivings = cursor.getColumnIndex("ManeuverData_nbStraightReverseDrivings");
    final int _cursorIndexOfManeuverDataNbCurveReverseDrivings = cursor.getColumnIndex("ManeuverData_nbCurveReverseDrivings");
    final int _cursorIndexOfManeuverDataNbTurns = cursor.getColumnIndex("ManeuverData_nbTurns");
    final int _cursorIndexOfManeuverDataNbHillStarts = cursor.getColumnIndex("ManeuverData_nbHillStarts");
    final int _cursorIndexOfManeuverDataNbRoundAbouts = cursor.getColumnIndex("ManeuverData_nbRoundAbouts");
    final int _cursorIndexOfManeuverDataNbEmergencyStops = cursor.getColumnIndex("ManeuverData_nbEmergencyStops");
    final int _cursorIndexOfManeuverDataNbAngledParkings = cursor.getColumnIndex("ManeuverData_nbAngledParkings");
    final int _cursorIndexOfManeuverDataNbParallelParkings = cursor.getColumnIndex("ManeuverData_nbParallelParkings");
    final int _cursorIndexOfManeuverDataNbBayParkings = cursor.getColumnIndex("ManeuverData_nbBayParkings");
    final int _cursorIndexOfEvaluationDataEvaluation = cursor.getColumnIndex("EvaluationData_evaluation");
    final int _cursorIndexOfEvaluationDataComment = cursor.getColumnIndex("EvaluationData_comment");
    final String _tmpTripId;
    // A missing tripId column and a NULL tripId both give a null id.
    if (_cursorIndexOfTripId != -1) {
      if (cursor.isNull(_cursorIndexOfTripId)) {
        _tmpTripId = null;
      } else {
        _tmpTripId = cursor.getString(_cursorIndexOfTripId);
      }
    } else {
      _tmpTripId = null;
    }
    final InformationData _tmpInformationData;
    // InformationData is rebuilt only if at least one of its eleven columns is present and
    // non-NULL. Otherwise the field stays null, which undoes the all-NULL binding written for a
    // null InformationData.
    if (((_cursorIndexOfInformationDataDepartureCity != -1) && !cursor.isNull(_cursorIndexOfInformationDataDepartureCity)) || ((_cursorIndexOfInformationDataArrivalCity != -1) && !cursor.isNull(_cursorIndexOfInformationDataArrivalCity)) || ((_cursorIndexOfInformationDataDepartureAddress != -1) && !cursor.isNull(_cursorIndexOfInformationDataDepartureAddress)) || ((_cursorIndexOfInformationDataArrivalAddress != -1) && !cursor.isNull(_cursorIndexOfInformationDataArrivalAddress)) || ((_cursorIndexOfInformationDataDepartureLatitude != -1) && !cursor.isNull(_cursorIndexOfInformationDataDepartureLatitude)) || ((_cursorIndexOfInformationDataDepartureLongitude != -1) && !cursor.isNull(_cursorIndexOfInformationDataDepartureLongitude)) || ((_cursorIndexOfInformationDataArrivalLatitude != -1) && !cursor.isNull(_cursorIndexOfInformationDataArrivalLatitude)) || ((_cursorIndexOfInformationDataArrivalLongitude != -1) && !cursor.isNull(_cursorIndexOfInformationDataArrivalLongitude)) || ((_cursorIndexOfInformationDataStartDate != -1) && !cursor.isNull(_cursorIndexOfInformationDataStartDate)) || ((_cursorIndexOfInformationDataDuration != -1) && !cursor.isNull(_cursorIndexOfInformationDataDuration)) || ((_cursorIndexOfInformationDataDistance != -1) && !cursor.isNull(_cursorIndexOfInformationDataDistance))) {
      final String _tmpDepartureCity;
      // Inside the rebuilt object, each String field is null either when its column was not
      // selected or when the stored value is NULL.
      if (_cursorIndexOfInformationDataDepartureCity != -1) {
        if (cursor.isNull(_cursorIndexOfInformationDataDepartureCity)) {
          _tmpDepartureCity = null;
        } else {
          _tmpDepartureCity = cursor.getString(_cursorIndexOfInformationDataDepartureCity);
        }
      } else {
        _tmpDepartureCity = null;
      }
      final String _tmpArrivalCity;
      if (_cursorIndexOfInformationDataArrivalCity != -1) {
        if (cursor.isNull(_cursorIndexOfInformationDataArrivalCity)) {
          _tmpArrivalCity = null;
        } else {
          _tmpArrivalCity = cursor.getString(_cursorIndexOfInformationDataArrivalCity);
        }
      } else {
        _tmpArrivalCity = null;
      }
      final String _tmpDepartureAddress;
      if (_cursorIndexOfInformationDataDepartureAddress != -1) {
        if (cursor.isNull(_cursorIndexOfInformationDataDepartureAddress)) {
          _tmpDepartureAddress = null;
        } else {
          _tmpDepartureAddress = cursor.getString(_cursorIndexOfInformationDataDepartureAddress);
        }
      } else {
        _tmpDepartureAddress = null;
      }
      final String _tmpArrivalAddress;
      if (_cursorIndexOfInformationDataArrivalAddress != -1) {
        if (cursor.isNull(_cursorIndexOfInformationDataArrivalAddress)) {
          _tmpArrivalAddress = null;
        } else {
          _tmpArrivalAddress = cursor.getString(_cursorIndexOfInformationDataArrivalAddress);
        }
      } else {
        _tmpArrivalAddress = null;
      }
      // Primitive fields are read without an isNull check; 0.0 is used only when the column is
      // absent from the cursor. For a row with departureLatitude 48.8 and NULL cities, the result
      // has latitude 48.8 and null city names.
      final double _tmpDepartureLatitude;
      if (_cursorIndexOfInformationDataDepartureLatitude != -1) {
        _tmpDepartureLatitude = cursor.getDouble(_cursorIndexOfInformationDataDepartureLatitude);
      } else {
        _tmpDepartureLatitude = 0.0;
      }
      final double _tmpDepartureLongitude;
      if (_cursorIndexOfInformationDataDepartureLongitude != -1) {
        _tmpDepartureLongitude = cursor.getDouble(_cursorIndexOfInformationDataDepartureLongitude);
      } else {
        _tmpDepartureLongitude = 0.0;
      }
      final double _tmpArrivalLatitude;
      if (_cursorIndexOfInformationDataArrivalLatitude != -1) {
        _tmpArrivalLatitude = cursor.getDouble(_cursorIndexOfInformationDataArrivalLatitude);
      } else {
        _tmpArrivalLatitude = 0.0;
      }
      final double _tmpArrivalLongitude;
      if (_cursorIndexOfInformationDataArrivalLongitude != -1) {
        _tmpArrivalLongitude = cursor.getDouble(_cursorIndexOfInformationDataArrivalLongitude);
      } else {
        _tmpArrivalLongitude = 0.0;
      }
      final Date _tmpStartDate;
      if (_cursorIndexOfInformationDataStartDate != -1) {
        final Long _tmp;
        // A NULL start date stays a null Long and goes through Converters.fromTimestamp, so the
        // resulting Date depends on how that converter treats null.
        if (cursor.isNull(_cursorIndexOfInformationDataStartDate)) {
          _tmp = null;
        } else {
          _tmp = cursor.getLong(_cursorIndexOfInformationDataStartDate);
        }
        final Converters converters6 = Converters.INSTANCE;
        _tmpStartDate = Converters.fromTimestamp(_tmp);
      } else {
        _tmpStartDate = null;
      }
      final double _tmpDuration;
      if (_cursorIndexOfInformationDataDuration != -1) {
        _tmpDuration = cursor.getDouble(_cursorIndexOfInformationDataDuration);
      } else {
        _tmpDuration = 0.0;
      }
      final double _tmpDistance;
      if (_cursorIndexOfInformationDataDistance != -1) {
        _tmpDistance = cursor.getDouble(_cursorIndexOfInformationDataDistance);
      } else {
        _tmpDistance = 0.0;
      }
      _tmpInformationData = new InformationData(_tmpDepartureCity, _tmpArrivalCity, _tmpDepartureAddress, _tmpArrivalAddress, _tmpDepartureLatitude, _tmpDepartureLongitude, _tmpArrivalLatitude, _tmpArrivalLongitude, _tmpStartDate, _tmpDuration, _tmpDistance);
    } else {
      _tmpInformationData = null;
    }
    final ConditionData _tmpConditionData;
    // Same rule as for InformationData: any one non-NULL, selected condition column makes a
    // ConditionData, and a row whose four condition columns are all NULL or missing gets none.
    if (((_cursorIndexOfConditionDataDayTimeTrip != -1) && !cursor.isNull(_cursorIndexOfConditionDataDayTimeTrip)) || ((_cursorIndexOfConditionDataWeekDay != -1) && !cursor.isNull(_cursorIndexOfConditionDataWeekDay)) || ((_cursorIndexOfConditionDataWeather != -1) && !cursor.isNull(_cursorIndexOfConditionDataWeather)) || ((_cursorIndexOfConditionDataContext != -1) && !cursor.isNull(_cursorIndexOfConditionDataContext))) {
      final boolean _tmpDayTimeTrip;
      if (_cursorIndexOfConditionDataDayTimeTrip != -1) {
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_cursorIndexOfConditionDataDayTimeTrip);
        // Reverses the 1/0 encoding from bind(): zero reads as false, and any other value, for
        // example 2, reads as true.
        _tmpDayTimeTrip = _tmp_1 != 0;
      } else {
        _tmpDayTimeTrip = false;
      }
      final boolean _tmpWeekDay;
      if (_cursorIndexOfConditionDataWeekDay != -1) {
        final int _tmp_2;
        _tmp_2 = cursor.getInt(_cursorIndexOfConditionDataWeekDay);
        _tmpWeekDay = _tmp_2 != 0;
      } else {
        _tmpWeekDay = false;
      }
      final Weather _tmpWeather;
      if (_cursorIndexOfConditionDataWeather != -1) {
        final Integer _tmp_3;
        // The weather int, or null, goes back through Converters.intToWeather; a NULL column
        // passes null in and does not become 0.
        if (cursor.isNull(_cursorIndexOfConditionDataWeather)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = cursor.getInt(_cursorIndexOfConditionDataWeather);
        }
        final Converters converters7 = Converters.INSTANCE;
        _tmpWeather = Converters.intToWeather(_tmp_3);
      } else {
        _tmpWeather = null;
      }
      final Context _tmpContext;
      if (_cursorIndexOfConditionDataContext != -1) {
        final Integer _tmp_4;
        if (cursor.isNull(_cursorIndexOfConditionDataContext)) {
          _tmp_4 = null;
        } else {
          // The context value is handled the same way as weather, through Converters.intToContext.
          _tmp_4 = cursor.getInt(_cursorIndexOfConditionDataContext);
        }
        final Converters converters8 = Converters.INSTANCE;
        _tmpContext = Converters.intToContext(_tmp_4);
      } else {
        _tmpContext = null;
      }
      _tmpConditionData = new ConditionData(_tmpDayTimeTrip, _tmpWeekDay, _tmpWeather, _tmpContext);
    } else {
      _tmpConditionData = null;
    }
    final ManualTripManeuverData _tmpManeuverData;
    // ManualTripManeuverData is created when any of its nine counts is present and non-NULL;
    // missing count columns inside it become 0.
    if (((_cursorIndexOfManeuverDataNbStraightReverseDrivings != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbStraightReverseDrivings)) || ((_cursorIndexOfManeuverDataNbCurveReverseDrivings != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbCurveReverseDrivings)) || ((_cursorIndexOfManeuverDataNbTurns != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbTurns)) || ((_cursorIndexOfManeuverDataNbHillStarts != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbHillStarts)) || ((_cursorIndexOfManeuverDataNbRoundAbouts != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbRoundAbouts)) || ((_cursorIndexOfManeuverDataNbEmergencyStops != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbEmergencyStops)) || ((_cursorIndexOfManeuverDataNbAngledParkings != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbAngledParkings)) || ((_cursorIndexOfManeuverDataNbParallelParkings != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbParallelParkings)) || ((_cursorIndexOfManeuverDataNbBayParkings != -1) && !cursor.isNull(_cursorIndexOfManeuverDataNbBayParkings))) {
      final int _tmpNbStraightReverseDrivings;
      if (_cursorIndexOfManeuverDataNbStraightReverseDrivings != -1) {
        _tmpNbStraightReverseDrivings = cursor.getInt(_cursorIndexOfManeuverDataNbStraightReverseDrivings);
      } else {
        _tmpNbStraightReverseDrivings = 0;
      }
      final int _tmpNbCurveReverseDrivings;
      if (_cursorIndexOfManeuverDataNbCurveReverseDrivings != -1) {
        _tmpNbCurveReverseDrivings = cursor.getInt(_cursorIndexOfManeuverDataNbCurveReverseDrivings);
      } else {
        _tmpNbCurveReverseDrivings = 0;
      }
      final int _tmpNbTurns;
      if (_cursorIndexOfManeuverDataNbTurns != -1) {
        _tmpNbTurns = cursor.getInt(_cursorIndexOfManeuverDataNbTurns);
      } else {
        _tmpNbTurns = 0;
      }
      final int _tmpNbHillStarts;
      if (_cursorIndexOfManeuverDataNbHillStarts != -1) {
        _tmpNbHillStarts = cursor.getInt(_cursorIndexOfManeuverDataNbHillStarts);
      } else {
        _tmpNbHillStarts = 0;
      }
      final int _tmpNbRoundAbouts;
      if (_cursorIndexOfManeuverDataNbRoundAbouts != -1) {
        _tmpNbRoundAbouts = cursor.getInt(_cursorIndexOfManeuverDataNbRoundAbouts);
      } else {
        _tmpNbRoundAbouts = 0;
      }
      final int _tmpNbEmergencyStops;
      if (_cursorIndexOfManeuverDataNbEmergencyStops != -1) {
        _tmpNbEmergencyStops = cursor.getInt(_cursorIndexOfManeuverDataNbEmergencyStops);
      } else {
        _tmpNbEmergencyStops = 0;
      }
      final int _tmpNbAngledParkings;
      if (_cursorIndexOfManeuverDataNbAngledParkings != -1) {
        _tmpNbAngledParkings = cursor.getInt(_cursorIndexOfManeuverDataNbAngledParkings);
      } else {
        _tmpNbAngledParkings = 0;
      }
      final int _tmpNbParallelParkings;
      if (_cursorIndexOfManeuverDataNbParallelParkings != -1) {
        _tmpNbParallelParkings = cursor.getInt(_cursorIndexOfManeuverDataNbParallelParkings);
      } else {
        _tmpNbParallelParkings = 0;
      }
      final int _tmpNbBayParkings;
      if (_cursorIndexOfManeuverDataNbBayParkings != -1) {
        _tmpNbBayParkings = cursor.getInt(_cursorIndexOfManeuverDataNbBayParkings);
      } else {
        _tmpNbBayParkings = 0;
      }
      _tmpManeuverData = new ManualTripManeuverData(_tmpNbStraightReverseDrivings, _tmpNbCurveReverseDrivings, _tmpNbTurns, _tmpNbHillStarts, _tmpNbRoundAbouts, _tmpNbEmergencyStops, _tmpNbAngledParkings, _tmpNbParallelParkings, _tmpNbBayParkings);
    } else {
      _tmpManeuverData = null;
    }
    final ManualTripEvaluationData _tmpEvaluationData;
    // Either a non-NULL evaluation or a non-NULL comment is enough to build the evaluation object.
    // If only the comment is selected, the evaluation score falls back to 0.
    if (((_cursorIndexOfEvaluationDataEvaluation != -1) && !cursor.isNull(_cursorIndexOfEvaluationDataEvaluation)) || ((_cursorIndexOfEvaluationDataComment != -1) && !cursor.isNull(_cursorIndexOfEvaluationDataComment))) {
      final int _tmpEvaluation;
      if (_cursorIndexOfEvaluationDataEvaluation != -1) {
        // Read as an int with no NULL check, since the entity keeps the score as a primitive.
        _tmpEvaluation = cursor.getInt(_cursorIndexOfEvaluationDataEvaluation);
      } else {
        _tmpEvaluation = 0;
      }
      final String _tmpComment;
      if (_cursorIndexOfEvaluationDataComment != -1) {
        if (cursor.isNull(_cursorIndexOfEvaluationDataComment)) {
          _tmpComment = null;
        } else {
          _tmpComment = cursor.getString(_cursorIndexOfEvaluationDataComment);
        }
      } else {
        _tmpComment = null;
      }
      _tmpEvaluationData = new ManualTripEvaluationData(_tmpEvaluation, _tmpComment);
    } else {
      _tmpEvaluationData = null;
    }
    // The constructor receives null for any embedded part that the checks above found absent, so
    // callers must allow for a null part on trips loaded by partial queries.
    final ManualTrip _cursorResult = new ManualTrip(_tmpTripId,_tmpInformationData,_tmpConditionData,_tmpManeuverData,_tmpEvaluationData);
    return _cursorResult;
  }
}
