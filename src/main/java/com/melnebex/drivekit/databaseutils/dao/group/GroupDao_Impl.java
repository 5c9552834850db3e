/*
 * Stores and reads DKGroup rows through Room, implementing GroupDao over the single RoomDatabase
 * passed to the constructor. The constructor builds three statement adapters (insert-or-replace,
 * delete by groupId, update by groupId) and one shared clear-table statement. Each write method
 * runs one of them inside its own transaction. Reads take a caller-built SupportSQLiteQuery and
 * turn each cursor row into a DKGroup by column name, so a query may select any subset of columns.
 * The creation date crosses the boundary as a nullable long through Converters.dateToTimestamp on
 * the way in and fromTimestamp on the way out.
 */
package com.melnebex.drivekit.databaseutils.dao.group;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.DKGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl extends GroupDao {
  // Every adapter and statement below is bound to this database, and each write method opens and
  // closes its transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DKGroup> __insertionAdapterOfDKGroup;

  private final EntityDeletionOrUpdateAdapter<DKGroup> __deletionAdapterOfDKGroup;

  private final EntityDeletionOrUpdateAdapter<DKGroup> __updateAdapterOfDKGroup;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes insert an upsert: a row that clashes on a unique constraint is replaced
    // instead of raising an error, so inserting the same group twice leaves one row holding the
    // later values.
    this.__insertionAdapterOfDKGroup = new EntityInsertionAdapter<DKGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DKGroup` (`groupId`,`label`,`creationDate`,`description`,`joined`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DKGroup value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
        final Long _tmp;
        _tmp = Converters.INSTANCE.dateToTimestamp(value.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        final int _tmp_1;
        // The boolean is stored as an integer, 1 for true and 0 for false. The reader maps any
        // non-zero value back to true.
        _tmp_1 = value.getJoined() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    // Rows are matched on groupId alone, so the other fields of the passed DKGroup do not affect
    // which row is removed.
    this.__deletionAdapterOfDKGroup = new EntityDeletionOrUpdateAdapter<DKGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DKGroup` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DKGroup value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
      }
    };
    this.__updateAdapterOfDKGroup = new EntityDeletionOrUpdateAdapter<DKGroup>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders: 1 to 5 carry the new values and 6 is the WHERE key. Both 1 and 6 take
        // the entity's groupId, so the row keeps its key. OR REPLACE means a clash with another
        // row's unique value removes that other row instead of failing.
        return "UPDATE OR REPLACE `DKGroup` SET `groupId` = ?,`label` = ?,`creationDate` = ?,`description` = ?,`joined` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DKGroup value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
        final Long _tmp;
        _tmp = Converters.INSTANCE.dateToTimestamp(value.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        final int _tmp_1;
        _tmp_1 = value.getJoined() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // Placeholder 6 repeats groupId to select the row. If groupId is null, `groupId = NULL` is
        // never true in SQL, so the update changes no row.
        if (value.getGroupId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupId());
        }
      }
    };
    // One prepared DELETE is reused across calls and handed out by acquire and release in
    // clearTable. SQLite table names ignore case, so `dkgroup` names the same table as `DKGroup`.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `dkgroup`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DKGroup entity) {
    // This is Room's check against blocking work inside a suspending transaction. The write
    // commits only if setTransactionSuccessful is reached; if the adapter throws, endTransaction
    // in finally rolls the work back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDKGroup.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends DKGroup> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDKGroup.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DKGroup entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDKGroup.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends DKGroup> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element, all inside this single transaction.
      __deletionAdapterOfDKGroup.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DKGroup entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDKGroup.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and is released in finally after
    // endTransaction. It therefore returns to the shared slot even when the delete throws.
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
  public List<DKGroup> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller's query runs without copying the cursor (false) and without a cancellation signal
    // (null). The cursor is closed in finally however the loop ends.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized from the row count. Zero rows give an empty list, never null.
      final List<DKGroup> _result = new ArrayList<DKGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DKGroup _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityDKGroup(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public DKGroup findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final DKGroup _result;
      // Only the first row is read. Further rows are ignored, and an empty result returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityDKGroup(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Room asks for the type converters it must supply to this DAO. The list is empty because
  // Converters is reached through its static INSTANCE instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps the cursor's current row to a DKGroup by looking up each column by name. getColumnIndex
  // returns -1 for a column the query did not select, and that field takes a default: null for the
  // strings and the date, false for joined. Example: SELECT groupId, label yields a group with
  // null creationDate and description and joined false.
  private DKGroup __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityDKGroup(
      Cursor cursor) {
    final DKGroup _result;
    Date _tmpCreationDate_Date;
    final int _cursorIndexOfLabel = cursor.getColumnIndex("label");
    final int _cursorIndexOfCreationDate = cursor.getColumnIndex("creationDate");
    final int _cursorIndexOfDescription = cursor.getColumnIndex("description");
    final int _cursorIndexOfJoined = cursor.getColumnIndex("joined");
    final int _cursorIndexOfGroupId = cursor.getColumnIndex("groupId");
    final String _tmpLabel;
    if (_cursorIndexOfLabel == -1) {
      _tmpLabel = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLabel)) {
        _tmpLabel = null;
      } else {
        _tmpLabel = cursor.getString(_cursorIndexOfLabel);
      }
    }
    if (_cursorIndexOfCreationDate == -1) {
      _tmpCreationDate_Date = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfCreationDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfCreationDate);
      }
      // A NULL timestamp is passed on to fromTimestamp as null, which leaves the Date for that
      // case up to Converters.
      _tmpCreationDate_Date = Converters.INSTANCE.fromTimestamp(_tmp);
    }
    final String _tmpDescription;
    if (_cursorIndexOfDescription == -1) {
      _tmpDescription = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      }
    }
    final boolean _tmpJoined;
    final int _tmp_1;
    if (_cursorIndexOfJoined == -1) {
      _tmp_1 = 0;
    } else {
      _tmp_1 = cursor.getInt(_cursorIndexOfJoined);
    }
    _tmpJoined = _tmp_1 != 0;
    final String _tmpGroupId;
    if (_cursorIndexOfGroupId == -1) {
      _tmpGroupId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGroupId)) {
        _tmpGroupId = null;
      } else {
        _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
      }
    }
    _result = new DKGroup(_tmpGroupId,_tmpLabel,_tmpCreationDate_Date,_tmpDescription,_tmpJoined);
    return _result;
  }
}
