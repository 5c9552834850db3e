/*
 * Stores and reads TripAdvice rows through Room on the one RoomDatabase held in __db. Insert,
 * delete and update each run a prepared adapter inside their own transaction, and clearTable runs
 * a shared DELETE statement the same way. find and findOne execute a query supplied by the caller
 * and build entities through one private converter. That converter passes six strings to the
 * constructor and then applies feedback, evaluation, comment and uniqueId through setters. Deletes
 * and updates find the target row by uniqueId alone.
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

import com.melnebex.drivekit.databaseutils.entity.TripAdvice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TripAdviceDao_Impl extends TripAdviceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TripAdvice> __insertionAdapterOfTripAdvice;

  private final EntityDeletionOrUpdateAdapter<TripAdvice> __deletionAdapterOfTripAdvice;

  private final EntityDeletionOrUpdateAdapter<TripAdvice> __updateAdapterOfTripAdvice;

  /**
   * Reusable statement that empties the table. It must be released after each acquire, as
   * clearTable does.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public TripAdviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripAdvice = new EntityInsertionAdapter<TripAdvice>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that conflicts on a unique constraint instead of failing.
        // nullif turns a bound uniqueId of 0 into NULL, so 0 is stored as NULL while 7 is stored
        // as 7.
        return "INSERT OR REPLACE INTO `TripAdvice` (`id`,`itinId`,`title`,`message`,`messageId`,`theme`,`feedback`,`evaluation`,`comment`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripAdvice value) {
        // Each nullable String is bound as NULL when absent. Binding it as a string would not
        // accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItinId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItinId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessageId());
        }
        if (value.getTheme() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTheme());
        }
        // feedback and evaluation are primitive values and are bound as longs with no null check.
        stmt.bindLong(7, value.getFeedback());
        stmt.bindLong(8, value.getEvaluation());
        if (value.getComment() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getComment());
        }
        // uniqueId is bound last to match the nullif placeholder, which is the tenth parameter.
        stmt.bindLong(10, value.getUniqueId());
      }
    };
    this.__deletionAdapterOfTripAdvice = new EntityDeletionOrUpdateAdapter<TripAdvice>(__db) {
      @Override
      public String createQuery() {
        // Only uniqueId selects the row. Every other field of the passed TripAdvice is ignored.
        return "DELETE FROM `TripAdvice` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripAdvice value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__updateAdapterOfTripAdvice = new EntityDeletionOrUpdateAdapter<TripAdvice>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets the update remove another row that would otherwise break a unique
        // constraint, rather than aborting.
        return "UPDATE OR REPLACE `TripAdvice` SET `id` = ?,`itinId` = ?,`title` = ?,`message` = ?,`messageId` = ?,`theme` = ?,`feedback` = ?,`evaluation` = ?,`comment` = ?,`uniqueId` = ? WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripAdvice value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItinId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItinId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessageId());
        }
        if (value.getTheme() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTheme());
        }
        stmt.bindLong(7, value.getFeedback());
        stmt.bindLong(8, value.getEvaluation());
        if (value.getComment() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getComment());
        }
        stmt.bindLong(10, value.getUniqueId());
        // The same uniqueId fills both the SET value (slot 10) and the WHERE value (slot 11). The
        // update therefore rewrites every other column but leaves the key as it was.
        stmt.bindLong(11, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tripadvice";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TripAdvice entity) {
    // Rejects a blocking call made from inside a suspending Room transaction before any work
    // begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTripAdvice.insert(entity);
      // The transaction commits at endTransaction only if this line was reached. An exception in
      // the adapter skips it, and the insert is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends TripAdvice> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All list elements share one transaction, so a failure partway leaves none of them
      // inserted.
      __insertionAdapterOfTripAdvice.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TripAdvice entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTripAdvice.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends TripAdvice> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is removed by its uniqueId, and all the removals commit together.
      __deletionAdapterOfTripAdvice.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TripAdvice entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose uniqueId matches the entity. Before the transaction commits, the
      // update changes no other row unless OR REPLACE removes a conflicting one.
      __updateAdapterOfTripAdvice.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in finally after
    // endTransaction. It is therefore returned even when the delete throws.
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
  public List<TripAdvice> find(final SupportSQLiteQuery rawQuery) {
    __db.assertNotSuspendingTransaction();
    // The caller's query decides which columns exist; any that it leaves out take defaults in the
    // converter.
    final Cursor _cursor = DBUtil.query(__db, rawQuery, false, null);
    try {
      // The list is presized from the cursor count. An empty result gives an empty list, not null.
      final List<TripAdvice> _result = new ArrayList<TripAdvice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityTripAdvice(_cursor));
      }
      return _result;
    } finally {
      // The cursor is closed in finally, both on success and when conversion throws.
      _cursor.close();
    }
  }

  @Override
  public TripAdvice findOne(final SupportSQLiteQuery rawQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, rawQuery, false, null);
    try {
      // Only the first row is read. An empty result returns null, so callers must handle that
      // case.
      if(_cursor.moveToFirst()) {
        return __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityTripAdvice(_cursor);
      } else {
        return null;
      }
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The entity needs no type converters.
    return Collections.emptyList();
  }

  /**
   * Maps the current cursor row to a TripAdvice by column name. Columns that are absent (index -1)
   * are tolerated: constructor strings become null, and the values set through setters are
   * skipped.
   */
  private TripAdvice __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityTripAdvice(
      final Cursor cursor) {
    final String _cursorIndexOfId = "id";
    final String _cursorIndexOfItinId = "itinId";
    final String _cursorIndexOfTitle = "title";
    final String _cursorIndexOfMessage = "message";
    final String _cursorIndexOfMessageId = "messageId";
    final String _cursorIndexOfTheme = "theme";
    final String _cursorIndexOfFeedback = "feedback";
    final String _cursorIndexOfEvaluation = "evaluation";
    final String _cursorIndexOfComment = "comment";
    final String _cursorIndexOfUniqueId = "uniqueId";
    final int cursorIndexOfId = cursor.getColumnIndex(_cursorIndexOfId);
    final int cursorIndexOfItinId = cursor.getColumnIndex(_cursorIndexOfItinId);
    final int cursorIndexOfTitle = cursor.getColumnIndex(_cursorIndexOfTitle);
    final int cursorIndexOfMessage = cursor.getColumnIndex(_cursorIndexOfMessage);
    final int cursorIndexOfMessageId = cursor.getColumnIndex(_cursorIndexOfMessageId);
    final int cursorIndexOfTheme = cursor.getColumnIndex(_cursorIndexOfTheme);
    final int cursorIndexOfFeedback = cursor.getColumnIndex(_cursorIndexOfFeedback);
    final int cursorIndexOfEvaluation = cursor.getColumnIndex(_cursorIndexOfEvaluation);
    final int cursorIndexOfComment = cursor.getColumnIndex(_cursorIndexOfComment);
    final int cursorIndexOfUniqueId = cursor.getColumnIndex(_cursorIndexOfUniqueId);
    final String _tmpId;
    // id is null when the column is absent or holds SQL NULL. The five string fields below follow
    // the same rule.
    if(cursorIndexOfId != -1 && !cursor.isNull(cursorIndexOfId)) {
      _tmpId = cursor.getString(cursorIndexOfId);
    } else {
      _tmpId = null;
    }
    final String _tmpItinId;
    if(cursorIndexOfItinId != -1 && !cursor.isNull(cursorIndexOfItinId)) {
      _tmpItinId = cursor.getString(cursorIndexOfItinId);
    } else {
      _tmpItinId = null;
    }
    final String _tmpTitle;
    if(cursorIndexOfTitle != -1 && !cursor.isNull(cursorIndexOfTitle)) {
      _tmpTitle = cursor.getString(cursorIndexOfTitle);
    } else {
      _tmpTitle = null;
    }
    final String _tmpMessage;
    if(cursorIndexOfMessage != -1 && !cursor.isNull(cursorIndexOfMessage)) {
      _tmpMessage = cursor.getString(cursorIndexOfMessage);
    } else {
      _tmpMessage = null;
    }
    final String _tmpMessageId;
    if(cursorIndexOfMessageId != -1 && !cursor.isNull(cursorIndexOfMessageId)) {
      _tmpMessageId = cursor.getString(cursorIndexOfMessageId);
    } else {
      _tmpMessageId = null;
    }
    final String _tmpTheme;
    if(cursorIndexOfTheme != -1 && !cursor.isNull(cursorIndexOfTheme)) {
      _tmpTheme = cursor.getString(cursorIndexOfTheme);
    } else {
      _tmpTheme = null;
    }
    // Only the six strings go through the constructor. The remaining fields are applied
    // afterwards, each one only if its column was found.
    final TripAdvice _pojo_ = new TripAdvice(_tmpId,_tmpItinId,_tmpTitle,_tmpMessage,_tmpMessageId,_tmpTheme);
    // A missing feedback or evaluation column leaves the entity's own initial value in place,
    // instead of writing 0.
    if(cursorIndexOfFeedback != -1) {
      _pojo_.setFeedback(cursor.getInt(cursorIndexOfFeedback));
    }
    if(cursorIndexOfEvaluation != -1) {
      _pojo_.setEvaluation(cursor.getInt(cursorIndexOfEvaluation));
    }
    if(cursorIndexOfComment != -1) {
      final String _tmpComment;
      // comment is checked for SQL NULL only after its column is known to exist. A present but
      // NULL comment sets null explicitly.
      if(cursor.isNull(cursorIndexOfComment)) {
        _tmpComment = null;
      } else {
        _tmpComment = cursor.getString(cursorIndexOfComment);
      }
      _pojo_.setComment(_tmpComment);
    }
    // uniqueId is read as a long and set only when the query returned it.
    if(cursorIndexOfUniqueId != -1) {
      _pojo_.setUniqueId(cursor.getLong(cursorIndexOfUniqueId));
    }
    return _pojo_;
  }
}
