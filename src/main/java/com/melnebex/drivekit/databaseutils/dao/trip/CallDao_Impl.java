/*
 * Stores Call rows in the `Call` table of the given RoomDatabase and reads them back. The
 * constructor builds four reusable statements: insert-or-replace, delete by uniqueId, update by
 * uniqueId and a whole-table delete. Each write method runs one of these inside its own
 * transaction. Reads accept any SupportSQLiteQuery and turn every row into a Call through
 * entityFromCursor, which falls back to defaults for columns the query did not select. Call type
 * and audio system go through Converters as strings in both directions, and the forbidden flag is
 * stored as 1 or 0.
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

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.AudioSystem;
import com.melnebex.drivekit.databaseutils.entity.Call;
import com.melnebex.drivekit.databaseutils.entity.CallType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallDao_Impl extends CallDao {
  // Database shared by every adapter and statement below; all transactions in this class begin and
  // end on it.
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<Call> __insertionAdapterOfCall;
  private final EntityDeletionOrUpdateAdapter<Call> __deletionAdapterOfCall;
  private final EntityDeletionOrUpdateAdapter<Call> __updateAdapterOfCall;
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public CallDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCall = new EntityInsertionAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders match bind positions 1 to 15. nullif turns a uniqueId of 0 into
        // NULL, so 0 means "no id yet"; for an integer primary key SQLite then picks a new key.
        // With OR REPLACE, a row whose uniqueId already exists, say 42, is replaced rather than
        // causing a conflict error.
        return "INSERT OR REPLACE INTO `Call` (`itinId`,`start`,`end`,`duration`,`durationPercent`,`distance`,`distancePercent`,`type`,`audioSystem`,`audioInput`,`audioOutput`,`audioName`,`bluetoothClass`,`isForbidden`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Binds every Call field in the column order of the INSERT text; nullable strings get
      // bindNull instead of bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        // Start and end are bound as doubles; the int fields that follow are widened to long by
        // bindLong.
        stmt.bindDouble(2, value.getStart());
        stmt.bindDouble(3, value.getEnd());
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getDurationPercent());
        stmt.bindLong(6, value.getDistance());
        stmt.bindLong(7, value.getDistancePercent());
        final String _tmp;
        // The enum is stored as whatever string Converters produces; a null result is written as
        // SQL NULL.
        _tmp = Converters.INSTANCE.callTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.audioSystemToString(value.getAudioSystem());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getAudioInput() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAudioInput());
        }
        if (value.getAudioOutput() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioOutput());
        }
        if (value.getAudioName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioName());
        }
        stmt.bindLong(13, value.getBluetoothClass());
        final int _tmp_2;
        // Booleans become integers, so true is stored as 1 and false as 0; entityFromCursor reads
        // any non-zero value back as true.
        _tmp_2 = value.isForbidden() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        // The raw id goes in here; the SQL's nullif handles the 0 case, not this code.
        stmt.bindLong(15, value.getUniqueId());
      }
    };
    this.__deletionAdapterOfCall = new EntityDeletionOrUpdateAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Call` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__updateAdapterOfCall = new EntityDeletionOrUpdateAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 15 sets uniqueId and placeholder 16 selects the row. Both take the same
        // value, so the key never changes. With uniqueId 7 the statement becomes SET …, uniqueId =
        // 7 WHERE uniqueId = 7.
        return "UPDATE OR REPLACE `Call` SET `itinId` = ?,`start` = ?,`end` = ?,`duration` = ?,`durationPercent` = ?,`distance` = ?,`distancePercent` = ?,`type` = ?,`audioSystem` = ?,`audioInput` = ?,`audioOutput` = ?,`audioName` = ?,`bluetoothClass` = ?,`isForbidden` = ?,`uniqueId` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindDouble(2, value.getStart());
        stmt.bindDouble(3, value.getEnd());
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getDurationPercent());
        stmt.bindLong(6, value.getDistance());
        stmt.bindLong(7, value.getDistancePercent());
        final String _tmp;
        _tmp = Converters.INSTANCE.callTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.audioSystemToString(value.getAudioSystem());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getAudioInput() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAudioInput());
        }
        if (value.getAudioOutput() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioOutput());
        }
        if (value.getAudioName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioName());
        }
        stmt.bindLong(13, value.getBluetoothClass());
        final int _tmp_2;
        _tmp_2 = value.isForbidden() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        stmt.bindLong(15, value.getUniqueId());
        // Second binding of the same id, for the WHERE clause.
        stmt.bindLong(16, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Table names are case-insensitive in SQLite, so this empties the same `Call` table.
        final String _query = "DELETE FROM call";
        return _query;
      }
    };
  }

  // The transaction commits only if setTransactionSuccessful is reached. An exception from the
  // adapter skips it, and endTransaction then rolls back.
  @Override
  public void insert(final Call entity) {
    // Throws if called from inside a coroutine-based Room transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCall.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All rows of the list are inserted in one transaction, so if one fails none are kept.
  @Override
  public void insert(final List<? extends Call> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCall.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Call entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCall.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the delete-by-uniqueId statement once per element inside one transaction; elements whose
  // id matches no row change nothing.
  @Override
  public void delete(final List<? extends Call> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCall.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Matches on the entity's current uniqueId; an entity whose id is not in the table updates no
  // rows and raises no error.
  @Override
  public void update(final Call entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCall.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after it ends, so
    // it can be reused by later calls.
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

  // Runs the caller's query as-is. Every row becomes a Call, and an empty result gives an empty
  // list, never null.
  @Override
  public List<Call> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sizing the list from getCount avoids regrowth while the rows are copied.
      final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Call _item;
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Only the first row is mapped; further rows are ignored, and no row gives null.
  @Override
  public Call findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Call _result;
      if (_cursor.moveToFirst()) {
        _result = entityFromCursor(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Maps the cursor's current row to a Call. It looks columns up by name, so a query that selects
  // only some columns still works.
  private Call entityFromCursor(Cursor cursor) {
    final Call _result;
    // getColumnIndex returns -1 for a column the query did not select; each block below checks for
    // this.
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfStart = cursor.getColumnIndex("start");
    final int _cursorIndexOfEnd = cursor.getColumnIndex("end");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfDurationPercent = cursor.getColumnIndex("durationPercent");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfDistancePercent = cursor.getColumnIndex("distancePercent");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfAudioSystem = cursor.getColumnIndex("audioSystem");
    final int _cursorIndexOfAudioInput = cursor.getColumnIndex("audioInput");
    final int _cursorIndexOfAudioOutput = cursor.getColumnIndex("audioOutput");
    final int _cursorIndexOfAudioName = cursor.getColumnIndex("audioName");
    final int _cursorIndexOfBluetoothClass = cursor.getColumnIndex("bluetoothClass");
    final int _cursorIndexOfIsForbidden = cursor.getColumnIndex("isForbidden");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");

    final String _tmpItinId;
    if (_cursorIndexOfItinId == -1 || cursor.isNull(_cursorIndexOfItinId)) {
      _tmpItinId = null;
    } else {
      _tmpItinId = cursor.getString(_cursorIndexOfItinId);
    }
    final double _tmpStart;
    // Numeric columns fall back to 0 or 0.0 when absent and are read without a NULL check.
    if (_cursorIndexOfStart == -1) {
      _tmpStart = 0.0;
    } else {
      _tmpStart = cursor.getDouble(_cursorIndexOfStart);
    }
    final double _tmpEnd;
    if (_cursorIndexOfEnd == -1) {
      _tmpEnd = 0.0;
    } else {
      _tmpEnd = cursor.getDouble(_cursorIndexOfEnd);
    }
    final int _tmpDuration;
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = cursor.getInt(_cursorIndexOfDuration);
    }
    final int _tmpDurationPercent;
    if (_cursorIndexOfDurationPercent == -1) {
      _tmpDurationPercent = 0;
    } else {
      _tmpDurationPercent = cursor.getInt(_cursorIndexOfDurationPercent);
    }
    final int _tmpDistance;
    if (_cursorIndexOfDistance == -1) {
      _tmpDistance = 0;
    } else {
      _tmpDistance = cursor.getInt(_cursorIndexOfDistance);
    }
    final int _tmpDistancePercent;
    if (_cursorIndexOfDistancePercent == -1) {
      _tmpDistancePercent = 0;
    } else {
      _tmpDistancePercent = cursor.getInt(_cursorIndexOfDistancePercent);
    }
    final CallType _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = null;
    } else {
      final String _tmp;
      // A present but NULL column hands null to the converter, so the stored value alone decides
      // the enum, with no default applied here.
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfType);
      }
      _tmpType = Converters.INSTANCE.stringToCallType(_tmp);
    }
    final AudioSystem _tmpAudioSystem;
    if (_cursorIndexOfAudioSystem == -1) {
      _tmpAudioSystem = null;
    } else {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfAudioSystem)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfAudioSystem);
      }
      _tmpAudioSystem = Converters.INSTANCE.stringToAudioSystem(_tmp_1);
    }
    final String _tmpAudioInput;
    if (_cursorIndexOfAudioInput == -1 || cursor.isNull(_cursorIndexOfAudioInput)) {
      _tmpAudioInput = null;
    } else {
      _tmpAudioInput = cursor.getString(_cursorIndexOfAudioInput);
    }
    final String _tmpAudioOutput;
    if (_cursorIndexOfAudioOutput == -1 || cursor.isNull(_cursorIndexOfAudioOutput)) {
      _tmpAudioOutput = null;
    } else {
      _tmpAudioOutput = cursor.getString(_cursorIndexOfAudioOutput);
    }
    final String _tmpAudioName;
    if (_cursorIndexOfAudioName == -1 || cursor.isNull(_cursorIndexOfAudioName)) {
      _tmpAudioName = null;
    } else {
      _tmpAudioName = cursor.getString(_cursorIndexOfAudioName);
    }
    final int _tmpBluetoothClass;
    if (_cursorIndexOfBluetoothClass == -1) {
      _tmpBluetoothClass = 0;
    } else {
      _tmpBluetoothClass = cursor.getInt(_cursorIndexOfBluetoothClass);
    }
    final boolean _tmpIsForbidden;
    if (_cursorIndexOfIsForbidden == -1) {
      _tmpIsForbidden = false;
    } else {
      // Any non-zero integer counts as forbidden, for example 1 or 2.
      _tmpIsForbidden = cursor.getInt(_cursorIndexOfIsForbidden) != 0;
    }
    // uniqueId is not a constructor argument; it is set afterwards only when the query returned
    // that column.
    _result = new Call(_tmpItinId,_tmpStart,_tmpEnd,_tmpDuration,_tmpDurationPercent,_tmpDistance,_tmpDistancePercent,_tmpType,_tmpAudioSystem,_tmpAudioInput,_tmpAudioOutput,_tmpAudioName,_tmpBluetoothClass,_tmpIsForbidden);
    if (_cursorIndexOfUniqueId != -1) {
      final long _tmpUniqueId;
      _tmpUniqueId = cursor.getLong(_cursorIndexOfUniqueId);
      _result.setUniqueId(_tmpUniqueId);
    }
    return _result;
  }

  // Returns an empty list, so no converter instances are registered for this DAO; Converters is
  // reached directly through INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
