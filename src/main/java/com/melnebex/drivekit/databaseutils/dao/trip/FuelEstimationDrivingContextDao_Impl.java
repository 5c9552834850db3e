package com.melnebex.drivekit.databaseutils.dao.trip;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Written by hand in the form Room 2.6 generates (the annotation processor is not run in this
 * build). A uniqueId of 0 goes through nullif, so the database assigns the key.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FuelEstimationDrivingContextDao_Impl extends FuelEstimationDrivingContextDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FuelEstimationDrivingContext> __insertionAdapterOfFuelEstimationDrivingContext;

  private final EntityDeletionOrUpdateAdapter<FuelEstimationDrivingContext> __deletionAdapterOfFuelEstimationDrivingContext;

  private final EntityDeletionOrUpdateAdapter<FuelEstimationDrivingContext> __updateAdapterOfFuelEstimationDrivingContext;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public FuelEstimationDrivingContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFuelEstimationDrivingContext = new EntityInsertionAdapter<FuelEstimationDrivingContext>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FuelEstimationDrivingContext` (`itinId`,`contextId`,`distance`,`duration`,`co2Mass`,`co2Emission`,`fuelVolume`,`fuelConsumption`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelEstimationDrivingContext value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfFuelEstimationDrivingContext = new EntityDeletionOrUpdateAdapter<FuelEstimationDrivingContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FuelEstimationDrivingContext` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelEstimationDrivingContext value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__updateAdapterOfFuelEstimationDrivingContext = new EntityDeletionOrUpdateAdapter<FuelEstimationDrivingContext>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `FuelEstimationDrivingContext` SET `itinId` = ?,`contextId` = ?,`distance` = ?,`duration` = ?,`co2Mass` = ?,`co2Emission` = ?,`fuelVolume` = ?,`fuelConsumption` = ?,`uniqueId` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelEstimationDrivingContext value) {
        __bind(stmt, value);
        stmt.bindLong(10, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM fuelestimationdrivingcontext";
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, FuelEstimationDrivingContext value) {
    if (value.getItinId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getItinId());
    stmt.bindLong(2, value.getContextId());
    stmt.bindDouble(3, value.getDistance());
    stmt.bindDouble(4, value.getDuration());
    stmt.bindDouble(5, value.getCo2Mass());
    stmt.bindDouble(6, value.getCo2Emission());
    stmt.bindDouble(7, value.getFuelVolume());
    stmt.bindDouble(8, value.getFuelConsumption());
    stmt.bindLong(9, value.getUniqueId());
  }

  @Override
  public void insert(final FuelEstimationDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuelEstimationDrivingContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends FuelEstimationDrivingContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuelEstimationDrivingContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FuelEstimationDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFuelEstimationDrivingContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends FuelEstimationDrivingContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFuelEstimationDrivingContext.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FuelEstimationDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFuelEstimationDrivingContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<FuelEstimationDrivingContext> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<FuelEstimationDrivingContext> _result = new ArrayList<FuelEstimationDrivingContext>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public FuelEstimationDrivingContext findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Columns are looked up by name, so a query may select only some of them: a missing column
   * gives null, 0 or false.
   */
  private FuelEstimationDrivingContext __entityCursorConverter(final Cursor _cursor) {
    final int _indexItinId = _cursor.getColumnIndex("itinId");
    final String _tmpItinId = _indexItinId == -1 || _cursor.isNull(_indexItinId) ? null : _cursor.getString(_indexItinId);
    final int _indexContextId = _cursor.getColumnIndex("contextId");
    final int _tmpContextId = _indexContextId == -1 ? 0 : _cursor.getInt(_indexContextId);
    final int _indexDistance = _cursor.getColumnIndex("distance");
    final double _tmpDistance = _indexDistance == -1 ? 0 : _cursor.getDouble(_indexDistance);
    final int _indexDuration = _cursor.getColumnIndex("duration");
    final double _tmpDuration = _indexDuration == -1 ? 0 : _cursor.getDouble(_indexDuration);
    final int _indexCo2Mass = _cursor.getColumnIndex("co2Mass");
    final double _tmpCo2Mass = _indexCo2Mass == -1 ? 0 : _cursor.getDouble(_indexCo2Mass);
    final int _indexCo2Emission = _cursor.getColumnIndex("co2Emission");
    final double _tmpCo2Emission = _indexCo2Emission == -1 ? 0 : _cursor.getDouble(_indexCo2Emission);
    final int _indexFuelVolume = _cursor.getColumnIndex("fuelVolume");
    final double _tmpFuelVolume = _indexFuelVolume == -1 ? 0 : _cursor.getDouble(_indexFuelVolume);
    final int _indexFuelConsumption = _cursor.getColumnIndex("fuelConsumption");
    final double _tmpFuelConsumption = _indexFuelConsumption == -1 ? 0 : _cursor.getDouble(_indexFuelConsumption);
    final int _indexUniqueId = _cursor.getColumnIndex("uniqueId");
    final long _tmpUniqueId = _indexUniqueId == -1 ? 0 : _cursor.getLong(_indexUniqueId);
    final FuelEstimationDrivingContext _item = new FuelEstimationDrivingContext(_tmpItinId,_tmpContextId,_tmpDistance,_tmpDuration,_tmpCo2Mass,_tmpCo2Emission,_tmpFuelVolume,_tmpFuelConsumption);
    _item.setUniqueId(_tmpUniqueId);
    return _item;
  }
}
