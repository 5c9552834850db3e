/*
 * Maps Route objects to and from rows of the Route table for the hand-written Route DAO. The
 * constructor builds one EntityStore from five things: the table name, the ten column names, the
 * single key column, a binder and a cursor reader. getStore hands that store to RouteDao's base
 * type whenever it asks. __bind writes itinId as text and each list field as its own JSON string,
 * in the column order given to the store. __entityCursorConverter reverses this, turning each JSON
 * column back into a typed list before setting it on a new Route.
 */
package com.melnebex.drivekit.databaseutils.dao.trip;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.dao.EntityStore;
import com.google.gson.reflect.TypeToken;
import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Route;

import java.util.Arrays;
import java.util.List;

/**
 * Written by hand (the Room annotation processor is not run in this build); the writes and reads
 * go through EntityStore.
 * A route's point lists are stored as JSON text columns.
 */
public final class RouteDao_Impl extends RouteDao {
  /**
   * Built once in the constructor and returned unchanged for the lifetime of this DAO.
   */
  private final EntityStore<Route> __store;

  /**
   * The database passed in is handed straight to the store.
   */
  public RouteDao_Impl(RoomDatabase __db) {
    // The order of this column list fixes the bind positions in __bind, from parameter 1 for
    // itinId to parameter 10 for speedingTime, so adding or moving a column here must be matched
    // there. itinId is the only key column, and the key lambda returns it as a one-element list.
    this.__store = new EntityStore<Route>(__db, "Route",
        Arrays.asList("itinId", "latitude", "longitude", "screenLockedIndex", "screenLockedTime", "screenStatus", "callIndex", "callTime", "speedingIndex", "speedingTime"),
        Arrays.asList("itinId"),
        RouteDao_Impl::__bind, entity -> Arrays.<Object>asList(entity.getItinId()), this::__entityCursorConverter);
  }

  /**
   * Overrides the base type's hook and returns the same store on every call.
   */
  @Override
  protected EntityStore<Route> getStore() {
    return __store;
  }

  /**
   * Fills one statement for one Route, using SQLite's 1-based parameter positions in the store's
   * column order. A null itinId is bound as SQL NULL. Each list is converted separately, so a null
   * result from Converters turns only that list's own column into NULL, never the text "null".
   */
  private static void __bind(SupportSQLiteStatement stmt, Route value) {
    if (value.getItinId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getItinId());
    // Lines below repeat this convert-then-bind shape for columns 3 to 10, with each index
    // matching the list's place in the constructor's column list.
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

  /**
   * Columns are looked up by name, so a query may select only some of them: a missing column
   * gives null, 0 or false.
   */
  private Route __entityCursorConverter(final Cursor _cursor) {
    // getColumnIndex gives -1 when the query did not select the column. That test comes before
    // isNull and getString, so a missing column is never read.
    final int _indexItinId = _cursor.getColumnIndex("itinId");
    final String _tmpItinId = _indexItinId == -1 || _cursor.isNull(_indexItinId) ? null : _cursor.getString(_indexItinId);
    final int _indexLatitude = _cursor.getColumnIndex("latitude");
    // The anonymous TypeToken subclass keeps the element type, here List of Double, at runtime, so
    // fromJson can build a typed list despite Java erasure. A missing or NULL column hands null to
    // fromJson.
    final List<Double> _tmpLatitude = Converters.INSTANCE.fromJson(_indexLatitude == -1 || _cursor.isNull(_indexLatitude) ? null : _cursor.getString(_indexLatitude), new TypeToken<List<Double>>() {}.getType());
    final int _indexLongitude = _cursor.getColumnIndex("longitude");
    final List<Double> _tmpLongitude = Converters.INSTANCE.fromJson(_indexLongitude == -1 || _cursor.isNull(_indexLongitude) ? null : _cursor.getString(_indexLongitude), new TypeToken<List<Double>>() {}.getType());
    final int _indexScreenLockedIndex = _cursor.getColumnIndex("screenLockedIndex");
    // The index, time and status columns from here on are all read as lists of Integer, unlike the
    // two coordinate lists.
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
    // itinId is Route's only constructor argument. Each list is assigned afterwards through its
    // setter, replacing the empty list a new Route starts with.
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
