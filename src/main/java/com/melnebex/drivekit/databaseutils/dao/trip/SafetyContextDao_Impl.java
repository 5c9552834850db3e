/*
 * Maps SafetyContext objects to and from rows of the SafetyContext table through Room. Writes go
 * through three adapters built once in the constructor. Each adapter holds a fixed SQL statement
 * and a bind method that fills its placeholders from an entity, and every write method wraps its
 * adapter call in its own transaction on the shared database. Reads take a caller-built query,
 * walk the resulting cursor and turn each row into an entity through one private mapper, so any
 * projection of the table can be read. clearTable reuses one shared delete statement that is
 * acquired and released around each call.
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

import com.melnebex.drivekit.databaseutils.entity.SafetyContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SafetyContextDao_Impl extends SafetyContextDao {
  // Shared by every adapter and method; each write opens and ends its transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SafetyContext> __insertionAdapterOfSafetyContext;

  private final EntityDeletionOrUpdateAdapter<SafetyContext> __deletionAdapterOfSafetyContext;

  private final EntityDeletionOrUpdateAdapter<SafetyContext> __updateAdapterOfSafetyContext;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SafetyContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are bound in the order of the column list, so adding or moving a column means
    // changing the SQL and the bind indices together. OR REPLACE makes an insert that clashes with
    // an existing key or unique value replace that row instead of failing. nullif turns a uniqueId
    // of 0 into NULL, so an entity with uniqueId 0 is written with NULL there, while uniqueId 7 is
    // written as 7.
    this.__insertionAdapterOfSafetyContext = new EntityInsertionAdapter<SafetyContext>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SafetyContext` (`itinId`,`contextId`,`distance`,`duration`,`nbAdh`,`nbAccel`,`nbDecel`,`nbAdhCrit`,`nbAccelCrit`,`nbDecelCrit`,`safetyScore`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyContext value) {
        // A null itinId is bound as SQL NULL through a separate call rather than being passed to
        // bindString.
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindLong(5, value.getNbAdh());
        stmt.bindLong(6, value.getNbAccel());
        stmt.bindLong(7, value.getNbDecel());
        stmt.bindLong(8, value.getNbAdhCrit());
        stmt.bindLong(9, value.getNbAccelCrit());
        stmt.bindLong(10, value.getNbDecelCrit());
        stmt.bindDouble(11, value.getSafetyScore());
        stmt.bindLong(12, value.getUniqueId());
      }
    };
    // Deletion matches on uniqueId alone, so only that field of the passed entity matters; a
    // uniqueId that matches no row deletes nothing.
    this.__deletionAdapterOfSafetyContext = new EntityDeletionOrUpdateAdapter<SafetyContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SafetyContext` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyContext value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    // Parameter 12 writes uniqueId back to itself and parameter 13 selects the row by the same
    // value, so the key never changes through update. For uniqueId 7 the statement sets every
    // column of row 7 and leaves it at 7. OR REPLACE lets the update overwrite rather than fail
    // when the new values collide with another row's unique constraint.
    this.__updateAdapterOfSafetyContext = new EntityDeletionOrUpdateAdapter<SafetyContext>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `SafetyContext` SET `itinId` = ?,`contextId` = ?,`distance` = ?,`duration` = ?,`nbAdh` = ?,`nbAccel` = ?,`nbDecel` = ?,`nbAdhCrit` = ?,`nbAccelCrit` = ?,`nbDecelCrit` = ?,`safetyScore` = ?,`uniqueId` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyContext value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindLong(5, value.getNbAdh());
        stmt.bindLong(6, value.getNbAccel());
        stmt.bindLong(7, value.getNbDecel());
        stmt.bindLong(8, value.getNbAdhCrit());
        stmt.bindLong(9, value.getNbAccelCrit());
        stmt.bindLong(10, value.getNbDecelCrit());
        stmt.bindDouble(11, value.getSafetyScore());
        stmt.bindLong(12, value.getUniqueId());
        stmt.bindLong(13, value.getUniqueId());
      }
    };
    // SQLite table names are case-insensitive, so the lowercase name reaches the same table the
    // adapters write to.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM safetycontext";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SafetyContext entity) {
    // Room first checks that this blocking call is not made inside a suspending transaction. The
    // transaction then makes the write all-or-nothing: if the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSafetyContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All entities are inserted inside one transaction, so a failure partway through rolls back the
  // ones already written.
  @Override
  public void insert(final List<? extends SafetyContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSafetyContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SafetyContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSafetyContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the delete once per entity within the single transaction, so either every
  // matching row goes or none does.
  @Override
  public void delete(final List<? extends SafetyContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSafetyContext.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SafetyContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSafetyContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally only after the
    // transaction ends, so the shared statement is returned for reuse even when the delete throws.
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
  public List<SafetyContext> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query runs as given, without copying the cursor and without a cancellation signal; the
    // cursor is closed in finally whatever happens.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is presized to the row count; an empty result gives an empty list, never null.
      final List<SafetyContext> _result = new ArrayList<SafetyContext>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SafetyContext _item;
        _item = __cursorToSafetyContext(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public SafetyContext findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final SafetyContext _result;
      // Only the first row is read and any further rows are ignored; no rows gives null.
      if (_cursor.moveToFirst()) {
        _result = __cursorToSafetyContext(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // The list is empty because every column maps to a plain string or number without type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Columns are looked up by name for each row, so the query may return any subset in any order;
  // getColumnIndex gives -1 for a column that is absent.
  private SafetyContext __cursorToSafetyContext(final Cursor _cursor) {
    final int _cursorIndexOfItinId = _cursor.getColumnIndex("itinId");
    final int _cursorIndexOfContextId = _cursor.getColumnIndex("contextId");
    final int _cursorIndexOfDistance = _cursor.getColumnIndex("distance");
    final int _cursorIndexOfDuration = _cursor.getColumnIndex("duration");
    final int _cursorIndexOfNbAdh = _cursor.getColumnIndex("nbAdh");
    final int _cursorIndexOfNbAccel = _cursor.getColumnIndex("nbAccel");
    final int _cursorIndexOfNbDecel = _cursor.getColumnIndex("nbDecel");
    final int _cursorIndexOfNbAdhCrit = _cursor.getColumnIndex("nbAdhCrit");
    final int _cursorIndexOfNbAccelCrit = _cursor.getColumnIndex("nbAccelCrit");
    final int _cursorIndexOfNbDecelCrit = _cursor.getColumnIndex("nbDecelCrit");
    final int _cursorIndexOfSafetyScore = _cursor.getColumnIndex("safetyScore");
    final int _cursorIndexOfUniqueId = _cursor.getColumnIndex("uniqueId");
    final SafetyContext _item;
    final String _tmpItinId;
    // itinId becomes null when its column is absent or holds SQL NULL.
    if (_cursorIndexOfItinId == -1 || _cursor.isNull(_cursorIndexOfItinId)) {
      _tmpItinId = null;
    } else {
      _tmpItinId = _cursor.getString(_cursorIndexOfItinId);
    }
    final int _tmpContextId;
    // An absent numeric column falls back to 0. For a query selecting only itinId and safetyScore,
    // contextId, distance, duration and every count come back as 0.
    if (_cursorIndexOfContextId == -1) {
      _tmpContextId = 0;
    } else {
      _tmpContextId = _cursor.getInt(_cursorIndexOfContextId);
    }
    final double _tmpDistance;
    if (_cursorIndexOfDistance == -1) {
      _tmpDistance = 0;
    } else {
      _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
    }
    final double _tmpDuration;
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
    }
    final int _tmpNbAdh;
    if (_cursorIndexOfNbAdh == -1) {
      _tmpNbAdh = 0;
    } else {
      _tmpNbAdh = _cursor.getInt(_cursorIndexOfNbAdh);
    }
    final int _tmpNbAccel;
    if (_cursorIndexOfNbAccel == -1) {
      _tmpNbAccel = 0;
    } else {
      _tmpNbAccel = _cursor.getInt(_cursorIndexOfNbAccel);
    }
    final int _tmpNbDecel;
    if (_cursorIndexOfNbDecel == -1) {
      _tmpNbDecel = 0;
    } else {
      _tmpNbDecel = _cursor.getInt(_cursorIndexOfNbDecel);
    }
    final int _tmpNbAdhCrit;
    if (_cursorIndexOfNbAdhCrit == -1) {
      _tmpNbAdhCrit = 0;
    } else {
      _tmpNbAdhCrit = _cursor.getInt(_cursorIndexOfNbAdhCrit);
    }
    final int _tmpNbAccelCrit;
    if (_cursorIndexOfNbAccelCrit == -1) {
      _tmpNbAccelCrit = 0;
    } else {
      _tmpNbAccelCrit = _cursor.getInt(_cursorIndexOfNbAccelCrit);
    }
    final int _tmpNbDecelCrit;
    if (_cursorIndexOfNbDecelCrit == -1) {
      _tmpNbDecelCrit = 0;
    } else {
      _tmpNbDecelCrit = _cursor.getInt(_cursorIndexOfNbDecelCrit);
    }
    final double _tmpSafetyScore;
    if (_cursorIndexOfSafetyScore == -1) {
      _tmpSafetyScore = 0;
    } else {
      _tmpSafetyScore = _cursor.getDouble(_cursorIndexOfSafetyScore);
    }
    _item = new SafetyContext(_tmpItinId,_tmpContextId,_tmpDistance,_tmpDuration,_tmpNbAdh,_tmpNbAccel,_tmpNbDecel,_tmpNbAdhCrit,_tmpNbAccelCrit,_tmpNbDecelCrit,_tmpSafetyScore);
    // uniqueId is not a constructor argument, so it is set afterwards and only when the column is
    // present; otherwise the entity keeps whatever uniqueId its constructor gives.
    if (_cursorIndexOfUniqueId != -1) {
      final long _tmpUniqueId;
      _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
      _item.setUniqueId(_tmpUniqueId);
    }
    return _item;
  }
}
