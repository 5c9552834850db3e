/*
 * Maps Streak objects to and from rows of the SQLite table `Streak` through Room. Each row has a
 * theme column and two groups of five columns, prefixed Best_ and Current_, and each group holds
 * one StreakResult. The constructor prepares four statements on the shared RoomDatabase. Every
 * write method runs its statement in a transaction that commits only when setTransactionSuccessful
 * is reached before endTransaction. Reads run a query supplied by the caller and turn each cursor
 * row into a Streak through one private converter, with dates stored as Long timestamps and the
 * theme as a String via Converters.
 */
package com.melnebex.drivekit.databaseutils.dao.achievement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Streak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StreakDao_Impl extends StreakDao {
  private final RoomDatabase __db;

  // Because of INSERT OR REPLACE, a new row that clashes with an existing row on a unique or
  // primary key constraint replaces that row instead of raising an error.
  private final EntityInsertionAdapter<Streak> __insertionAdapterOfStreak;

  private final EntityDeletionOrUpdateAdapter<Streak> __deletionAdapterOfStreak;

  private final EntityDeletionOrUpdateAdapter<Streak> __updateAdapterOfStreak;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public StreakDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStreak = new EntityInsertionAdapter<Streak>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Streak` (`theme`,`Best_distance`,`Best_duration`,`Best_startDate`,`Best_endDate`,`Best_tripNumber`,`Current_distance`,`Current_duration`,`Current_startDate`,`Current_endDate`,`Current_tripNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Streak value) {
        final String _tmp = Converters.INSTANCE.streakThemeToString(value.getTheme());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final com.melnebex.drivekit.databaseutils.entity.StreakResult _tmpBest = value.getBest();
        if (_tmpBest != null) {
          stmt.bindDouble(2, _tmpBest.getDistance());
          stmt.bindDouble(3, _tmpBest.getDuration());
          // When the converter yields null, NULL is bound, so a missing date is stored as SQL NULL
          // rather than as a number.
          final Long _tmp_1 = Converters.INSTANCE.dateToTimestamp(_tmpBest.getStartDate());
          if (_tmp_1 == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmp_1);
          }
          final Long _tmp_2 = Converters.INSTANCE.dateToTimestamp(_tmpBest.getEndDate());
          if (_tmp_2 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_2);
          }
          // The trip number is widened to long for binding and is always bound, even when both
          // dates are NULL.
          stmt.bindLong(6, _tmpBest.getTripNumber());
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
        final com.melnebex.drivekit.databaseutils.entity.StreakResult _tmpCurrent = value.getCurrent();
        if (_tmpCurrent != null) {
          stmt.bindDouble(7, _tmpCurrent.getDistance());
          stmt.bindDouble(8, _tmpCurrent.getDuration());
          final Long _tmp_3 = Converters.INSTANCE.dateToTimestamp(_tmpCurrent.getStartDate());
          if (_tmp_3 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmp_3);
          }
          final Long _tmp_4 = Converters.INSTANCE.dateToTimestamp(_tmpCurrent.getEndDate());
          if (_tmp_4 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp_4);
          }
          stmt.bindLong(11, _tmpCurrent.getTripNumber());
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
      }
    };
    // Only the theme is bound, so the other fields of the entity passed in play no part in
    // choosing which row is deleted.
    this.__deletionAdapterOfStreak = new EntityDeletionOrUpdateAdapter<Streak>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Streak` WHERE `theme` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Streak value) {
        final String _tmp = Converters.INSTANCE.streakThemeToString(value.getTheme());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    // This statement has twelve placeholders. The entity's theme fills both the SET value and the
    // WHERE key, so an update always targets the row with the entity's own theme and cannot rename
    // it. If no row has that theme, nothing changes.
    this.__updateAdapterOfStreak = new EntityDeletionOrUpdateAdapter<Streak>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `Streak` SET `theme` = ?,`Best_distance` = ?,`Best_duration` = ?,`Best_startDate` = ?,`Best_endDate` = ?,`Best_tripNumber` = ?,`Current_distance` = ?,`Current_duration` = ?,`Current_startDate` = ?,`Current_endDate` = ?,`Current_tripNumber` = ? WHERE `theme` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Streak value) {
        final String _tmp = Converters.INSTANCE.streakThemeToString(value.getTheme());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final com.melnebex.drivekit.databaseutils.entity.StreakResult _tmpBest = value.getBest();
        if (_tmpBest != null) {
          stmt.bindDouble(2, _tmpBest.getDistance());
          stmt.bindDouble(3, _tmpBest.getDuration());
          final Long _tmp_1 = Converters.INSTANCE.dateToTimestamp(_tmpBest.getStartDate());
          if (_tmp_1 == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmp_1);
          }
          final Long _tmp_2 = Converters.INSTANCE.dateToTimestamp(_tmpBest.getEndDate());
          if (_tmp_2 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_2);
          }
          stmt.bindLong(6, _tmpBest.getTripNumber());
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
        final com.melnebex.drivekit.databaseutils.entity.StreakResult _tmpCurrent = value.getCurrent();
        if (_tmpCurrent != null) {
          stmt.bindDouble(7, _tmpCurrent.getDistance());
          stmt.bindDouble(8, _tmpCurrent.getDuration());
          final Long _tmp_3 = Converters.INSTANCE.dateToTimestamp(_tmpCurrent.getStartDate());
          if (_tmp_3 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmp_3);
          }
          final Long _tmp_4 = Converters.INSTANCE.dateToTimestamp(_tmpCurrent.getEndDate());
          if (_tmp_4 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp_4);
          }
          stmt.bindLong(11, _tmpCurrent.getTripNumber());
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        // Position 12 feeds the WHERE clause and must be converted the same way as position 1, or
        // the update would not find the row.
        final String _tmp_5 = Converters.INSTANCE.streakThemeToString(value.getTheme());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_5);
        }
      }
    };
    // One compiled statement is kept for clearing the table and is borrowed on each call to
    // clearTable.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM streak";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Streak entity) {
    // The single insert still runs in a transaction, so a failure leaves the table as it was
    // before the call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStreak.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Streak> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. If any item throws, endTransaction runs without
      // the success flag and the items already written are rolled back too.
      __insertionAdapterOfStreak.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Streak entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a Streak whose theme matches no row removes nothing and does not raise an error.
      __deletionAdapterOfStreak.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Streak> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStreak.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Streak entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update runs inside its own transaction, so a failure partway through rolls the change
      // back.
      __updateAdapterOfStreak.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released after it ends, in
    // finally, so it is handed back even when the delete throws.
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
  public List<Streak> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query is run exactly as given. The columns it selects are matched by name in the
    // converter, and any column the query leaves out falls back to a default instead of failing.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized from the row count up front. A query with no rows returns an empty list,
      // never null.
      final List<Streak> _result = new ArrayList<Streak>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Streak _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityStreak(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Streak findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only the first row is converted and any further rows are ignored. With no rows the result
      // is null.
      if(_cursor.moveToFirst()) {
        return __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityStreak(_cursor);
      } else {
        return null;
      }
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Column indexes are looked up by name on every call. getColumnIndex returns -1 for a column the
  // query did not select, and each field below checks for that value first.
  private Streak __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityStreak(
      Cursor cursor) {
    final int _cursorIndexOfTheme = cursor.getColumnIndex("theme");
    final int _cursorIndexOfBestDistance = cursor.getColumnIndex("Best_distance");
    final int _cursorIndexOfBestDuration = cursor.getColumnIndex("Best_duration");
    final int _cursorIndexOfBestStartDate = cursor.getColumnIndex("Best_startDate");
    final int _cursorIndexOfBestEndDate = cursor.getColumnIndex("Best_endDate");
    final int _cursorIndexOfBestTripNumber = cursor.getColumnIndex("Best_tripNumber");
    final int _cursorIndexOfCurrentDistance = cursor.getColumnIndex("Current_distance");
    final int _cursorIndexOfCurrentDuration = cursor.getColumnIndex("Current_duration");
    final int _cursorIndexOfCurrentStartDate = cursor.getColumnIndex("Current_startDate");
    final int _cursorIndexOfCurrentEndDate = cursor.getColumnIndex("Current_endDate");
    final int _cursorIndexOfCurrentTripNumber = cursor.getColumnIndex("Current_tripNumber");
    final com.melnebex.drivekit.databaseutils.entity.StreakTheme _tmpTheme;
    // If the theme column is missing, the theme is null and the converter is not called. If the
    // column is present but NULL, a null string is passed to stringToStreakTheme.
    if (_cursorIndexOfTheme == -1) {
      _tmpTheme = null;
    } else {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfTheme)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfTheme);
      }
      _tmpTheme = Converters.INSTANCE.stringToStreakTheme(_tmp);
    }
    // The embedded result is only built when at least one of its columns holds a value
    final com.melnebex.drivekit.databaseutils.entity.StreakResult _tmpBest;
    // Distance and duration are written as numbers whenever a result exists, so a stored best of
    // all zeros still reads back as an object. Only the all-NULL group written for a null best
    // reads back as null.
    if (!(_cursorIndexOfBestDistance == -1 || cursor.isNull(_cursorIndexOfBestDistance)) || !(_cursorIndexOfBestDuration == -1 || cursor.isNull(_cursorIndexOfBestDuration)) || !(_cursorIndexOfBestStartDate == -1 || cursor.isNull(_cursorIndexOfBestStartDate)) || !(_cursorIndexOfBestEndDate == -1 || cursor.isNull(_cursorIndexOfBestEndDate)) || !(_cursorIndexOfBestTripNumber == -1 || cursor.isNull(_cursorIndexOfBestTripNumber))) {
      final double _tmpDistance;
      // A missing column gives the primitive default of 0.0, because the constructor needs a
      // double.
      if (_cursorIndexOfBestDistance == -1) {
        _tmpDistance = 0.0;
      } else {
        _tmpDistance = cursor.getDouble(_cursorIndexOfBestDistance);
      }
      final double _tmpDuration;
      if (_cursorIndexOfBestDuration == -1) {
        _tmpDuration = 0.0;
      } else {
        _tmpDuration = cursor.getDouble(_cursorIndexOfBestDuration);
      }
      final java.util.Date _tmpStartDate;
      // A missing date column gives a null Date. A present column that is NULL passes a null Long
      // to fromTimestamp.
      if (_cursorIndexOfBestStartDate == -1) {
        _tmpStartDate = null;
      } else {
        final Long _tmp_1;
        if (cursor.isNull(_cursorIndexOfBestStartDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getLong(_cursorIndexOfBestStartDate);
        }
        _tmpStartDate = Converters.INSTANCE.fromTimestamp(_tmp_1);
      }
      final java.util.Date _tmpEndDate;
      if (_cursorIndexOfBestEndDate == -1) {
        _tmpEndDate = null;
      } else {
        final Long _tmp_2;
        if (cursor.isNull(_cursorIndexOfBestEndDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfBestEndDate);
        }
        _tmpEndDate = Converters.INSTANCE.fromTimestamp(_tmp_2);
      }
      final int _tmpTripNumber;
      // A missing trip number column gives 0, matching the defaults used for distance and
      // duration.
      if (_cursorIndexOfBestTripNumber == -1) {
        _tmpTripNumber = 0;
      } else {
        _tmpTripNumber = cursor.getInt(_cursorIndexOfBestTripNumber);
      }
      _tmpBest = new com.melnebex.drivekit.databaseutils.entity.StreakResult(_tmpDistance, _tmpDuration, _tmpStartDate, _tmpEndDate, _tmpTripNumber);
    } else {
      _tmpBest = null;
    }
    final com.melnebex.drivekit.databaseutils.entity.StreakResult _tmpCurrent;
    // The current group is tested on its own columns, independently of the best group, so a row
    // can come back with a best result and a null current result, or the other way round.
    if (!(_cursorIndexOfCurrentDistance == -1 || cursor.isNull(_cursorIndexOfCurrentDistance)) || !(_cursorIndexOfCurrentDuration == -1 || cursor.isNull(_cursorIndexOfCurrentDuration)) || !(_cursorIndexOfCurrentStartDate == -1 || cursor.isNull(_cursorIndexOfCurrentStartDate)) || !(_cursorIndexOfCurrentEndDate == -1 || cursor.isNull(_cursorIndexOfCurrentEndDate)) || !(_cursorIndexOfCurrentTripNumber == -1 || cursor.isNull(_cursorIndexOfCurrentTripNumber))) {
      final double _tmpDistance_1;
      if (_cursorIndexOfCurrentDistance == -1) {
        _tmpDistance_1 = 0.0;
      } else {
        _tmpDistance_1 = cursor.getDouble(_cursorIndexOfCurrentDistance);
      }
      final double _tmpDuration_1;
      if (_cursorIndexOfCurrentDuration == -1) {
        _tmpDuration_1 = 0.0;
      } else {
        _tmpDuration_1 = cursor.getDouble(_cursorIndexOfCurrentDuration);
      }
      final java.util.Date _tmpStartDate_1;
      if (_cursorIndexOfCurrentStartDate == -1) {
        _tmpStartDate_1 = null;
      } else {
        final Long _tmp_3;
        if (cursor.isNull(_cursorIndexOfCurrentStartDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = cursor.getLong(_cursorIndexOfCurrentStartDate);
        }
        _tmpStartDate_1 = Converters.INSTANCE.fromTimestamp(_tmp_3);
      }
      final java.util.Date _tmpEndDate_1;
      if (_cursorIndexOfCurrentEndDate == -1) {
        _tmpEndDate_1 = null;
      } else {
        final Long _tmp_4;
        if (cursor.isNull(_cursorIndexOfCurrentEndDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = cursor.getLong(_cursorIndexOfCurrentEndDate);
        }
        _tmpEndDate_1 = Converters.INSTANCE.fromTimestamp(_tmp_4);
      }
      final int _tmpTripNumber_1;
      if (_cursorIndexOfCurrentTripNumber == -1) {
        _tmpTripNumber_1 = 0;
      } else {
        _tmpTripNumber_1 = cursor.getInt(_cursorIndexOfCurrentTripNumber);
      }
      _tmpCurrent = new com.melnebex.drivekit.databaseutils.entity.StreakResult(_tmpDistance_1, _tmpDuration_1, _tmpStartDate_1, _tmpEndDate_1, _tmpTripNumber_1);
    } else {
      _tmpCurrent = null;
    }
    // The Streak is built from its three parts in the order theme, best, current. Any of them may
    // be null, depending on the checks above.
    final Streak _result = new Streak(_tmpTheme,_tmpBest,_tmpCurrent);
    return _result;
  }
}
