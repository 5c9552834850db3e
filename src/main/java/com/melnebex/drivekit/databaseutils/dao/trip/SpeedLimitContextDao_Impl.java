/*
 * Stores and reads SpeedLimitContext rows through Room. Each write method wraps one adapter or the
 * shared clear statement in its own transaction. The two read methods run a query supplied by the
 * caller and turn each cursor row back into an entity through one private converter. Deletes and
 * updates find rows by uniqueId. Every method uses the one RoomDatabase held in __db, and the
 * adapters and statement are built once in the constructor and reused on each call.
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

import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpeedLimitContextDao_Impl extends SpeedLimitContextDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SpeedLimitContext> __insertionAdapterOfSpeedLimitContext;

  private final EntityDeletionOrUpdateAdapter<SpeedLimitContext> __deletionAdapterOfSpeedLimitContext;

  private final EntityDeletionOrUpdateAdapter<SpeedLimitContext> __updateAdapterOfSpeedLimitContext;

  /**
   * Holds a reusable statement that deletes every row of the table; clearTable acquires it and
   * must release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SpeedLimitContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpeedLimitContext = new EntityInsertionAdapter<SpeedLimitContext>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint replaces the existing row
        // instead of failing. nullif turns a bound uniqueId of 0 into NULL, while any other id is
        // written as given: 0 is stored as NULL and 42 as 42.
        return "INSERT OR REPLACE INTO `SpeedLimitContext` (`itinId`,`speedLimit`,`distance`,`duration`,`speedingDistance`,`speedingDuration`,`score`,`uniqueId`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedLimitContext value) {
        // itinId is the only nullable column here, so it alone needs a bindNull branch; the other
        // values are primitives bound directly.
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getSpeedLimit());
        stmt.bindLong(3, value.getDistance());
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getSpeedingDistance());
        stmt.bindLong(6, value.getSpeedingDuration());
        stmt.bindDouble(7, value.getScore());
        stmt.bindLong(8, value.getUniqueId());
      }
    };
    // Deletion matches on uniqueId alone, so the other fields of the passed entity have no effect
    // on which row is removed.
    this.__deletionAdapterOfSpeedLimitContext = new EntityDeletionOrUpdateAdapter<SpeedLimitContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SpeedLimitContext` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedLimitContext value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__updateAdapterOfSpeedLimitContext = new EntityDeletionOrUpdateAdapter<SpeedLimitContext>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint, the clashing row
        // is removed so that the update can go ahead.
        return "UPDATE OR REPLACE `SpeedLimitContext` SET `itinId` = ?,`speedLimit` = ?,`distance` = ?,`duration` = ?,`speedingDistance` = ?,`speedingDuration` = ?,`score` = ?,`uniqueId` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedLimitContext value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getSpeedLimit());
        stmt.bindLong(3, value.getDistance());
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getSpeedingDistance());
        stmt.bindLong(6, value.getSpeedingDuration());
        stmt.bindDouble(7, value.getScore());
        stmt.bindLong(8, value.getUniqueId());
        // uniqueId is bound twice: once as the new value in SET (slot 8) and once in WHERE (slot
        // 9). Because both come from the same getter, the key of the row never changes.
        stmt.bindLong(9, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM speedlimitcontext";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SpeedLimitContext entity) {
    // Room's guard against calling this blocking method from inside a suspending transaction; it
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpeedLimitContext.insert(entity);
      // Only after this call does endTransaction commit; if the adapter throws, the finally block
      // ends the transaction without it, and the insert is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends SpeedLimitContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted within one transaction, so either every element is written or,
      // if one fails, none is.
      __insertionAdapterOfSpeedLimitContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SpeedLimitContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSpeedLimitContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SpeedLimitContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is deleted by its uniqueId within the same transaction.
      __deletionAdapterOfSpeedLimitContext.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SpeedLimitContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSpeedLimitContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released only after
    // endTransaction, so it is never handed back while still in use.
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
  public List<SpeedLimitContext> find(final SupportSQLiteQuery rawQuery) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller's query as given. Its columns decide which fields the converter can fill.
    final Cursor _cursor = DBUtil.query(__db, rawQuery, false, null);
    try {
      // The list is sized to the cursor's row count; an empty result gives an empty list, not
      // null.
      final List<SpeedLimitContext> _result = new ArrayList<SpeedLimitContext>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySpeedLimitContext(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public SpeedLimitContext findOne(final SupportSQLiteQuery rawQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, rawQuery, false, null);
    try {
      // Only the first row is converted and any further rows are ignored. No rows gives null.
      if(_cursor.moveToFirst()) {
        return __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySpeedLimitContext(_cursor);
      } else {
        return null;
      }
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The entity uses no type converters, so the list is empty.
    return Collections.emptyList();
  }

  /**
   * Columns are looked up by name, not by position, so a query may return them in any order or
   * leave some out. A column that is absent has index -1 and keeps a default value.
   */
  private SpeedLimitContext __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySpeedLimitContext(
      final Cursor cursor) {
    final String _cursorIndexOfItinId = "itinId";
    final String _cursorIndexOfSpeedLimit = "speedLimit";
    final String _cursorIndexOfDistance = "distance";
    final String _cursorIndexOfDuration = "duration";
    final String _cursorIndexOfSpeedingDistance = "speedingDistance";
    final String _cursorIndexOfSpeedingDuration = "speedingDuration";
    final String _cursorIndexOfScore = "score";
    final String _cursorIndexOfUniqueId = "uniqueId";
    final int cursorIndexOfItinId = cursor.getColumnIndex(_cursorIndexOfItinId);
    final int cursorIndexOfSpeedLimit = cursor.getColumnIndex(_cursorIndexOfSpeedLimit);
    final int cursorIndexOfDistance = cursor.getColumnIndex(_cursorIndexOfDistance);
    final int cursorIndexOfDuration = cursor.getColumnIndex(_cursorIndexOfDuration);
    final int cursorIndexOfSpeedingDistance = cursor.getColumnIndex(_cursorIndexOfSpeedingDistance);
    final int cursorIndexOfSpeedingDuration = cursor.getColumnIndex(_cursorIndexOfSpeedingDuration);
    final int cursorIndexOfScore = cursor.getColumnIndex(_cursorIndexOfScore);
    final int cursorIndexOfUniqueId = cursor.getColumnIndex(_cursorIndexOfUniqueId);
    final String _tmpItinId;
    // itinId becomes null when the column is absent or its value is SQL NULL.
    if(cursorIndexOfItinId != -1 && !cursor.isNull(cursorIndexOfItinId)) {
      _tmpItinId = cursor.getString(cursorIndexOfItinId);
    } else {
      _tmpItinId = null;
    }
    final int _tmpSpeedLimit;
    // A missing speedLimit column gives 0; the numeric fields below, and score (0.0), follow the
    // same rule.
    if(cursorIndexOfSpeedLimit == -1) {
      _tmpSpeedLimit = 0;
    } else {
      _tmpSpeedLimit = cursor.getInt(cursorIndexOfSpeedLimit);
    }
    final int _tmpDistance;
    if(cursorIndexOfDistance == -1) {
      _tmpDistance = 0;
    } else {
      _tmpDistance = cursor.getInt(cursorIndexOfDistance);
    }
    final int _tmpDuration;
    if(cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = cursor.getInt(cursorIndexOfDuration);
    }
    final int _tmpSpeedingDistance;
    if(cursorIndexOfSpeedingDistance == -1) {
      _tmpSpeedingDistance = 0;
    } else {
      _tmpSpeedingDistance = cursor.getInt(cursorIndexOfSpeedingDistance);
    }
    final int _tmpSpeedingDuration;
    if(cursorIndexOfSpeedingDuration == -1) {
      _tmpSpeedingDuration = 0;
    } else {
      _tmpSpeedingDuration = cursor.getInt(cursorIndexOfSpeedingDuration);
    }
    final double _tmpScore;
    if(cursorIndexOfScore == -1) {
      _tmpScore = 0.0;
    } else {
      _tmpScore = cursor.getDouble(cursorIndexOfScore);
    }
    final SpeedLimitContext _pojo_ = new SpeedLimitContext(_tmpItinId,_tmpSpeedLimit,_tmpDistance,_tmpDuration,_tmpSpeedingDistance,_tmpSpeedingDuration,_tmpScore);
    // uniqueId is set only when the column is present; otherwise the entity keeps whatever value
    // its constructor gives it.
    if(cursorIndexOfUniqueId != -1) {
      _pojo_.setUniqueId(cursor.getLong(cursorIndexOfUniqueId));
    }
    return _pojo_;
  }
}
