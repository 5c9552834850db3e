/*
 * Maps SafetyEvent objects to and from rows of the SafetyEvent table through Room. Inserts,
 * deletions and updates each go through a prebuilt adapter whose bind method copies the entity's
 * getters into numbered placeholders, and each call runs inside a transaction opened for it alone.
 * Reads accept any caller-built query over the table and convert each cursor row with one private
 * mapper that tolerates missing columns. The table is emptied through a single reusable delete
 * statement.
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

import com.melnebex.drivekit.databaseutils.entity.SafetyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SafetyEventDao_Impl extends SafetyEventDao {
  // Every write method opens and ends its transaction on this database, and every read queries it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SafetyEvent> __insertionAdapterOfSafetyEvent;

  private final EntityDeletionOrUpdateAdapter<SafetyEvent> __deletionAdapterOfSafetyEvent;

  private final EntityDeletionOrUpdateAdapter<SafetyEvent> __updateAdapterOfSafetyEvent;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SafetyEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list and the bind indices must stay in step: velocity goes to 2, distance to 11
    // and uniqueId to 12. OR REPLACE replaces a row that conflicts on a key or unique value
    // instead of failing. nullif turns a uniqueId of 0 into NULL, so a new event with uniqueId 0
    // is stored with NULL there, while one with 12 keeps 12.
    this.__insertionAdapterOfSafetyEvent = new EntityInsertionAdapter<SafetyEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SafetyEvent` (`itinId`,`velocity`,`value`,`type`,`time`,`longitude`,`level`,`latitude`,`heading`,`elevation`,`distance`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyEvent value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindDouble(2, value.getVelocity());
        stmt.bindDouble(3, value.getValue());
        // type and level are integer columns bound as longs, while time, position and the other
        // measures are bound as doubles.
        stmt.bindLong(4, value.getType());
        stmt.bindDouble(5, value.getTime());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindLong(7, value.getLevel());
        stmt.bindDouble(8, value.getLatitude());
        stmt.bindDouble(9, value.getHeading());
        stmt.bindDouble(10, value.getElevation());
        stmt.bindDouble(11, value.getDistance());
        stmt.bindLong(12, value.getUniqueId());
      }
    };
    // Only the uniqueId of the passed event is used to find the row; its other fields are ignored.
    this.__deletionAdapterOfSafetyEvent = new EntityDeletionOrUpdateAdapter<SafetyEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SafetyEvent` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyEvent value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    // uniqueId is bound twice: to 12 to write it back unchanged and to 13 for the WHERE clause, so
    // update never moves a row to another key. An event with no matching row changes nothing. OR
    // REPLACE resolves constraint clashes by replacing the clashing row rather than failing.
    this.__updateAdapterOfSafetyEvent = new EntityDeletionOrUpdateAdapter<SafetyEvent>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `SafetyEvent` SET `itinId` = ?,`velocity` = ?,`value` = ?,`type` = ?,`time` = ?,`longitude` = ?,`level` = ?,`latitude` = ?,`heading` = ?,`elevation` = ?,`distance` = ?,`uniqueId` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyEvent value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindDouble(2, value.getVelocity());
        stmt.bindDouble(3, value.getValue());
        stmt.bindLong(4, value.getType());
        stmt.bindDouble(5, value.getTime());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindLong(7, value.getLevel());
        stmt.bindDouble(8, value.getLatitude());
        stmt.bindDouble(9, value.getHeading());
        stmt.bindDouble(10, value.getElevation());
        stmt.bindDouble(11, value.getDistance());
        stmt.bindLong(12, value.getUniqueId());
        stmt.bindLong(13, value.getUniqueId());
      }
    };
    // The lowercase table name reaches the same table, since SQLite names ignore case.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM safetyevent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SafetyEvent entity) {
    // Room checks the call is not inside a suspending transaction, then commits only if the
    // adapter returns; an exception skips setTransactionSuccessful and endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSafetyEvent.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // One transaction covers the whole list, so a failing entity also undoes the inserts made before
  // it.
  @Override
  public void insert(final List<? extends SafetyEvent> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSafetyEvent.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SafetyEvent entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSafetyEvent.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Each event is deleted by its uniqueId within the single transaction, so the batch succeeds or
  // fails as a whole.
  @Override
  public void delete(final List<? extends SafetyEvent> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSafetyEvent.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SafetyEvent entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSafetyEvent.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns for reuse even if the delete fails.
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
  public List<SafetyEvent> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and has no cancellation signal; it is closed in finally, including
    // when mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is presized to the row count, and no rows gives an empty list rather than null.
      final List<SafetyEvent> _result = new ArrayList<SafetyEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SafetyEvent _item;
        _item = __cursorToSafetyEvent(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public SafetyEvent findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final SafetyEvent _result;
      // Only the first row is mapped; null is returned when the query yields no rows.
      if (_cursor.moveToFirst()) {
        _result = __cursorToSafetyEvent(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // No type converters are needed, since every field maps to a string or number column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Column positions are found by name for each row, so queries may select any subset; -1 from
  // getColumnIndex marks a column not in the result.
  private SafetyEvent __cursorToSafetyEvent(final Cursor _cursor) {
    final int _cursorIndexOfItinId = _cursor.getColumnIndex("itinId");
    final int _cursorIndexOfVelocity = _cursor.getColumnIndex("velocity");
    final int _cursorIndexOfValue = _cursor.getColumnIndex("value");
    final int _cursorIndexOfType = _cursor.getColumnIndex("type");
    final int _cursorIndexOfTime = _cursor.getColumnIndex("time");
    final int _cursorIndexOfLongitude = _cursor.getColumnIndex("longitude");
    final int _cursorIndexOfLevel = _cursor.getColumnIndex("level");
    final int _cursorIndexOfLatitude = _cursor.getColumnIndex("latitude");
    final int _cursorIndexOfHeading = _cursor.getColumnIndex("heading");
    final int _cursorIndexOfElevation = _cursor.getColumnIndex("elevation");
    final int _cursorIndexOfDistance = _cursor.getColumnIndex("distance");
    final int _cursorIndexOfUniqueId = _cursor.getColumnIndex("uniqueId");
    final SafetyEvent _item;
    final String _tmpItinId;
    // itinId is null when its column is absent or holds SQL NULL.
    if (_cursorIndexOfItinId == -1 || _cursor.isNull(_cursorIndexOfItinId)) {
      _tmpItinId = null;
    } else {
      _tmpItinId = _cursor.getString(_cursorIndexOfItinId);
    }
    final double _tmpVelocity;
    // Absent numeric columns become 0. For example, a query selecting only itinId, latitude and
    // longitude yields velocity, value, type, time, level, heading, elevation and distance all as
    // 0.
    if (_cursorIndexOfVelocity == -1) {
      _tmpVelocity = 0;
    } else {
      _tmpVelocity = _cursor.getDouble(_cursorIndexOfVelocity);
    }
    final double _tmpValue;
    if (_cursorIndexOfValue == -1) {
      _tmpValue = 0;
    } else {
      _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
    }
    final int _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = 0;
    } else {
      _tmpType = _cursor.getInt(_cursorIndexOfType);
    }
    final double _tmpTime;
    if (_cursorIndexOfTime == -1) {
      _tmpTime = 0;
    } else {
      _tmpTime = _cursor.getDouble(_cursorIndexOfTime);
    }
    final double _tmpLongitude;
    if (_cursorIndexOfLongitude == -1) {
      _tmpLongitude = 0;
    } else {
      _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
    }
    final int _tmpLevel;
    if (_cursorIndexOfLevel == -1) {
      _tmpLevel = 0;
    } else {
      _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
    }
    final double _tmpLatitude;
    if (_cursorIndexOfLatitude == -1) {
      _tmpLatitude = 0;
    } else {
      _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
    }
    final double _tmpHeading;
    if (_cursorIndexOfHeading == -1) {
      _tmpHeading = 0;
    } else {
      _tmpHeading = _cursor.getDouble(_cursorIndexOfHeading);
    }
    final double _tmpElevation;
    if (_cursorIndexOfElevation == -1) {
      _tmpElevation = 0;
    } else {
      _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
    }
    final double _tmpDistance;
    if (_cursorIndexOfDistance == -1) {
      _tmpDistance = 0;
    } else {
      _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
    }
    _item = new SafetyEvent(_tmpItinId,_tmpVelocity,_tmpValue,_tmpType,_tmpTime,_tmpLongitude,_tmpLevel,_tmpLatitude,_tmpHeading,_tmpElevation,_tmpDistance);
    // uniqueId is set after construction and only if the column was selected; otherwise the value
    // the constructor gave remains.
    if (_cursorIndexOfUniqueId != -1) {
      final long _tmpUniqueId;
      _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
      _item.setUniqueId(_tmpUniqueId);
    }
    return _item;
  }
}
