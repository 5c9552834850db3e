package com.melnebex.drivekit.databaseutils.dao.trip;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Written by hand in the form Room 2.6 generates (the annotation processor is not run in this
 * build). A route's point lists are stored as JSON text columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RouteDao_Impl extends RouteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Route> __insertionAdapterOfRoute;

  private final EntityDeletionOrUpdateAdapter<Route> __deletionAdapterOfRoute;

  private final EntityDeletionOrUpdateAdapter<Route> __updateAdapterOfRoute;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public RouteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoute = new EntityInsertionAdapter<Route>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Route` (`itinId`,`latitude`,`longitude`,`screenLockedIndex`,`screenLockedTime`,`screenStatus`,`callIndex`,`callTime`,`speedingIndex`,`speedingTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfRoute = new EntityDeletionOrUpdateAdapter<Route>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Route` WHERE `itinId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route value) {
        if (value.getItinId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getItinId());
      }
    };
    this.__updateAdapterOfRoute = new EntityDeletionOrUpdateAdapter<Route>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `Route` SET `itinId` = ?,`latitude` = ?,`longitude` = ?,`screenLockedIndex` = ?,`screenLockedTime` = ?,`screenStatus` = ?,`callIndex` = ?,`callTime` = ?,`speedingIndex` = ?,`speedingTime` = ? WHERE `itinId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route value) {
        __bind(stmt, value);
        if (value.getItinId() == null) stmt.bindNull(11); else stmt.bindString(11, value.getItinId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM route";
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, Route value) {
    if (value.getItinId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getItinId());
    final String _tmp2 = Converters.INSTANCE.toJson(value.getLatitude());
    if (_tmp2 == null) stmt.bindNull(2); else stmt.bindString(2, _tmp2);
    final String _tmp3 = Converters.INSTANCE.toJson(value.getLongitude());
    if (_tmp3 == null) stmt.bindNull(3); else stmt.bindString(3, _tmp3);
    final String _tmp4 = Converters.INSTANCE.toJson(value.getScreenLockedIndex());
    if (_tmp4 == null) stmt.bindNull(4); else stmt.bindString(4, _tmp4);
    final String _tmp5 = Converters.INSTANCE.toJson(value.getScreenLockedTime());
    if (_tmp5 == null) stmt.bindNull(5); else stmt.bindString(5, _tmp5);
    final String _tmp6 = Converters.INSTANCE.toJson(value.getScreenStatus());
    if (_tmp6 == null) stmt.bindNull(6); else stmt.bindString(6, _tmp6);
    final String _tmp7 = Converters.INSTANCE.toJson(value.getCallIndex());
    if (_tmp7 == null) stmt.bindNull(7); else stmt.bindString(7, _tmp7);
    final String _tmp8 = Converters.INSTANCE.toJson(value.getCallTime());
    if (_tmp8 == null) stmt.bindNull(8); else stmt.bindString(8, _tmp8);
    final String _tmp9 = Converters.INSTANCE.toJson(value.getSpeedingIndex());
    if (_tmp9 == null) stmt.bindNull(9); else stmt.bindString(9, _tmp9);
    final String _tmp10 = Converters.INSTANCE.toJson(value.getSpeedingTime());
    if (_tmp10 == null) stmt.bindNull(10); else stmt.bindString(10, _tmp10);
  }

  @Override
  public void insert(final Route entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoute.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Route> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoute.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Route entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRoute.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Route> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRoute.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Route entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRoute.handle(entity);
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
  public List<Route> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Route> _result = new ArrayList<Route>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Route findOne(final SupportSQLiteQuery query) {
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
  private Route __entityCursorConverter(final Cursor _cursor) {
    final int _indexItinId = _cursor.getColumnIndex("itinId");
    final String _tmpItinId = _indexItinId == -1 || _cursor.isNull(_indexItinId) ? null : _cursor.getString(_indexItinId);
    final int _indexLatitude = _cursor.getColumnIndex("latitude");
    final List<Double> _tmpLatitude = Converters.INSTANCE.fromJson(_indexLatitude == -1 || _cursor.isNull(_indexLatitude) ? null : _cursor.getString(_indexLatitude), new TypeToken<List<Double>>() {}.getType());
    final int _indexLongitude = _cursor.getColumnIndex("longitude");
    final List<Double> _tmpLongitude = Converters.INSTANCE.fromJson(_indexLongitude == -1 || _cursor.isNull(_indexLongitude) ? null : _cursor.getString(_indexLongitude), new TypeToken<List<Double>>() {}.getType());
    final int _indexScreenLockedIndex = _cursor.getColumnIndex("screenLockedIndex");
    final List<Integer> _tmpScreenLockedIndex = Converters.INSTANCE.fromJson(_indexScreenLockedIndex == -1 || _cursor.isNull(_indexScreenLockedIndex) ? null : _cursor.getString(_indexScreenLockedIndex), new TypeToken<List<Integer>>() {}.getType());
    final int _indexScreenLockedTime = _cursor.getColumnIndex("screenLockedTime");
    final List<Integer> _tmpScreenLockedTime = Converters.INSTANCE.fromJson(_indexScreenLockedTime == -1 || _cursor.isNull(_indexScreenLockedTime) ? null : _cursor.getString(_indexScreenLockedTime), new TypeToken<List<Integer>>() {}.getType());
    final int _indexScreenStatus = _cursor.getColumnIndex("screenStatus");
    final List<Integer> _tmpScreenStatus = Converters.INSTANCE.fromJson(_indexScreenStatus == -1 || _cursor.isNull(_indexScreenStatus) ? null : _cursor.getString(_indexScreenStatus), new TypeToken<List<Integer>>() {}.getType());
    final int _indexCallIndex = _cursor.getColumnIndex("callIndex");
    final List<Integer> _tmpCallIndex = Converters.INSTANCE.fromJson(_indexCallIndex == -1 || _cursor.isNull(_indexCallIndex) ? null : _cursor.getString(_indexCallIndex), new TypeToken<List<Integer>>() {}.getType());
    final int _indexCallTime = _cursor.getColumnIndex("callTime");
    final List<Integer> _tmpCallTime = Converters.INSTANCE.fromJson(_indexCallTime == -1 || _cursor.isNull(_indexCallTime) ? null : _cursor.getString(_indexCallTime), new TypeToken<List<Integer>>() {}.getType());
    final int _indexSpeedingIndex = _cursor.getColumnIndex("speedingIndex");
    final List<Integer> _tmpSpeedingIndex = Converters.INSTANCE.fromJson(_indexSpeedingIndex == -1 || _cursor.isNull(_indexSpeedingIndex) ? null : _cursor.getString(_indexSpeedingIndex), new TypeToken<List<Integer>>() {}.getType());
    final int _indexSpeedingTime = _cursor.getColumnIndex("speedingTime");
    final List<Integer> _tmpSpeedingTime = Converters.INSTANCE.fromJson(_indexSpeedingTime == -1 || _cursor.isNull(_indexSpeedingTime) ? null : _cursor.getString(_indexSpeedingTime), new TypeToken<List<Integer>>() {}.getType());
    final Route _item = new Route(_tmpItinId);
    _item.setLatitude(_tmpLatitude);
    _item.setLongitude(_tmpLongitude);
    _item.setScreenLockedIndex(_tmpScreenLockedIndex);
    _item.setScreenLockedTime(_tmpScreenLockedTime);
    _item.setScreenStatus(_tmpScreenStatus);
    _item.setCallIndex(_tmpCallIndex);
    _item.setCallTime(_tmpCallTime);
    _item.setSpeedingIndex(_tmpSpeedingIndex);
    _item.setSpeedingTime(_tmpSpeedingTime);
    return _item;
  }
}
