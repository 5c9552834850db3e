/*
 * Stores Vehicle entities in a Room-managed SQLite table named Vehicle and reads them back as
 * objects. The constructor builds one insertion, one deletion and one update adapter plus one
 * shared delete-all statement, and each holds a fixed SQL string. The adapters' bind routines map
 * Vehicle getters to numbered placeholders. Each write method wraps its adapter call in a database
 * transaction. The read methods run a query supplied by the caller and turn each cursor row into a
 * Vehicle through a private converter that tolerates missing columns. Beacon and Bluetooth values
 * are flattened into prefixed columns, and they are rebuilt on read only when at least one of
 * their columns holds a value.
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
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.Bluetooth;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implements the abstract VehicleDao against one RoomDatabase. Each overridden DAO method first
 * asserts it is not running inside a suspending transaction, then does its work on __db.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleDao_Impl extends VehicleDao {
  // Database that every transaction, adapter and query in this class runs against. It is given
  // once in the constructor.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement. A vehicle whose key clashes with a stored
  // row replaces that row instead of failing.
  private final EntityInsertionAdapter<Vehicle> __insertionAdapterOfVehicle;

  // Deletes by vehicleId only; no other field of the passed Vehicle affects which row goes.
  private final EntityDeletionOrUpdateAdapter<Vehicle> __deletionAdapterOfVehicle;

  // Rewrites every column of the row whose vehicleId matches the entity's own id.
  private final EntityDeletionOrUpdateAdapter<Vehicle> __updateAdapterOfVehicle;

  // Delete-all statement used by clearTable. It is acquired and released around each call so it
  // can be reused.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Adapters and the shared statement are created once here and reused by every later call.
  // Creating this object runs no SQL.
  public VehicleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicle = new EntityInsertionAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // Thirty-two columns and thirty-two placeholders. The column order here fixes the index
        // each value must use in bind below, so a new column needs a matching bind index.
        return "INSERT OR REPLACE INTO `Vehicle` (`vehicleId`,`name`,`brand`,`model`,`version`,`year`,`typeIndex`,`engineIndex`,`power`,`mass`,`consumption`,`autoGearboxNumber`,`engineDisplacement`,`gearboxIndex`,`dqIndex`,`frontTireSize`,`rearTireSize`,`length`,`width`,`height`,`engineCylinderNb`,`driveWheels`,`detectionMode`,`liteConfig`,`ptac`,`extraData`,`Beacon_proximityUuid`,`Beacon_major`,`Beacon_minor`,`Beacon_code`,`Bluetooth_macAddress`,`Bluetooth_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        // Nullable text fields bind SQL NULL explicitly when the getter returns null. Only
        // non-null values reach bindString.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVersion());
        }
        if (value.getYear() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getYear());
        }
        // Primitive fields are bound directly, so these columns never receive NULL from this
        // adapter. The int values widen to long for bindLong.
        stmt.bindLong(7, value.getTypeIndex());
        stmt.bindLong(8, value.getEngineIndex());
        stmt.bindDouble(9, value.getPower());
        stmt.bindDouble(10, value.getMass());
        stmt.bindDouble(11, value.getConsumption());
        stmt.bindLong(12, value.getAutoGearboxNumber());
        stmt.bindDouble(13, value.getEngineDisplacement());
        stmt.bindLong(14, value.getGearboxIndex());
        if (value.getDqIndex() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDqIndex());
        }
        if (value.getFrontTireSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFrontTireSize());
        }
        if (value.getRearTireSize() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRearTireSize());
        }
        // Length, width and height are boxed Doubles, unlike power or mass, so a missing
        // measurement is stored as NULL rather than 0.
        if (value.getLength() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getLength());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getHeight());
        }
        stmt.bindLong(21, value.getEngineCylinderNb());
        stmt.bindLong(22, value.getDriveWheels());
        final Integer _tmp;
        // The detection mode is stored as the integer the converter returns, and a null result
        // becomes NULL in column 23.
        _tmp = Converters.INSTANCE.detectionModeToValue(value.getDetectionMode());
        if (_tmp == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp);
        }
        final int _tmp_1;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The reader treats any
        // non-zero value as true.
        _tmp_1 = value.getLiteConfig() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        if (value.getPtac() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.getPtac());
        }
        final String _tmp_2;
        // The extraData map is serialized by the converter into one text column, and a null
        // serialization is stored as NULL.
        _tmp_2 = Converters.INSTANCE.mapToString(value.getExtraData());
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_2);
        }
        // An absent Beacon sets all four Beacon_ columns to NULL, which is the state the reader
        // maps back to a null beacon. A present beacon always writes its major and minor numbers,
        // so it reads back as non-null even when its uuid and code are both null.
        final Beacon _tmpBeacon = value.getBeacon();
        if (_tmpBeacon != null) {
          if (_tmpBeacon.getProximityUuid() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpBeacon.getProximityUuid());
          }
          stmt.bindLong(28, _tmpBeacon.getMajor());
          stmt.bindLong(29, _tmpBeacon.getMinor());
          if (_tmpBeacon.getCode() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpBeacon.getCode());
          }
        } else {
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
        // Same flattening for Bluetooth: a null Bluetooth leaves both prefixed columns NULL, and
        // the reader then restores it as null.
        final Bluetooth _tmpBluetooth = value.getBluetooth();
        if (_tmpBluetooth != null) {
          if (_tmpBluetooth.getMacAddress() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpBluetooth.getMacAddress());
          }
          if (_tmpBluetooth.getName() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpBluetooth.getName());
          }
        } else {
          stmt.bindNull(31);
          stmt.bindNull(32);
        }
      }
    };
    this.__deletionAdapterOfVehicle = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound. If the vehicleId is null, the comparison `= NULL` is never true
        // in SQL, so no row is deleted.
        return "DELETE FROM `Vehicle` WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
      }
    };
    this.__updateAdapterOfVehicle = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // Thirty-three parameters: thirty-two SET values in the insert column order, then the key
        // for the WHERE clause. OR REPLACE resolves a constraint clash by removing the conflicting
        // row.
        return "UPDATE OR REPLACE `Vehicle` SET `vehicleId` = ?,`name` = ?,`brand` = ?,`model` = ?,`version` = ?,`year` = ?,`typeIndex` = ?,`engineIndex` = ?,`power` = ?,`mass` = ?,`consumption` = ?,`autoGearboxNumber` = ?,`engineDisplacement` = ?,`gearboxIndex` = ?,`dqIndex` = ?,`frontTireSize` = ?,`rearTireSize` = ?,`length` = ?,`width` = ?,`height` = ?,`engineCylinderNb` = ?,`driveWheels` = ?,`detectionMode` = ?,`liteConfig` = ?,`ptac` = ?,`extraData` = ?,`Beacon_proximityUuid` = ?,`Beacon_major` = ?,`Beacon_minor` = ?,`Beacon_code` = ?,`Bluetooth_macAddress` = ?,`Bluetooth_name` = ? WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        // Indices 1 to 32 repeat the insertion adapter's binding exactly. A change to one bind
        // routine must be copied to the other.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVersion());
        }
        if (value.getYear() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getYear());
        }
        stmt.bindLong(7, value.getTypeIndex());
        stmt.bindLong(8, value.getEngineIndex());
        stmt.bindDouble(9, value.getPower());
        stmt.bindDouble(10, value.getMass());
        stmt.bindDouble(11, value.getConsumption());
        stmt.bindLong(12, value.getAutoGearboxNumber());
        stmt.bindDouble(13, value.getEngineDisplacement());
        stmt.bindLong(14, value.getGearboxIndex());
        if (value.getDqIndex() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDqIndex());
        }
        if (value.getFrontTireSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFrontTireSize());
        }
        if (value.getRearTireSize() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRearTireSize());
        }
        if (value.getLength() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getLength());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getHeight());
        }
        stmt.bindLong(21, value.getEngineCylinderNb());
        stmt.bindLong(22, value.getDriveWheels());
        final Integer _tmp;
        _tmp = Converters.INSTANCE.detectionModeToValue(value.getDetectionMode());
        if (_tmp == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.getLiteConfig() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        if (value.getPtac() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.getPtac());
        }
        final String _tmp_2;
        _tmp_2 = Converters.INSTANCE.mapToString(value.getExtraData());
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_2);
        }
        final Beacon _tmpBeacon = value.getBeacon();
        if (_tmpBeacon != null) {
          if (_tmpBeacon.getProximityUuid() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpBeacon.getProximityUuid());
          }
          stmt.bindLong(28, _tmpBeacon.getMajor());
          stmt.bindLong(29, _tmpBeacon.getMinor());
          if (_tmpBeacon.getCode() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpBeacon.getCode());
          }
        } else {
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
        final Bluetooth _tmpBluetooth = value.getBluetooth();
        if (_tmpBluetooth != null) {
          if (_tmpBluetooth.getMacAddress() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpBluetooth.getMacAddress());
          }
          if (_tmpBluetooth.getName() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpBluetooth.getName());
          }
        } else {
          stmt.bindNull(31);
          stmt.bindNull(32);
        }
        // The same vehicleId fills both SET and WHERE, so update only touches a row already stored
        // under the entity's current id. It cannot move a row to a new key.
        if (value.getVehicleId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVehicleId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite compares table names without regard to case, so this lowercase name targets the
        // same Vehicle table as the adapters.
        final String _query = "DELETE FROM vehicle";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Vehicle entity) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Vehicle> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Vehicle entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded. Deleting a vehicle that is not stored
      // completes without error.
      __deletionAdapterOfVehicle.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Vehicle> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every listed vehicle is deleted inside the single transaction opened above, so the batch
      // commits or rolls back as a unit.
      __deletionAdapterOfVehicle.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Vehicle entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no stored row changes nothing. Update never inserts a row.
      __updateAdapterOfVehicle.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only in the finally
    // block. It therefore returns to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement stays held until the commit or
      // rollback has finished.
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<Vehicle> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized from the row count up front. A query matching no rows returns an empty
      // list, never null.
      final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Vehicle _item;
        // Each row goes through the converter, which looks up every column index again by name for
        // that row.
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicle(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so an exception thrown while converting a row does not
      // leave it open.
      _cursor.close();
    }
  }

  @Override
  public Vehicle findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Vehicle _result;
      // Only the first row is read, and any further rows are ignored. No rows gives a null result
      // rather than an exception.
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicle(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reports no converter classes to supply. The Converters calls in this class go through its
  // static INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds a Vehicle from the cursor's current row. Columns are found by name, and a column absent
  // from the result (index -1) is skipped, so that field keeps whatever the Vehicle constructor
  // set. Only vehicleId goes through the constructor; every other field is applied through a
  // setter.
  private Vehicle __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicle(
      final Cursor cursor) {
    // getColumnIndex returns -1 for a column the query did not select, and each block below tests
    // for that before reading.
    final int vehicleIdIndex = cursor.getColumnIndex("vehicleId");
    final int nameIndex = cursor.getColumnIndex("name");
    final int brandIndex = cursor.getColumnIndex("brand");
    final int modelIndex = cursor.getColumnIndex("model");
    final int versionIndex = cursor.getColumnIndex("version");
    final int yearIndex = cursor.getColumnIndex("year");
    final int typeIndexIndex = cursor.getColumnIndex("typeIndex");
    final int engineIndexIndex = cursor.getColumnIndex("engineIndex");
    final int powerIndex = cursor.getColumnIndex("power");
    final int massIndex = cursor.getColumnIndex("mass");
    final int consumptionIndex = cursor.getColumnIndex("consumption");
    final int autoGearboxNumberIndex = cursor.getColumnIndex("autoGearboxNumber");
    final int engineDisplacementIndex = cursor.getColumnIndex("engineDisplacement");
    final int gearboxIndexIndex = cursor.getColumnIndex("gearboxIndex");
    final int dqIndexIndex = cursor.getColumnIndex("dqIndex");
    final int frontTireSizeIndex = cursor.getColumnIndex("frontTireSize");
    final int rearTireSizeIndex = cursor.getColumnIndex("rearTireSize");
    final int lengthIndex = cursor.getColumnIndex("length");
    final int widthIndex = cursor.getColumnIndex("width");
    final int heightIndex = cursor.getColumnIndex("height");
    final int engineCylinderNbIndex = cursor.getColumnIndex("engineCylinderNb");
    final int driveWheelsIndex = cursor.getColumnIndex("driveWheels");
    final int detectionModeIndex = cursor.getColumnIndex("detectionMode");
    final int liteConfigIndex = cursor.getColumnIndex("liteConfig");
    final int ptacIndex = cursor.getColumnIndex("ptac");
    final int extraDataIndex = cursor.getColumnIndex("extraData");
    final int beaconProximityUuidIndex = cursor.getColumnIndex("Beacon_proximityUuid");
    final int beaconMajorIndex = cursor.getColumnIndex("Beacon_major");
    final int beaconMinorIndex = cursor.getColumnIndex("Beacon_minor");
    final int beaconCodeIndex = cursor.getColumnIndex("Beacon_code");
    final int bluetoothMacAddressIndex = cursor.getColumnIndex("Bluetooth_macAddress");
    final int bluetoothNameIndex = cursor.getColumnIndex("Bluetooth_name");
    final String _tmpVehicleId;
    // A missing vehicleId column gives a null id, the same as a NULL value in that column.
    if (vehicleIdIndex == -1) {
      _tmpVehicleId = null;
    } else {
      if (cursor.isNull(vehicleIdIndex)) {
        _tmpVehicleId = null;
      } else {
        _tmpVehicleId = cursor.getString(vehicleIdIndex);
      }
    }
    final Beacon _tmpBeacon;
    // A Beacon is built when any one of its four columns exists and is non-NULL. For example, a
    // row with Beacon_major 5 and the other three NULL yields a Beacon with major 5. A row with
    // all four NULL yields a null beacon.
    if (((beaconProximityUuidIndex != -1 && !cursor.isNull(beaconProximityUuidIndex))) || ((beaconMajorIndex != -1 && !cursor.isNull(beaconMajorIndex))) || ((beaconMinorIndex != -1 && !cursor.isNull(beaconMinorIndex))) || ((beaconCodeIndex != -1 && !cursor.isNull(beaconCodeIndex)))) {
      final String _tmpProximityUuid;
      if (beaconProximityUuidIndex == -1) {
        _tmpProximityUuid = null;
      } else {
        if (cursor.isNull(beaconProximityUuidIndex)) {
          _tmpProximityUuid = null;
        } else {
          _tmpProximityUuid = cursor.getString(beaconProximityUuidIndex);
        }
      }
      final int _tmpMajor;
      if (beaconMajorIndex == -1) {
        // A missing major column falls back to 0 because the field is a primitive int.
        _tmpMajor = 0;
      } else {
        _tmpMajor = cursor.getInt(beaconMajorIndex);
      }
      final int _tmpMinor;
      if (beaconMinorIndex == -1) {
        _tmpMinor = 0;
      } else {
        _tmpMinor = cursor.getInt(beaconMinorIndex);
      }
      final String _tmpCode;
      if (beaconCodeIndex == -1) {
        _tmpCode = null;
      } else {
        if (cursor.isNull(beaconCodeIndex)) {
          _tmpCode = null;
        } else {
          _tmpCode = cursor.getString(beaconCodeIndex);
        }
      }
      _tmpBeacon = new Beacon(_tmpProximityUuid,_tmpMajor,_tmpMinor,_tmpCode);
    } else {
      _tmpBeacon = null;
    }
    final Bluetooth _tmpBluetooth;
    // Bluetooth follows the same rule over its two columns: one non-NULL value is enough to create
    // the object.
    if (((bluetoothMacAddressIndex != -1 && !cursor.isNull(bluetoothMacAddressIndex))) || ((bluetoothNameIndex != -1 && !cursor.isNull(bluetoothNameIndex)))) {
      final String _tmpMacAddress;
      if (bluetoothMacAddressIndex == -1) {
        _tmpMacAddress = null;
      } else {
        if (cursor.isNull(bluetoothMacAddressIndex)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = cursor.getString(bluetoothMacAddressIndex);
        }
      }
      final String _tmpName;
      if (bluetoothNameIndex == -1) {
        _tmpName = null;
      } else {
        if (cursor.isNull(bluetoothNameIndex)) {
          _tmpName = null;
        } else {
          _tmpName = cursor.getString(bluetoothNameIndex);
        }
      }
      // Any Bluetooth column that is NULL while the other is set becomes a null field inside the
      // rebuilt object.
      _tmpBluetooth = new Bluetooth(_tmpMacAddress,_tmpName);
    } else {
      _tmpBluetooth = null;
    }
    // From here on, each field is set only if its column was selected. A partial projection
    // therefore returns a partly filled Vehicle rather than failing.
    final Vehicle _entity = new Vehicle(_tmpVehicleId);
    if (nameIndex != -1) {
      final String _tmpName_1;
      if (cursor.isNull(nameIndex)) {
        _tmpName_1 = null;
      } else {
        _tmpName_1 = cursor.getString(nameIndex);
      }
      _entity.setName(_tmpName_1);
    }
    if (brandIndex != -1) {
      final String _tmpBrand;
      if (cursor.isNull(brandIndex)) {
        _tmpBrand = null;
      } else {
        _tmpBrand = cursor.getString(brandIndex);
      }
      _entity.setBrand(_tmpBrand);
    }
    if (modelIndex != -1) {
      final String _tmpModel;
      if (cursor.isNull(modelIndex)) {
        _tmpModel = null;
      } else {
        _tmpModel = cursor.getString(modelIndex);
      }
      _entity.setModel(_tmpModel);
    }
    if (versionIndex != -1) {
      final String _tmpVersion;
      if (cursor.isNull(versionIndex)) {
        _tmpVersion = null;
      } else {
        _tmpVersion = cursor.getString(versionIndex);
      }
      _entity.setVersion(_tmpVersion);
    }
    if (yearIndex != -1) {
      final String _tmpYear;
      if (cursor.isNull(yearIndex)) {
        _tmpYear = null;
      } else {
        _tmpYear = cursor.getString(yearIndex);
      }
      _entity.setYear(_tmpYear);
    }
    // Primitive int and double columns are read with no NULL check, unlike the nullable text and
    // Double columns.
    if (typeIndexIndex != -1) {
      final int _tmpTypeIndex;
      _tmpTypeIndex = cursor.getInt(typeIndexIndex);
      _entity.setTypeIndex(_tmpTypeIndex);
    }
    if (engineIndexIndex != -1) {
      final int _tmpEngineIndex;
      _tmpEngineIndex = cursor.getInt(engineIndexIndex);
      _entity.setEngineIndex(_tmpEngineIndex);
    }
    if (powerIndex != -1) {
      final double _tmpPower;
      _tmpPower = cursor.getDouble(powerIndex);
      _entity.setPower(_tmpPower);
    }
    if (massIndex != -1) {
      final double _tmpMass;
      _tmpMass = cursor.getDouble(massIndex);
      _entity.setMass(_tmpMass);
    }
    if (consumptionIndex != -1) {
      final double _tmpConsumption;
      _tmpConsumption = cursor.getDouble(consumptionIndex);
      _entity.setConsumption(_tmpConsumption);
    }
    if (autoGearboxNumberIndex != -1) {
      final int _tmpAutoGearboxNumber;
      _tmpAutoGearboxNumber = cursor.getInt(autoGearboxNumberIndex);
      _entity.setAutoGearboxNumber(_tmpAutoGearboxNumber);
    }
    if (engineDisplacementIndex != -1) {
      final double _tmpEngineDisplacement;
      _tmpEngineDisplacement = cursor.getDouble(engineDisplacementIndex);
      _entity.setEngineDisplacement(_tmpEngineDisplacement);
    }
    if (gearboxIndexIndex != -1) {
      final int _tmpGearboxIndex;
      _tmpGearboxIndex = cursor.getInt(gearboxIndexIndex);
      _entity.setGearboxIndex(_tmpGearboxIndex);
    }
    if (dqIndexIndex != -1) {
      final String _tmpDqIndex;
      if (cursor.isNull(dqIndexIndex)) {
        _tmpDqIndex = null;
      } else {
        _tmpDqIndex = cursor.getString(dqIndexIndex);
      }
      _entity.setDqIndex(_tmpDqIndex);
    }
    if (frontTireSizeIndex != -1) {
      final String _tmpFrontTireSize;
      if (cursor.isNull(frontTireSizeIndex)) {
        _tmpFrontTireSize = null;
      } else {
        _tmpFrontTireSize = cursor.getString(frontTireSizeIndex);
      }
      _entity.setFrontTireSize(_tmpFrontTireSize);
    }
    if (rearTireSizeIndex != -1) {
      final String _tmpRearTireSize;
      if (cursor.isNull(rearTireSizeIndex)) {
        _tmpRearTireSize = null;
      } else {
        _tmpRearTireSize = cursor.getString(rearTireSizeIndex);
      }
      _entity.setRearTireSize(_tmpRearTireSize);
    }
    // Boxed Double columns keep NULL as null, matching the way the adapters wrote a missing
    // measurement.
    if (lengthIndex != -1) {
      final Double _tmpLength;
      if (cursor.isNull(lengthIndex)) {
        _tmpLength = null;
      } else {
        _tmpLength = cursor.getDouble(lengthIndex);
      }
      _entity.setLength(_tmpLength);
    }
    if (widthIndex != -1) {
      final Double _tmpWidth;
      if (cursor.isNull(widthIndex)) {
        _tmpWidth = null;
      } else {
        _tmpWidth = cursor.getDouble(widthIndex);
      }
      _entity.setWidth(_tmpWidth);
    }
    if (heightIndex != -1) {
      final Double _tmpHeight;
      if (cursor.isNull(heightIndex)) {
        _tmpHeight = null;
      } else {
        _tmpHeight = cursor.getDouble(heightIndex);
      }
      _entity.setHeight(_tmpHeight);
    }
    if (engineCylinderNbIndex != -1) {
      final int _tmpEngineCylinderNb;
      _tmpEngineCylinderNb = cursor.getInt(engineCylinderNbIndex);
      _entity.setEngineCylinderNb(_tmpEngineCylinderNb);
    }
    if (driveWheelsIndex != -1) {
      final int _tmpDriveWheels;
      _tmpDriveWheels = cursor.getInt(driveWheelsIndex);
      _entity.setDriveWheels(_tmpDriveWheels);
    }
    if (detectionModeIndex != -1) {
      final Integer _tmp;
      if (cursor.isNull(detectionModeIndex)) {
        _tmp = null;
      } else {
        _tmp = cursor.getInt(detectionModeIndex);
      }
      // The converter receives null when the stored mode is NULL and decides itself what that maps
      // to.
      _entity.setDetectionMode(Converters.INSTANCE.valueToDetectionMode(_tmp));
    }
    if (liteConfigIndex != -1) {
      final boolean _tmpLiteConfig;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(liteConfigIndex);
      // Any non-zero value reads as true; for example, 1 gives true and 0 gives false.
      _tmpLiteConfig = _tmp_1 != 0;
      _entity.setLiteConfig(_tmpLiteConfig);
    }
    if (ptacIndex != -1) {
      final Double _tmpPtac;
      if (cursor.isNull(ptacIndex)) {
        _tmpPtac = null;
      } else {
        _tmpPtac = cursor.getDouble(ptacIndex);
      }
      _entity.setPtac(_tmpPtac);
    }
    if (extraDataIndex != -1) {
      final Map<String, String> _tmpExtraData;
      final String _tmp_2;
      if (cursor.isNull(extraDataIndex)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(extraDataIndex);
      }
      // stringToMap is called even when the column is NULL, with null as its input, and whatever
      // it returns is set on the entity.
      _tmpExtraData = Converters.INSTANCE.stringToMap(_tmp_2);
      _entity.setExtraData(_tmpExtraData);
    }
    // Beacon and Bluetooth are set last and set even when null, replacing any value the
    // constructor gave those fields.
    _entity.setBeacon(_tmpBeacon);
    _entity.setBluetooth(_tmpBluetooth);
    return _entity;
  }
}
