/*
 * Maps FuelEstimationDrivingContext objects to rows of the table of that name, keyed by uniqueId
 * rather than by the trip's itinId, so one trip can own several rows that DBTripDao.withRelations
 * groups by itinId. The constructor gives an EntityStore nine columns in binding order, __bind, a
 * key lambda and __entityCursorConverter, and getStore hands that store to the HandWrittenDao
 * base.
 */
package com.melnebex.drivekit.databaseutils.dao.trip;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.dao.EntityStore;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext;

import java.util.Arrays;

/**
 * Written by hand (the Room annotation processor is not run in this build); the writes and reads
 * go through EntityStore.
 * A uniqueId of 0 goes through nullif, so the database assigns the key.
 */
public final class FuelEstimationDrivingContextDao_Impl extends FuelEstimationDrivingContextDao {
  /**
   * Created once in the constructor and returned by getStore.
   */
  private final EntityStore<FuelEstimationDrivingContext> __store;

  public FuelEstimationDrivingContextDao_Impl(RoomDatabase __db) {
    // __bind fills positions in this order, itinId at 1 and uniqueId last at 9, so the list and
    // __bind must change together.
    this.__store = new EntityStore<FuelEstimationDrivingContext>(__db, "FuelEstimationDrivingContext",
        Arrays.asList("itinId", "contextId", "distance", "duration", "co2Mass", "co2Emission", "fuelVolume", "fuelConsumption", "uniqueId"),
        Arrays.asList("uniqueId"),
        FuelEstimationDrivingContextDao_Impl::__bind, entity -> Arrays.<Object>asList(entity.getUniqueId()), this::__entityCursorConverter);
  }

  @Override
  protected EntityStore<FuelEstimationDrivingContext> getStore() {
    return __store;
  }

  /**
   * Only itinId can be null and is checked; contextId and uniqueId bind as longs, the six measures
   * as doubles.
   */
  private static void __bind(SupportSQLiteStatement stmt, FuelEstimationDrivingContext value) {
    if (value.getItinId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getItinId());
    // contextId is read back with getInt, so it is an int widened to long here.
    stmt.bindLong(2, value.getContextId());
    stmt.bindDouble(3, value.getDistance());
    stmt.bindDouble(4, value.getDuration());
    stmt.bindDouble(5, value.getCo2Mass());
    stmt.bindDouble(6, value.getCo2Emission());
    stmt.bindDouble(7, value.getFuelVolume());
    stmt.bindDouble(8, value.getFuelConsumption());
    stmt.bindLong(9, value.getUniqueId());
  }

  /**
   * Columns are looked up by name, so a query may select only some of them: a missing column
   * gives null, 0 or false.
   */
  private FuelEstimationDrivingContext __entityCursorConverter(final Cursor _cursor) {
    final int _indexItinId = _cursor.getColumnIndex("itinId");
    final String _tmpItinId = _indexItinId == -1 || _cursor.isNull(_indexItinId) ? null : _cursor.getString(_indexItinId);
    final int _indexContextId = _cursor.getColumnIndex("contextId");
    // contextId and the six measures have no NULL check, only the missing-column case that gives
    // 0.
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
    // uniqueId is read as a long and is not a constructor argument.
    final int _indexUniqueId = _cursor.getColumnIndex("uniqueId");
    final long _tmpUniqueId = _indexUniqueId == -1 ? 0 : _cursor.getLong(_indexUniqueId);
    // The constructor takes the eight other columns in column order; uniqueId is applied
    // afterwards with setUniqueId.
    final FuelEstimationDrivingContext _item = new FuelEstimationDrivingContext(_tmpItinId,_tmpContextId,_tmpDistance,_tmpDuration,_tmpCo2Mass,_tmpCo2Emission,_tmpFuelVolume,_tmpFuelConsumption);
    _item.setUniqueId(_tmpUniqueId);
    return _item;
  }
}
