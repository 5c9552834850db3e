/*
 * Stores and reads VehicleOdometer rows, keyed by vehicleId, on top of a RoomDatabase. The
 * constructor builds the SQL for insert, delete, update and clear once. Each public write method
 * then runs one of those statements inside its own transaction, so a failure rolls the whole call
 * back. Reads take a caller-built query, walk the cursor and turn each row into an entity through
 * __cursorToVehicleOdometer, which copies only the columns the query returned. The updateDate
 * field crosses the database boundary as a Long through Converters in both directions.
 */
package com.melnebex.drivekit.databaseutils.dao.vehicle;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class VehicleOdometerDao_Impl extends VehicleOdometerDao {
  /**
   * Database handle shared by every method here; it owns the transactions and hands out the
   * compiled statements the adapters reuse.
   */
  private final RoomDatabase db;

  /**
   * Writes with INSERT OR REPLACE, so inserting an entity whose vehicleId already exists replaces
   * that row instead of failing.
   */
  private final EntityInsertionAdapter<VehicleOdometer> __insertionAdapterOfVehicleOdometer;

  /**
   * Deletes by vehicleId alone; the other fields of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<VehicleOdometer> __deletionAdapterOfVehicleOdometer;

  private final EntityDeletionOrUpdateAdapter<VehicleOdometer> __updateAdapterOfVehicleOdometer;

  /**
   * Reused DELETE with no WHERE clause; it is acquired and released around each clearTable call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public VehicleOdometerDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfVehicleOdometer = new EntityInsertionAdapter<VehicleOdometer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VehicleOdometer` (`vehicleId`,`analyzedDistance`,`distance`,`estimatedYearDistance`,`estimatedYearNbTrip`,`offsetDistance`,`realDistance`,`yearAnalyzedDistance`,`updateDate`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometer value) {
        // A null id is bound as SQL NULL rather than throwing. Bind positions 1 to 9 follow the
        // column list in the INSERT text, so reordering either side alone writes values into the
        // wrong columns.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        stmt.bindDouble(2, value.getAnalyzedDistance());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getEstimatedYearDistance());
        // The trip count is the one integer column among the distances and goes in with bindLong.
        stmt.bindLong(5, value.getEstimatedYearNbTrip());
        stmt.bindDouble(6, value.getOffsetDistance());
        stmt.bindDouble(7, value.getRealDistance());
        stmt.bindDouble(8, value.getYearAnalyzedDistance());
        final Long _tmp;
        // When the converter returns null the column is stored as NULL instead of a number.
        _tmp = Converters.INSTANCE.dateToTimestamp(value.getUpdateDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfVehicleOdometer = new EntityDeletionOrUpdateAdapter<VehicleOdometer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VehicleOdometer` WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometer value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
      }
    };
    this.__updateAdapterOfVehicleOdometer = new EntityDeletionOrUpdateAdapter<VehicleOdometer>(__db) {
      @Override
      public String createQuery() {
        // vehicleId is bound twice with the same value, at 1 in SET and at 10 in WHERE, so update
        // never changes the key. OR REPLACE removes any other row that would collide on a unique
        // constraint.
        return "UPDATE OR REPLACE `VehicleOdometer` SET `vehicleId` = ?,`analyzedDistance` = ?,`distance` = ?,`estimatedYearDistance` = ?,`estimatedYearNbTrip` = ?,`offsetDistance` = ?,`realDistance` = ?,`yearAnalyzedDistance` = ?,`updateDate` = ? WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometer value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        stmt.bindDouble(2, value.getAnalyzedDistance());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getEstimatedYearDistance());
        stmt.bindLong(5, value.getEstimatedYearNbTrip());
        stmt.bindDouble(6, value.getOffsetDistance());
        stmt.bindDouble(7, value.getRealDistance());
        stmt.bindDouble(8, value.getYearAnalyzedDistance());
        final Long _tmp;
        _tmp = Converters.INSTANCE.dateToTimestamp(value.getUpdateDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        // Position 10 feeds the WHERE clause, selecting the row to overwrite by its vehicleId.
        if (value.getVehicleId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVehicleId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this reaches the same
        // VehicleOdometer table the adapters use.
        final String _query = "DELETE FROM vehicleOdometer";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VehicleOdometer entity) {
    // Room check run before any blocking database work; every public method here starts with it.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfVehicleOdometer.insert(entity);
      // Reached only if the adapter did not throw; endTransaction then commits, and otherwise it
      // rolls back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends VehicleOdometer> entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All rows of the list go in under one transaction, so if the third of five fails, none of
      // the five remain.
      __insertionAdapterOfVehicleOdometer.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final VehicleOdometer entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the number of affected rows, which is dropped here; deleting an absent
      // vehicleId is not an error.
      __deletionAdapterOfVehicleOdometer.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends VehicleOdometer> entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __deletionAdapterOfVehicleOdometer.handleMultiple(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final VehicleOdometer entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // As with delete, an entity whose vehicleId has no row changes nothing and reports nothing.
      __updateAdapterOfVehicleOdometer.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and given back in the finally block after
    // endTransaction, so it returns to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<VehicleOdometer> find(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal; the cursor is
    // closed in finally whatever happens.
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      // Pre-sized from the row count; an empty result gives an empty list, never null.
      final List<VehicleOdometer> _result = new ArrayList<VehicleOdometer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleOdometer _item;
        _item = __cursorToVehicleOdometer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public VehicleOdometer findOne(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      final VehicleOdometer _result;
      // Only the first row is mapped; further rows are ignored, and no row yields null.
      if (_cursor.moveToFirst()) {
        _result = __cursorToVehicleOdometer(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reports no converter classes for the database to supply; Converters is reached directly
   * through its INSTANCE.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private VehicleOdometer __cursorToVehicleOdometer(Cursor _cursor) {
    // getColumnIndex returns -1 for a column the query did not select, which lets a query with a
    // partial projection still map.
    final int _cursorIndexOfVehicleId = _cursor.getColumnIndex("vehicleId");
    final int _cursorIndexOfAnalyzedDistance = _cursor.getColumnIndex("analyzedDistance");
    final int _cursorIndexOfDistance = _cursor.getColumnIndex("distance");
    final int _cursorIndexOfEstimatedYearDistance = _cursor.getColumnIndex("estimatedYearDistance");
    final int _cursorIndexOfEstimatedYearNbTrip = _cursor.getColumnIndex("estimatedYearNbTrip");
    final int _cursorIndexOfOffsetDistance = _cursor.getColumnIndex("offsetDistance");
    final int _cursorIndexOfRealDistance = _cursor.getColumnIndex("realDistance");
    final int _cursorIndexOfYearAnalyzedDistance = _cursor.getColumnIndex("yearAnalyzedDistance");
    final int _cursorIndexOfUpdateDate = _cursor.getColumnIndex("updateDate");

    final String _tmpVehicleId;
    // A missing column and a NULL vehicleId both yield a null id passed to the constructor.
    if (_cursorIndexOfVehicleId != -1) {
      if (_cursor.isNull(_cursorIndexOfVehicleId)) {
        _tmpVehicleId = null;
      } else {
        _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
      }
    } else {
      _tmpVehicleId = null;
    }


    final VehicleOdometer _result = new VehicleOdometer(_tmpVehicleId);

    // Each optional column is copied only when present. For a query selecting just vehicleId and
    // distance, only setDistance runs and the other fields keep whatever the constructor gave
    // them.
    if (_cursorIndexOfAnalyzedDistance != -1) {
      final double _tmpAnalyzedDistance;
      // The numeric columns get no isNull check, so a NULL value comes through as whatever
      // getDouble returns for it.
      _tmpAnalyzedDistance = _cursor.getDouble(_cursorIndexOfAnalyzedDistance);
      _result.setAnalyzedDistance(_tmpAnalyzedDistance);
    }

    if (_cursorIndexOfDistance != -1) {
      final double _tmpDistance;
      _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
      _result.setDistance(_tmpDistance);
    }

    if (_cursorIndexOfEstimatedYearDistance != -1) {
      final double _tmpEstimatedYearDistance;
      _tmpEstimatedYearDistance = _cursor.getDouble(_cursorIndexOfEstimatedYearDistance);
      _result.setEstimatedYearDistance(_tmpEstimatedYearDistance);
    }

    if (_cursorIndexOfEstimatedYearNbTrip != -1) {
      final int _tmpEstimatedYearNbTrip;
      _tmpEstimatedYearNbTrip = _cursor.getInt(_cursorIndexOfEstimatedYearNbTrip);
      _result.setEstimatedYearNbTrip(_tmpEstimatedYearNbTrip);
    }

    if (_cursorIndexOfOffsetDistance != -1) {
      final double _tmpOffsetDistance;
      _tmpOffsetDistance = _cursor.getDouble(_cursorIndexOfOffsetDistance);
      _result.setOffsetDistance(_tmpOffsetDistance);
    }

    if (_cursorIndexOfRealDistance != -1) {
      final double _tmpRealDistance;
      _tmpRealDistance = _cursor.getDouble(_cursorIndexOfRealDistance);
      _result.setRealDistance(_tmpRealDistance);
    }

    if (_cursorIndexOfYearAnalyzedDistance != -1) {
      final double _tmpYearAnalyzedDistance;
      _tmpYearAnalyzedDistance = _cursor.getDouble(_cursorIndexOfYearAnalyzedDistance);
      _result.setYearAnalyzedDistance(_tmpYearAnalyzedDistance);
    }

    if (_cursorIndexOfUpdateDate != -1) {
      final java.util.Date _tmpUpdateDate;
      final Long _tmp;
      // Unlike the numbers, updateDate keeps NULL as a null Long before conversion, so an empty
      // column can map to a null date.
      if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfUpdateDate);
      }
      _tmpUpdateDate = Converters.INSTANCE.fromTimestamp(_tmp);
      _result.setUpdateDate(_tmpUpdateDate);
    }

    return _result;
  }
}
