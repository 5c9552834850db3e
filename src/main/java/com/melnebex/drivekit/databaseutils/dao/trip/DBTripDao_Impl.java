/*
 * Maps DBTrip objects to rows of the DBTrip table, keyed by itinId, and implements the two trip
 * queries that DBTripDao declares. The constructor gives an EntityStore the 26 columns in binding
 * order with __bind, a key lambda and __entityCursorConverter, and getStore hands that store to
 * the HandWrittenDao base. findTrips and findOneTrip run inside the store's inTransaction: they
 * first read DBTrip rows with the inherited find or findOne, then pass them with the database,
 * cast to DriveKitDatabaseManager, to withRelations for the per-trip tables. Composite values pass
 * through Converters as JSON text, dates as Long timestamps.
 */
package com.melnebex.drivekit.databaseutils.dao.trip;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.dao.EntityStore;
import androidx.sqlite.db.SupportSQLiteQuery;
import com.google.gson.reflect.TypeToken;
import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.DriveKitDatabaseManager;
import com.melnebex.drivekit.databaseutils.entity.BrakeWear;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode;
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.EnergyEstimation;
import com.melnebex.drivekit.databaseutils.entity.EvaluationData;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.databaseutils.entity.Logbook;
import com.melnebex.drivekit.databaseutils.entity.ManeuverData;
import com.melnebex.drivekit.databaseutils.entity.Pollutants;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics;
import com.melnebex.drivekit.databaseutils.entity.TireWear;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Written by hand (the Room annotation processor is not run in this build); the writes and reads
 * go through EntityStore.
 * The trip's composite parts are stored as JSON text columns; its per-trip rows stay in
 * their own tables and are read back with it by findTrips and findOneTrip.
 */
public final class DBTripDao_Impl extends DBTripDao {
  /**
   * Used only to reach the DAOs of the related tables: findTrips and findOneTrip cast it to
   * DriveKitDatabaseManager, so the database passed in must be one, or the first of those calls
   * fails with ClassCastException.
   */
  private final RoomDatabase __db;

  /**
   * Created once in the constructor and returned by getStore.
   */
  private final EntityStore<DBTrip> __store;

  /**
   * Both fields are set here from the same database before any query can run, so the store and the
   * relation DAOs reached through __db work on one database.
   */
  public DBTripDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order here is the parameter order in __bind: itinId is 1 and safetyEventsSynced is
    // 26. A column added or moved must change in both places, and the key lambda must keep giving
    // itinId to match the key list.
    this.__store = new EntityStore<DBTrip>(__db, "DBTrip",
        Arrays.asList("itinId", "vehicleId", "unscored", "metaData", "startDate", "endDate", "departureCity", "departureAddress", "arrivalCity", "arrivalAddress", "tripStatistics", "transportationMode", "safety", "ecoDriving", "fuelEstimation", "driverDistraction", "tireWear", "brakeWear", "pollutants", "logbook", "speedingStatistics", "declaredTransportationMode", "maneuverData", "evaluationData", "energyEstimation", "safetyEventsSynced"),
        Arrays.asList("itinId"),
        DBTripDao_Impl::__bind, entity -> Arrays.<Object>asList(entity.getItinId()), this::__entityCursorConverter);
  }

  /**
   * The HandWrittenDao base takes its store from here, the field filled in the constructor.
   */
  @Override
  protected EntityStore<DBTrip> getStore() {
    return __store;
  }

  /**
   * Writes one trip into positions 1 to 26. Each string, date and JSON value is null-checked, so a
   * null becomes SQL NULL; the two booleans and transportationMode are bound directly, as 1 or 0
   * and as an int.
   */
  private static void __bind(SupportSQLiteStatement stmt, DBTrip value) {
    if (value.getItinId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getItinId());
    if (value.getVehicleId() == null) stmt.bindNull(2); else stmt.bindString(2, value.getVehicleId());
    stmt.bindLong(3, value.getUnscored() ? 1 : 0);
    // metaData and the fourteen composite parts below are turned into text by
    // Converters.INSTANCE.toJson; when that returns null the column is set to NULL.
    final String _tmp4 = Converters.INSTANCE.toJson(value.getMetaData());
    if (_tmp4 == null) stmt.bindNull(4); else stmt.bindString(4, _tmp4);
    // Start and end dates are stored as the Long that Converters.dateToTimestamp returns.
    final Long _tmp5 = Converters.dateToTimestamp(value.getStartDate());
    if (_tmp5 == null) stmt.bindNull(5); else stmt.bindLong(5, _tmp5);
    final Long _tmp6 = Converters.dateToTimestamp(value.getEndDate());
    if (_tmp6 == null) stmt.bindNull(6); else stmt.bindLong(6, _tmp6);
    // The four place texts are plain strings, bound as NULL when absent.
    if (value.getDepartureCity() == null) stmt.bindNull(7); else stmt.bindString(7, value.getDepartureCity());
    if (value.getDepartureAddress() == null) stmt.bindNull(8); else stmt.bindString(8, value.getDepartureAddress());
    if (value.getArrivalCity() == null) stmt.bindNull(9); else stmt.bindString(9, value.getArrivalCity());
    if (value.getArrivalAddress() == null) stmt.bindNull(10); else stmt.bindString(10, value.getArrivalAddress());
    final String _tmp11 = Converters.INSTANCE.toJson(value.getTripStatistics());
    if (_tmp11 == null) stmt.bindNull(11); else stmt.bindString(11, _tmp11);
    // transportationMode is a plain int column; when a query leaves it out it reads back as 0.
    stmt.bindLong(12, value.getTransportationMode());
    final String _tmp13 = Converters.INSTANCE.toJson(value.getSafety());
    if (_tmp13 == null) stmt.bindNull(13); else stmt.bindString(13, _tmp13);
    final String _tmp14 = Converters.INSTANCE.toJson(value.getEcoDriving());
    if (_tmp14 == null) stmt.bindNull(14); else stmt.bindString(14, _tmp14);
    final String _tmp15 = Converters.INSTANCE.toJson(value.getFuelEstimation());
    if (_tmp15 == null) stmt.bindNull(15); else stmt.bindString(15, _tmp15);
    final String _tmp16 = Converters.INSTANCE.toJson(value.getDriverDistraction());
    if (_tmp16 == null) stmt.bindNull(16); else stmt.bindString(16, _tmp16);
    final String _tmp17 = Converters.INSTANCE.toJson(value.getTireWear());
    if (_tmp17 == null) stmt.bindNull(17); else stmt.bindString(17, _tmp17);
    final String _tmp18 = Converters.INSTANCE.toJson(value.getBrakeWear());
    if (_tmp18 == null) stmt.bindNull(18); else stmt.bindString(18, _tmp18);
    final String _tmp19 = Converters.INSTANCE.toJson(value.getPollutants());
    if (_tmp19 == null) stmt.bindNull(19); else stmt.bindString(19, _tmp19);
    final String _tmp20 = Converters.INSTANCE.toJson(value.getLogbook());
    if (_tmp20 == null) stmt.bindNull(20); else stmt.bindString(20, _tmp20);
    final String _tmp21 = Converters.INSTANCE.toJson(value.getSpeedingStatistics());
    if (_tmp21 == null) stmt.bindNull(21); else stmt.bindString(21, _tmp21);
    final String _tmp22 = Converters.INSTANCE.toJson(value.getDeclaredTransportationMode());
    if (_tmp22 == null) stmt.bindNull(22); else stmt.bindString(22, _tmp22);
    final String _tmp23 = Converters.INSTANCE.toJson(value.getManeuverData());
    if (_tmp23 == null) stmt.bindNull(23); else stmt.bindString(23, _tmp23);
    final String _tmp24 = Converters.INSTANCE.toJson(value.getEvaluationData());
    if (_tmp24 == null) stmt.bindNull(24); else stmt.bindString(24, _tmp24);
    final String _tmp25 = Converters.INSTANCE.toJson(value.getEnergyEstimation());
    if (_tmp25 == null) stmt.bindNull(25); else stmt.bindString(25, _tmp25);
    // safetyEventsSynced is bound as 1 or 0; the reader takes any non-zero value as true.
    stmt.bindLong(26, value.getSafetyEventsSynced() ? 1 : 0);
  }

  /**
   * The caller's query must return DBTrip columns; the inherited find turns each row into a DBTrip
   * before the relations are attached.
   */
  @Override
  public List<TripWithRelations> findTrips(final SupportSQLiteQuery query) {
    // The trip query and the eight relation queries run in one store transaction, so the related
    // lists are read from the same state as the trips they belong to; a query with no trips skips
    // every relation query and returns an empty list.
    return __store.inTransaction(() -> withRelations((DriveKitDatabaseManager) __db, find(query)));
  }

  /**
   * Single-trip form of findTrips, using the inherited findOne for the DBTrip row.
   */
  @Override
  public TripWithRelations findOneTrip(final SupportSQLiteQuery query) {
    // findOne runs first; a null trip returns null at once without reading any relation table.
    return __store.inTransaction(() -> {
      final DBTrip _trip = findOne(query);
      // withRelations returns one entry per input trip, so the one-element list always yields
      // exactly one result at index 0.
      return _trip == null ? null : withRelations((DriveKitDatabaseManager) __db, Collections.singletonList(_trip)).get(0);
    });
  }

  /**
   * Columns are looked up by name, so a query may select only some of them: a missing column
   * gives null, 0 or false.
   */
  private DBTrip __entityCursorConverter(final Cursor _cursor) {
    final int _indexItinId = _cursor.getColumnIndex("itinId");
    final String _tmpItinId = _indexItinId == -1 || _cursor.isNull(_indexItinId) ? null : _cursor.getString(_indexItinId);
    final int _indexVehicleId = _cursor.getColumnIndex("vehicleId");
    final String _tmpVehicleId = _indexVehicleId == -1 || _cursor.isNull(_indexVehicleId) ? null : _cursor.getString(_indexVehicleId);
    final int _indexUnscored = _cursor.getColumnIndex("unscored");
    // unscored is true for any non-zero stored value and false when the column is absent, the same
    // rule as safetyEventsSynced.
    final boolean _tmpUnscored = _indexUnscored != -1 && _cursor.getInt(_indexUnscored) != 0;
    final int _indexMetaData = _cursor.getColumnIndex("metaData");
    // Gson's TypeToken subclass keeps the generic type HashMap<String, String>, which erasure
    // would otherwise lose, so fromJson can build the map with String keys and values; the other
    // JSON columns pass their type the same way.
    final HashMap<String, String> _tmpMetaData = Converters.INSTANCE.fromJson(_indexMetaData == -1 || _cursor.isNull(_indexMetaData) ? null : _cursor.getString(_indexMetaData), new TypeToken<HashMap<String, String>>() {}.getType());
    final int _indexStartDate = _cursor.getColumnIndex("startDate");
    // Dates come from Converters.fromTimestamp, which is given null when the column is absent or
    // NULL.
    final Date _tmpStartDate = Converters.fromTimestamp(_indexStartDate == -1 || _cursor.isNull(_indexStartDate) ? null : _cursor.getLong(_indexStartDate));
    final int _indexEndDate = _cursor.getColumnIndex("endDate");
    final Date _tmpEndDate = Converters.fromTimestamp(_indexEndDate == -1 || _cursor.isNull(_indexEndDate) ? null : _cursor.getLong(_indexEndDate));
    final int _indexDepartureCity = _cursor.getColumnIndex("departureCity");
    final String _tmpDepartureCity = _indexDepartureCity == -1 || _cursor.isNull(_indexDepartureCity) ? null : _cursor.getString(_indexDepartureCity);
    final int _indexDepartureAddress = _cursor.getColumnIndex("departureAddress");
    final String _tmpDepartureAddress = _indexDepartureAddress == -1 || _cursor.isNull(_indexDepartureAddress) ? null : _cursor.getString(_indexDepartureAddress);
    final int _indexArrivalCity = _cursor.getColumnIndex("arrivalCity");
    final String _tmpArrivalCity = _indexArrivalCity == -1 || _cursor.isNull(_indexArrivalCity) ? null : _cursor.getString(_indexArrivalCity);
    final int _indexArrivalAddress = _cursor.getColumnIndex("arrivalAddress");
    final String _tmpArrivalAddress = _indexArrivalAddress == -1 || _cursor.isNull(_indexArrivalAddress) ? null : _cursor.getString(_indexArrivalAddress);
    final int _indexTripStatistics = _cursor.getColumnIndex("tripStatistics");
    // Each JSON column is passed as text, or as null when the column is absent or NULL, to
    // Converters.INSTANCE.fromJson together with the type to rebuild.
    final TripStatistics _tmpTripStatistics = Converters.INSTANCE.fromJson(_indexTripStatistics == -1 || _cursor.isNull(_indexTripStatistics) ? null : _cursor.getString(_indexTripStatistics), new TypeToken<TripStatistics>() {}.getType());
    final int _indexTransportationMode = _cursor.getColumnIndex("transportationMode");
    // Unlike the text columns, transportationMode has no NULL check, only the missing-column case
    // that gives 0.
    final int _tmpTransportationMode = _indexTransportationMode == -1 ? 0 : _cursor.getInt(_indexTransportationMode);
    final int _indexSafety = _cursor.getColumnIndex("safety");
    final Safety _tmpSafety = Converters.INSTANCE.fromJson(_indexSafety == -1 || _cursor.isNull(_indexSafety) ? null : _cursor.getString(_indexSafety), new TypeToken<Safety>() {}.getType());
    final int _indexEcoDriving = _cursor.getColumnIndex("ecoDriving");
    final EcoDriving _tmpEcoDriving = Converters.INSTANCE.fromJson(_indexEcoDriving == -1 || _cursor.isNull(_indexEcoDriving) ? null : _cursor.getString(_indexEcoDriving), new TypeToken<EcoDriving>() {}.getType());
    final int _indexFuelEstimation = _cursor.getColumnIndex("fuelEstimation");
    final FuelEstimation _tmpFuelEstimation = Converters.INSTANCE.fromJson(_indexFuelEstimation == -1 || _cursor.isNull(_indexFuelEstimation) ? null : _cursor.getString(_indexFuelEstimation), new TypeToken<FuelEstimation>() {}.getType());
    final int _indexDriverDistraction = _cursor.getColumnIndex("driverDistraction");
    final DriverDistraction _tmpDriverDistraction = Converters.INSTANCE.fromJson(_indexDriverDistraction == -1 || _cursor.isNull(_indexDriverDistraction) ? null : _cursor.getString(_indexDriverDistraction), new TypeToken<DriverDistraction>() {}.getType());
    final int _indexTireWear = _cursor.getColumnIndex("tireWear");
    final TireWear _tmpTireWear = Converters.INSTANCE.fromJson(_indexTireWear == -1 || _cursor.isNull(_indexTireWear) ? null : _cursor.getString(_indexTireWear), new TypeToken<TireWear>() {}.getType());
    final int _indexBrakeWear = _cursor.getColumnIndex("brakeWear");
    final BrakeWear _tmpBrakeWear = Converters.INSTANCE.fromJson(_indexBrakeWear == -1 || _cursor.isNull(_indexBrakeWear) ? null : _cursor.getString(_indexBrakeWear), new TypeToken<BrakeWear>() {}.getType());
    final int _indexPollutants = _cursor.getColumnIndex("pollutants");
    final Pollutants _tmpPollutants = Converters.INSTANCE.fromJson(_indexPollutants == -1 || _cursor.isNull(_indexPollutants) ? null : _cursor.getString(_indexPollutants), new TypeToken<Pollutants>() {}.getType());
    final int _indexLogbook = _cursor.getColumnIndex("logbook");
    final Logbook _tmpLogbook = Converters.INSTANCE.fromJson(_indexLogbook == -1 || _cursor.isNull(_indexLogbook) ? null : _cursor.getString(_indexLogbook), new TypeToken<Logbook>() {}.getType());
    final int _indexSpeedingStatistics = _cursor.getColumnIndex("speedingStatistics");
    final SpeedingStatistics _tmpSpeedingStatistics = Converters.INSTANCE.fromJson(_indexSpeedingStatistics == -1 || _cursor.isNull(_indexSpeedingStatistics) ? null : _cursor.getString(_indexSpeedingStatistics), new TypeToken<SpeedingStatistics>() {}.getType());
    final int _indexDeclaredTransportationMode = _cursor.getColumnIndex("declaredTransportationMode");
    final DeclaredTransportationMode _tmpDeclaredTransportationMode = Converters.INSTANCE.fromJson(_indexDeclaredTransportationMode == -1 || _cursor.isNull(_indexDeclaredTransportationMode) ? null : _cursor.getString(_indexDeclaredTransportationMode), new TypeToken<DeclaredTransportationMode>() {}.getType());
    final int _indexManeuverData = _cursor.getColumnIndex("maneuverData");
    final ManeuverData _tmpManeuverData = Converters.INSTANCE.fromJson(_indexManeuverData == -1 || _cursor.isNull(_indexManeuverData) ? null : _cursor.getString(_indexManeuverData), new TypeToken<ManeuverData>() {}.getType());
    final int _indexEvaluationData = _cursor.getColumnIndex("evaluationData");
    final EvaluationData _tmpEvaluationData = Converters.INSTANCE.fromJson(_indexEvaluationData == -1 || _cursor.isNull(_indexEvaluationData) ? null : _cursor.getString(_indexEvaluationData), new TypeToken<EvaluationData>() {}.getType());
    final int _indexEnergyEstimation = _cursor.getColumnIndex("energyEstimation");
    final EnergyEstimation _tmpEnergyEstimation = Converters.INSTANCE.fromJson(_indexEnergyEstimation == -1 || _cursor.isNull(_indexEnergyEstimation) ? null : _cursor.getString(_indexEnergyEstimation), new TypeToken<EnergyEstimation>() {}.getType());
    final int _indexSafetyEventsSynced = _cursor.getColumnIndex("safetyEventsSynced");
    final boolean _tmpSafetyEventsSynced = _indexSafetyEventsSynced != -1 && _cursor.getInt(_indexSafetyEventsSynced) != 0;
    // DBTrip takes only itinId in its constructor; every other column is applied through its
    // setter, in column order.
    final DBTrip _item = new DBTrip(_tmpItinId);
    _item.setVehicleId(_tmpVehicleId);
    _item.setUnscored(_tmpUnscored);
    _item.setMetaData(_tmpMetaData);
    _item.setStartDate(_tmpStartDate);
    _item.setEndDate(_tmpEndDate);
    _item.setDepartureCity(_tmpDepartureCity);
    _item.setDepartureAddress(_tmpDepartureAddress);
    _item.setArrivalCity(_tmpArrivalCity);
    _item.setArrivalAddress(_tmpArrivalAddress);
    _item.setTripStatistics(_tmpTripStatistics);
    _item.setTransportationMode(_tmpTransportationMode);
    _item.setSafety(_tmpSafety);
    _item.setEcoDriving(_tmpEcoDriving);
    _item.setFuelEstimation(_tmpFuelEstimation);
    _item.setDriverDistraction(_tmpDriverDistraction);
    _item.setTireWear(_tmpTireWear);
    _item.setBrakeWear(_tmpBrakeWear);
    _item.setPollutants(_tmpPollutants);
    _item.setLogbook(_tmpLogbook);
    _item.setSpeedingStatistics(_tmpSpeedingStatistics);
    _item.setDeclaredTransportationMode(_tmpDeclaredTransportationMode);
    _item.setManeuverData(_tmpManeuverData);
    _item.setEvaluationData(_tmpEvaluationData);
    _item.setEnergyEstimation(_tmpEnergyEstimation);
    _item.setSafetyEventsSynced(_tmpSafetyEventsSynced);
    return _item;
  }
}
