/*
 * Persists AdvancedEnergyEstimation rows through Room, implementing AdvancedEnergyEstimationDao
 * over a single RoomDatabase. Rows are keyed by a long uniqueId: insert turns an id of 0 into
 * NULL, while delete and update both match on the id as given. Each write runs one prepared
 * adapter inside its own transaction. Reads map caller-supplied queries back to objects column by
 * column, and columns the query did not select fall back to defaults. uniqueId is not a
 * constructor argument, so the reader builds the object first and sets the id afterward.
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

import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdvancedEnergyEstimationDao_Impl extends AdvancedEnergyEstimationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AdvancedEnergyEstimation> __insertionAdapterOfAdvancedEnergyEstimation;

  private final EntityDeletionOrUpdateAdapter<AdvancedEnergyEstimation> __deletionAdapterOfAdvancedEnergyEstimation;

  private final EntityDeletionOrUpdateAdapter<AdvancedEnergyEstimation> __updateAdapterOfAdvancedEnergyEstimation;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public AdvancedEnergyEstimationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) stores a bound uniqueId of 0 as NULL instead of 0, which leaves the key for
    // SQLite to fill when that column is its integer primary key. Any other id is written as given
    // and, through OR REPLACE, replaces a row that clashes with it.
    this.__insertionAdapterOfAdvancedEnergyEstimation = new EntityInsertionAdapter<AdvancedEnergyEstimation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AdvancedEnergyEstimation` (`itinId`,`contextId`,`distance`,`duration`,`energy`,`energyOpti`,`energyConsumption`,`energyOptiConsumption`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedEnergyEstimation value) {
        // Only itinId can be null. The numeric fields are primitives bound directly: contextId as
        // a long and the six measures as doubles.
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindDouble(5, value.getEnergy());
        stmt.bindDouble(6, value.getEnergyOpti());
        stmt.bindDouble(7, value.getEnergyConsumption());
        stmt.bindDouble(8, value.getEnergyOptiConsumption());
        // Example: uniqueId 0 reaches nullif and becomes NULL; uniqueId 42 is stored as 42 and
        // replaces any row already keyed 42.
        stmt.bindLong(9, value.getUniqueId());
      }
    };
    // Deletion is by uniqueId only. An entity still holding id 0 matches no row written by the
    // insert adapter, because that adapter never stores 0.
    this.__deletionAdapterOfAdvancedEnergyEstimation = new EntityDeletionOrUpdateAdapter<AdvancedEnergyEstimation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AdvancedEnergyEstimation` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedEnergyEstimation value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__updateAdapterOfAdvancedEnergyEstimation = new EntityDeletionOrUpdateAdapter<AdvancedEnergyEstimation>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 9 and 10 both take uniqueId, so the row is found by its key and the key is
        // rewritten to itself. There is no nullif here, so an id of 0 is compared as 0 and updates
        // nothing unless a row really holds 0.
        return "UPDATE OR REPLACE `AdvancedEnergyEstimation` SET `itinId` = ?,`contextId` = ?,`distance` = ?,`duration` = ?,`energy` = ?,`energyOpti` = ?,`energyConsumption` = ?,`energyOptiConsumption` = ?,`uniqueId` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedEnergyEstimation value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindDouble(5, value.getEnergy());
        stmt.bindDouble(6, value.getEnergyOpti());
        stmt.bindDouble(7, value.getEnergyConsumption());
        stmt.bindDouble(8, value.getEnergyOptiConsumption());
        stmt.bindLong(9, value.getUniqueId());
        stmt.bindLong(10, value.getUniqueId());
      }
    };
    // This shared DELETE uses an unquoted lowercase name, which SQLite resolves to the
    // AdvancedEnergyEstimation table because table names ignore case.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM advancedenergyestimation";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AdvancedEnergyEstimation entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdvancedEnergyEstimation.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends AdvancedEnergyEstimation> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdvancedEnergyEstimation.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AdvancedEnergyEstimation entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAdvancedEnergyEstimation.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends AdvancedEnergyEstimation> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per element inside this transaction. An
      // element whose id matches no row simply deletes nothing.
      __deletionAdapterOfAdvancedEnergyEstimation.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AdvancedEnergyEstimation entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The WHERE clause uses the entity's own uniqueId, so at most the one row with that key is
      // changed.
      __updateAdapterOfAdvancedEnergyEstimation.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in finally after
    // endTransaction, so the shared statement is always handed back, even when the delete throws.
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
  public List<AdvancedEnergyEstimation> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller's query runs without copying the cursor and without cancellation. Closing in
    // finally frees the cursor whether mapping succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized from the row count, so an empty result returns an empty list rather than
      // null.
      final List<AdvancedEnergyEstimation> _result = new ArrayList<AdvancedEnergyEstimation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdvancedEnergyEstimation _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityAdvancedEnergyEstimation(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public AdvancedEnergyEstimation findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final AdvancedEnergyEstimation _result;
      // Only the first row is mapped. Extra rows are ignored, and no rows gives null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityAdvancedEnergyEstimation(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // The empty list means Room needs to supply no type converter for this DAO. No column here needs
  // one.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads the current row by column name. Any column absent from the query's result gets a
  // default: null for itinId, 0 for contextId and 0.0 for each of the six doubles. Example: SELECT
  // itinId, energy gives an object with only those two fields taken from the row.
  private AdvancedEnergyEstimation __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityAdvancedEnergyEstimation(
      Cursor cursor) {
    final AdvancedEnergyEstimation _result;
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfContextId = cursor.getColumnIndex("contextId");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfEnergy = cursor.getColumnIndex("energy");
    final int _cursorIndexOfEnergyOpti = cursor.getColumnIndex("energyOpti");
    final int _cursorIndexOfEnergyConsumption = cursor.getColumnIndex("energyConsumption");
    final int _cursorIndexOfEnergyOptiConsumption = cursor.getColumnIndex("energyOptiConsumption");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
    final String _tmpItinId;
    if (_cursorIndexOfItinId == -1) {
      _tmpItinId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfItinId)) {
        _tmpItinId = null;
      } else {
        _tmpItinId = cursor.getString(_cursorIndexOfItinId);
      }
    }
    final int _tmpContextId;
    if (_cursorIndexOfContextId == -1) {
      _tmpContextId = 0;
    } else {
      _tmpContextId = cursor.getInt(_cursorIndexOfContextId);
    }
    final double _tmpDistance;
    if (_cursorIndexOfDistance == -1) {
      _tmpDistance = 0.0;
    } else {
      _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
    }
    final double _tmpDuration;
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0.0;
    } else {
      _tmpDuration = cursor.getDouble(_cursorIndexOfDuration);
    }
    final double _tmpEnergy;
    if (_cursorIndexOfEnergy == -1) {
      _tmpEnergy = 0.0;
    } else {
      _tmpEnergy = cursor.getDouble(_cursorIndexOfEnergy);
    }
    final double _tmpEnergyOpti;
    if (_cursorIndexOfEnergyOpti == -1) {
      _tmpEnergyOpti = 0.0;
    } else {
      _tmpEnergyOpti = cursor.getDouble(_cursorIndexOfEnergyOpti);
    }
    final double _tmpEnergyConsumption;
    if (_cursorIndexOfEnergyConsumption == -1) {
      _tmpEnergyConsumption = 0.0;
    } else {
      _tmpEnergyConsumption = cursor.getDouble(_cursorIndexOfEnergyConsumption);
    }
    final double _tmpEnergyOptiConsumption;
    if (_cursorIndexOfEnergyOptiConsumption == -1) {
      _tmpEnergyOptiConsumption = 0.0;
    } else {
      _tmpEnergyOptiConsumption = cursor.getDouble(_cursorIndexOfEnergyOptiConsumption);
    }
    // The constructor has no id parameter, so the object is built from the eight value columns
    // first.
    _result = new AdvancedEnergyEstimation(_tmpItinId,_tmpContextId,_tmpDistance,_tmpDuration,_tmpEnergy,_tmpEnergyOpti,_tmpEnergyConsumption,_tmpEnergyOptiConsumption);
    // uniqueId is set only when the query selected that column. Otherwise the object keeps the id
    // its constructor set, which then need not match any stored row for later delete or update
    // calls.
    if (_cursorIndexOfUniqueId != -1) {
      final long _tmpUniqueId;
      _tmpUniqueId = cursor.getLong(_cursorIndexOfUniqueId);
      _result.setUniqueId(_tmpUniqueId);
    }
    return _result;
  }
}
