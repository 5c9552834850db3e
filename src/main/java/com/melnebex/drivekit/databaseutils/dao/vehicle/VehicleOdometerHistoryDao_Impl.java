/*
 * Stores and reads VehicleOdometerHistory rows on top of a RoomDatabase, each identified by the
 * pair vehicleId and historyId. The constructor prepares insert, delete, update and clear
 * statements once. Each public write method runs one of them inside its own transaction, so a
 * thrown error rolls that call back. find and findOne run caller-built queries and map them row by
 * row through __cursorToVehicleOdometerHistory, which copies only the columns present. The
 * updateDate field passes through Converters as a Long on the way in and out.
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
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class VehicleOdometerHistoryDao_Impl extends VehicleOdometerHistoryDao {
  private final RoomDatabase db;

  /**
   * INSERT OR REPLACE on the composite key, so writing the same vehicleId and historyId twice
   * keeps one row holding the latest values.
   */
  private final EntityInsertionAdapter<VehicleOdometerHistory> __insertionAdapterOfVehicleOdometerHistory;

  /**
   * Matches both key columns, so deleting history 3 of a vehicle leaves that vehicle's other
   * history entries in place.
   */
  private final EntityDeletionOrUpdateAdapter<VehicleOdometerHistory> __deletionAdapterOfVehicleOdometerHistory;

  private final EntityDeletionOrUpdateAdapter<VehicleOdometerHistory> __updateAdapterOfVehicleOdometerHistory;

  /**
   * Shared DELETE of the whole history table, acquired and released in clearTable.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public VehicleOdometerHistoryDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfVehicleOdometerHistory = new EntityInsertionAdapter<VehicleOdometerHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VehicleOdometerHistory` (`vehicleId`,`historyId`,`analyzedDistance`,`distance`,`offsetDistance`,`realDistance`,`updateDate`,`yearAnalyzedDistance`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometerHistory value) {
        // Bind positions follow the INSERT column list, in which updateDate sits at 7 and
        // yearAnalyzedDistance at 8. This order differs from the odometer entity's, so copying
        // binding code between the two misplaces values.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        // historyId is a primitive and always bound, so only vehicleId can reach the key as NULL.
        stmt.bindLong(2, value.getHistoryId());
        stmt.bindDouble(3, value.getAnalyzedDistance());
        stmt.bindDouble(4, value.getDistance());
        stmt.bindDouble(5, value.getOffsetDistance());
        stmt.bindDouble(6, value.getRealDistance());
        final Long _tmp;
        _tmp = Converters.INSTANCE.dateToTimestamp(value.getUpdateDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindDouble(8, value.getYearAnalyzedDistance());
      }
    };
    this.__deletionAdapterOfVehicleOdometerHistory = new EntityDeletionOrUpdateAdapter<VehicleOdometerHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VehicleOdometerHistory` WHERE `vehicleId` = ? AND `historyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometerHistory value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        // Both parts of the key fill the two placeholders of the WHERE clause; vehicleId alone
        // would not single out one history entry.
        stmt.bindLong(2, value.getHistoryId());
      }
    };
    this.__updateAdapterOfVehicleOdometerHistory = new EntityDeletionOrUpdateAdapter<VehicleOdometerHistory>(__db) {
      @Override
      public String createQuery() {
        // The key pair is bound twice with the same values, at 1 and 2 in SET and at 9 and 10 in
        // WHERE, so update rewrites the other fields of the matched row without moving it to
        // another key.
        return "UPDATE OR REPLACE `VehicleOdometerHistory` SET `vehicleId` = ?,`historyId` = ?,`analyzedDistance` = ?,`distance` = ?,`offsetDistance` = ?,`realDistance` = ?,`updateDate` = ?,`yearAnalyzedDistance` = ? WHERE `vehicleId` = ? AND `historyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometerHistory value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        stmt.bindLong(2, value.getHistoryId());
        stmt.bindDouble(3, value.getAnalyzedDistance());
        stmt.bindDouble(4, value.getDistance());
        stmt.bindDouble(5, value.getOffsetDistance());
        stmt.bindDouble(6, value.getRealDistance());
        final Long _tmp;
        _tmp = Converters.INSTANCE.dateToTimestamp(value.getUpdateDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindDouble(8, value.getYearAnalyzedDistance());
        // Positions 9 and 10 fill the WHERE clause that picks the row to overwrite.
        if (value.getVehicleId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVehicleId());
        }
        stmt.bindLong(10, value.getHistoryId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite compares table names case-insensitively, so this lowercase name clears the
        // VehicleOdometerHistory table.
        final String _query = "DELETE FROM vehicleOdometerHistory";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VehicleOdometerHistory entity) {
    // Room check made before any blocking database work; each public method here begins with it.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfVehicleOdometerHistory.insert(entity);
      // setTransactionSuccessful runs only when the insert did not throw; endTransaction commits
      // in that case and rolls back otherwise.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends VehicleOdometerHistory> entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure partway leaves none of the list's rows
      // written.
      __insertionAdapterOfVehicleOdometerHistory.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final VehicleOdometerHistory entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __deletionAdapterOfVehicleOdometerHistory.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends VehicleOdometerHistory> entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each entity's key pair is bound and executed in turn; keys with no matching row change
      // nothing.
      __deletionAdapterOfVehicleOdometerHistory.handleMultiple(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final VehicleOdometerHistory entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so updating an absent key pair is silent.
      __updateAdapterOfVehicleOdometerHistory.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    db.assertNotSuspendingTransaction();
    // Taken from the shared statement before the transaction and released after endTransaction in
    // finally, so the statement is handed back even if the delete throws.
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
  public List<VehicleOdometerHistory> find(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    // The cursor is not copied and has no cancellation signal; finally closes it on every path.
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      // Sized from the row count; no rows gives an empty list, not null.
      final List<VehicleOdometerHistory> _result = new ArrayList<VehicleOdometerHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleOdometerHistory _item;
        _item = __cursorToVehicleOdometerHistory(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public VehicleOdometerHistory findOne(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      final VehicleOdometerHistory _result;
      // Maps the first row only; an empty result returns null.
      if (_cursor.moveToFirst()) {
        _result = __cursorToVehicleOdometerHistory(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * No converter classes are required from the database; Converters is used directly through
   * INSTANCE.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private VehicleOdometerHistory __cursorToVehicleOdometerHistory(Cursor _cursor) {
    // getColumnIndex gives -1 for columns the query did not select, and each block below tests for
    // it.
    final int _cursorIndexOfVehicleId = _cursor.getColumnIndex("vehicleId");
    final int _cursorIndexOfHistoryId = _cursor.getColumnIndex("historyId");
    final int _cursorIndexOfAnalyzedDistance = _cursor.getColumnIndex("analyzedDistance");
    final int _cursorIndexOfDistance = _cursor.getColumnIndex("distance");
    final int _cursorIndexOfOffsetDistance = _cursor.getColumnIndex("offsetDistance");
    final int _cursorIndexOfRealDistance = _cursor.getColumnIndex("realDistance");
    final int _cursorIndexOfUpdateDate = _cursor.getColumnIndex("updateDate");
    final int _cursorIndexOfYearAnalyzedDistance = _cursor.getColumnIndex("yearAnalyzedDistance");

    final String _tmpVehicleId;
    // vehicleId ends up null both when the column is absent and when it holds NULL.
    if (_cursorIndexOfVehicleId != -1) {
      if (_cursor.isNull(_cursorIndexOfVehicleId)) {
        _tmpVehicleId = null;
      } else {
        _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
      }
    } else {
      _tmpVehicleId = null;
    }
    final int _tmpHistoryId;
    // Without a historyId column this key part defaults to 0, so a query returning only vehicleId
    // and distance builds an entity with historyId 0 and only distance set.
    if (_cursorIndexOfHistoryId != -1) {
      _tmpHistoryId = _cursor.getInt(_cursorIndexOfHistoryId);
    } else {
      _tmpHistoryId = 0;
    }

    final VehicleOdometerHistory _result = new VehicleOdometerHistory(_tmpVehicleId,_tmpHistoryId);

    // Remaining fields are set only when their column is present and otherwise keep their
    // constructor values; numeric columns are read without an isNull check.
    if (_cursorIndexOfAnalyzedDistance != -1) {
      final double _tmpAnalyzedDistance;
      _tmpAnalyzedDistance = _cursor.getDouble(_cursorIndexOfAnalyzedDistance);
      _result.setAnalyzedDistance(_tmpAnalyzedDistance);
    }

    if (_cursorIndexOfDistance != -1) {
      final double _tmpDistance;
      _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
      _result.setDistance(_tmpDistance);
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

    if (_cursorIndexOfUpdateDate != -1) {
      final java.util.Date _tmpUpdateDate;
      final Long _tmp;
      // updateDate alone keeps NULL as a null Long before conversion, so an empty column can map
      // to a null date.
      if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfUpdateDate);
      }
      _tmpUpdateDate = Converters.INSTANCE.fromTimestamp(_tmp);
      _result.setUpdateDate(_tmpUpdateDate);
    }

    if (_cursorIndexOfYearAnalyzedDistance != -1) {
      final double _tmpYearAnalyzedDistance;
      _tmpYearAnalyzedDistance = _cursor.getDouble(_cursorIndexOfYearAnalyzedDistance);
      _result.setYearAnalyzedDistance(_tmpYearAnalyzedDistance);
    }

    return _result;
  }
}
