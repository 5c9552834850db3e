/*
 * Same persistence pattern for EcoDrivingContext rows in the `EcoDrivingContext` table, with no
 * type conversion. A uniqueId of 0 on insert is written as NULL, and update and delete match on
 * uniqueId. clearTable empties the table through one shared statement. Query results are mapped by
 * column name, with absent columns read as 0 or null.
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

import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EcoDrivingContextDao_Impl extends EcoDrivingContextDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<EcoDrivingContext> __insertionAdapterOfEcoDrivingContext;
  private final EntityDeletionOrUpdateAdapter<EcoDrivingContext> __deletionAdapterOfEcoDrivingContext;
  private final EntityDeletionOrUpdateAdapter<EcoDrivingContext> __updateAdapterOfEcoDrivingContext;
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public EcoDrivingContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEcoDrivingContext = new EntityInsertionAdapter<EcoDrivingContext>(__db) {
      @Override
      public String createQuery() {
        // The last placeholder goes through nullif, so an entity still holding uniqueId 0 is
        // inserted with NULL as its key value. An existing uniqueId replaces the stored row.
        return "INSERT OR REPLACE INTO `EcoDrivingContext` (`itinId`,`contextId`,`distance`,`duration`,`efficiencyScore`,`scoreAccel`,`scoreMain`,`scoreDecel`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EcoDrivingContext value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        // contextId is an int widened to long; all distance, duration and score fields are bound
        // as doubles.
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindDouble(5, value.getEfficiencyScore());
        stmt.bindDouble(6, value.getScoreAccel());
        stmt.bindDouble(7, value.getScoreMain());
        stmt.bindDouble(8, value.getScoreDecel());
        // Position 9 is the value nullif checks against 0.
        stmt.bindLong(9, value.getUniqueId());
      }
    };
    this.__deletionAdapterOfEcoDrivingContext = new EntityDeletionOrUpdateAdapter<EcoDrivingContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EcoDrivingContext` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EcoDrivingContext value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__updateAdapterOfEcoDrivingContext = new EntityDeletionOrUpdateAdapter<EcoDrivingContext>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses position 10, which is bound to the same id as position 9, so the
        // row keeps its key.
        return "UPDATE OR REPLACE `EcoDrivingContext` SET `itinId` = ?,`contextId` = ?,`distance` = ?,`duration` = ?,`efficiencyScore` = ?,`scoreAccel` = ?,`scoreMain` = ?,`scoreDecel` = ?,`uniqueId` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EcoDrivingContext value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindDouble(5, value.getEfficiencyScore());
        stmt.bindDouble(6, value.getScoreAccel());
        stmt.bindDouble(7, value.getScoreMain());
        stmt.bindDouble(8, value.getScoreDecel());
        stmt.bindLong(9, value.getUniqueId());
        stmt.bindLong(10, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Lowercase name, but it refers to the same table because SQLite ignores case in
        // identifiers.
        final String _query = "DELETE FROM ecodrivingcontext";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EcoDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEcoDrivingContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction. A failure on any element rolls back the rows
  // already inserted in this call.
  @Override
  public void insert(final List<? extends EcoDrivingContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEcoDrivingContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EcoDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEcoDrivingContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the delete once per element; the transaction makes the whole batch commit
  // or roll back together.
  @Override
  public void delete(final List<? extends EcoDrivingContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEcoDrivingContext.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes all columns of the row found by uniqueId; nothing is inserted if no row matches.
  @Override
  public void update(final EcoDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEcoDrivingContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Acquire happens outside the try, and release happens in finally after endTransaction, so the
    // shared statement is returned even if the delete throws.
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
  public List<EcoDrivingContext> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Rows are copied out before the cursor closes in finally; the returned list does not depend
      // on the cursor.
      final List<EcoDrivingContext> _result = new ArrayList<EcoDrivingContext>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EcoDrivingContext _item;
        _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public EcoDrivingContext findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final EcoDrivingContext _result;
      // moveToFirst is false for an empty result, which yields null instead of an exception.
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

  // Builds an EcoDrivingContext from the current row by looking up columns by name. Callers may
  // therefore select any subset of columns.
  private EcoDrivingContext entityFromCursor(Cursor cursor) {
    final EcoDrivingContext _result;
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfContextId = cursor.getColumnIndex("contextId");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfEfficiencyScore = cursor.getColumnIndex("efficiencyScore");
    final int _cursorIndexOfScoreAccel = cursor.getColumnIndex("scoreAccel");
    final int _cursorIndexOfScoreMain = cursor.getColumnIndex("scoreMain");
    final int _cursorIndexOfScoreDecel = cursor.getColumnIndex("scoreDecel");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");

    final String _tmpItinId;
    // itinId becomes null both when the column is absent and when it holds SQL NULL.
    if (_cursorIndexOfItinId == -1 || cursor.isNull(_cursorIndexOfItinId)) {
      _tmpItinId = null;
    } else {
      _tmpItinId = cursor.getString(_cursorIndexOfItinId);
    }
    final int _tmpContextId;
    if (_cursorIndexOfContextId == -1) {
      _tmpContextId = 0;
    } else {
      _tmpContextId = cursor.getInt(_cursorIndexOfContextId);
    }
    final double _tmpDistance;
    if (_cursorIndexOfDistance == -1) {
      // An absent column gives 0 for every double score and measure here, for example a query that
      // selects only itinId yields all-zero scores.
      _tmpDistance = 0;
    } else {
      _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
    }
    final double _tmpDuration;
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = cursor.getDouble(_cursorIndexOfDuration);
    }
    final double _tmpEfficiencyScore;
    if (_cursorIndexOfEfficiencyScore == -1) {
      _tmpEfficiencyScore = 0;
    } else {
      _tmpEfficiencyScore = cursor.getDouble(_cursorIndexOfEfficiencyScore);
    }
    final double _tmpScoreAccel;
    if (_cursorIndexOfScoreAccel == -1) {
      _tmpScoreAccel = 0;
    } else {
      _tmpScoreAccel = cursor.getDouble(_cursorIndexOfScoreAccel);
    }
    final double _tmpScoreMain;
    if (_cursorIndexOfScoreMain == -1) {
      _tmpScoreMain = 0;
    } else {
      _tmpScoreMain = cursor.getDouble(_cursorIndexOfScoreMain);
    }
    final double _tmpScoreDecel;
    if (_cursorIndexOfScoreDecel == -1) {
      _tmpScoreDecel = 0;
    } else {
      _tmpScoreDecel = cursor.getDouble(_cursorIndexOfScoreDecel);
    }
    _result = new EcoDrivingContext(_tmpItinId,_tmpContextId,_tmpDistance,_tmpDuration,_tmpEfficiencyScore,_tmpScoreAccel,_tmpScoreMain,_tmpScoreDecel);
    // Without a uniqueId column the object keeps whatever id its constructor assigns.
    if (_cursorIndexOfUniqueId != -1) {
      final long _tmpUniqueId;
      _tmpUniqueId = cursor.getLong(_cursorIndexOfUniqueId);
      _result.setUniqueId(_tmpUniqueId);
    }
    return _result;
  }

  // Empty, because this entity needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
