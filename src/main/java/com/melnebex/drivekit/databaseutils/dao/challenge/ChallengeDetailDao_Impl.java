/*
 * Stores ChallengeDetail rows in a Room-managed SQLite table and rebuilds them from query cursors.
 * The constructor builds, once, an insert-or-replace adapter, a delete adapter and an update
 * adapter that all match on challengeId, plus a reusable clear-table statement. Each public write
 * method binds an entity through one of these inside its own transaction on the shared database.
 * On write, the two nested stats objects are flattened into prefixed columns and the two list
 * fields become strings through the Converters singleton. The cursor reader reverses this, and
 * gives back a null stats object when every column of its group is missing or NULL.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChallengeDetailDao_Impl extends ChallengeDetailDao {
  /**
   * The one database that every adapter and statement below is bound to; every write method
   * brackets its work in a begin/end transaction on it.
   */
  private final RoomDatabase db;

  /**
   * Writes use OR REPLACE: when a row conflicts on a key, SQLite drops the old row and writes the
   * new one instead of failing.
   */
  private final EntityInsertionAdapter<ChallengeDetail> insertionAdapter;

  /**
   * Matches rows only by challengeId; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ChallengeDetail> deletionAdapter;

  /**
   * Rewrites every column of the row whose challengeId equals the entity's own.
   */
  private final EntityDeletionOrUpdateAdapter<ChallengeDetail> updateAdapter;

  /**
   * Holds one compiled DELETE that is reused across calls, so each acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement clearTableStatement;

  public ChallengeDetailDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ChallengeDetail>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 17 used below; adding or moving a
        // column means changing this list, both bind methods and the cursor reader together.
        return "INSERT OR REPLACE INTO `ChallengeDetail` (`challengeId`,`driversRanked`,`userIndex`,`nbDriverRanked`,`itinIds`,`DriverStats_rank`,`DriverStats_numberTrip`,`DriverStats_distance`,`DriverStats_duration`,`DriverStats_score`,`ChallengeStats_numberDriver`,`ChallengeStats_numberTrip`,`ChallengeStats_distance`,`ChallengeStats_duration`,`ChallengeStats_score`,`ChallengeStats_minScore`,`ChallengeStats_maxScore`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChallengeDetail value) {
        // A null id is bound as SQL NULL rather than raising an error on the string bind.
        if (value.getChallengeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChallengeId());
        }
        final String _tmp;
        // The ranked-driver list is turned into one string by Converters; if that yields null, the
        // column is stored as NULL.
        _tmp = Converters.INSTANCE.challengeDriverRankedToString(value.getDriversRanked());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // These two are primitive ints, so they are always bound and never NULL.
        stmt.bindLong(3, value.getUserIndex());
        stmt.bindLong(4, value.getNbDriverRanked());
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.stringArrayToString(value.getItinIds());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Driver stats fill columns 6 to 10; when the object is absent all five become NULL, which
        // is what lets the reader hand back null for it later.
        final ChallengeDriverStats _tmpDriverStats;
        _tmpDriverStats = value.getDriverStats();
        if (_tmpDriverStats != null) {
          stmt.bindDouble(6, _tmpDriverStats.getRank());
          stmt.bindLong(7, _tmpDriverStats.getNumberTrip());
          stmt.bindDouble(8, _tmpDriverStats.getDistance());
          stmt.bindDouble(9, _tmpDriverStats.getDuration());
          stmt.bindDouble(10, _tmpDriverStats.getScore());
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        // Challenge stats fill columns 11 to 17 the same way, with all seven set to NULL when the
        // object is absent.
        final ChallengeStats _tmpChallengeStats;
        _tmpChallengeStats = value.getChallengeStats();
        if (_tmpChallengeStats != null) {
          stmt.bindLong(11, _tmpChallengeStats.getNumberDriver());
          stmt.bindLong(12, _tmpChallengeStats.getNumberTrip());
          stmt.bindDouble(13, _tmpChallengeStats.getDistance());
          stmt.bindDouble(14, _tmpChallengeStats.getDuration());
          stmt.bindDouble(15, _tmpChallengeStats.getScore());
          stmt.bindDouble(16, _tmpChallengeStats.getMinScore());
          stmt.bindDouble(17, _tmpChallengeStats.getMaxScore());
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ChallengeDetail>(__db) {
      @Override
      public String createQuery() {
        // Only the row with a matching challengeId is removed.
        return "DELETE FROM `ChallengeDetail` WHERE `challengeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChallengeDetail value) {
        if (value.getChallengeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChallengeId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChallengeDetail>(__db) {
      @Override
      public String createQuery() {
        // challengeId is both SET (parameter 1) and matched in WHERE (parameter 18); both come
        // from the same getter, so the row keeps its id.
        return "UPDATE OR REPLACE `ChallengeDetail` SET `challengeId` = ?,`driversRanked` = ?,`userIndex` = ?,`nbDriverRanked` = ?,`itinIds` = ?,`DriverStats_rank` = ?,`DriverStats_numberTrip` = ?,`DriverStats_distance` = ?,`DriverStats_duration` = ?,`DriverStats_score` = ?,`ChallengeStats_numberDriver` = ?,`ChallengeStats_numberTrip` = ?,`ChallengeStats_distance` = ?,`ChallengeStats_duration` = ?,`ChallengeStats_score` = ?,`ChallengeStats_minScore` = ?,`ChallengeStats_maxScore` = ? WHERE `challengeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChallengeDetail value) {
        if (value.getChallengeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChallengeId());
        }
        final String _tmp;
        _tmp = Converters.INSTANCE.challengeDriverRankedToString(value.getDriversRanked());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getUserIndex());
        stmt.bindLong(4, value.getNbDriverRanked());
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.stringArrayToString(value.getItinIds());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final ChallengeDriverStats _tmpDriverStats;
        _tmpDriverStats = value.getDriverStats();
        if (_tmpDriverStats != null) {
          stmt.bindDouble(6, _tmpDriverStats.getRank());
          stmt.bindLong(7, _tmpDriverStats.getNumberTrip());
          stmt.bindDouble(8, _tmpDriverStats.getDistance());
          stmt.bindDouble(9, _tmpDriverStats.getDuration());
          stmt.bindDouble(10, _tmpDriverStats.getScore());
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        final ChallengeStats _tmpChallengeStats;
        _tmpChallengeStats = value.getChallengeStats();
        if (_tmpChallengeStats != null) {
          stmt.bindLong(11, _tmpChallengeStats.getNumberDriver());
          stmt.bindLong(12, _tmpChallengeStats.getNumberTrip());
          stmt.bindDouble(13, _tmpChallengeStats.getDistance());
          stmt.bindDouble(14, _tmpChallengeStats.getDuration());
          stmt.bindDouble(15, _tmpChallengeStats.getScore());
          stmt.bindDouble(16, _tmpChallengeStats.getMinScore());
          stmt.bindDouble(17, _tmpChallengeStats.getMaxScore());
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
        // Parameter 18 feeds the WHERE clause and must carry the same id bound at position 1.
        if (value.getChallengeId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getChallengeId());
        }
      }
    };
    this.clearTableStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowercase table name still reaches the ChallengeDetail table, because SQLite matches
        // identifiers without regard to case.
        final String _query = "DELETE FROM `challengedetail`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ChallengeDetail entity) {
    // The write runs in its own transaction and is committed only if it returns normally; if it
    // throws, endTransaction rolls it back.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends ChallengeDetail> entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final ChallengeDetail entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The count of removed rows is discarded, so deleting an id that is not stored ends quietly
      // with nothing changed.
      deletionAdapter.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends ChallengeDetail> entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Every entity in the list is deleted under one transaction, so a failure part way through
      // rolls back all of them.
      deletionAdapter.handleMultiple(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final ChallengeDetail entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Only an existing row is rewritten; if no row has this challengeId, nothing is inserted and
      // nothing changes.
      updateAdapter.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after it ends, so it goes back to the shared pool even when the DELETE throws.
    final SupportSQLiteStatement _stmt = clearTableStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      clearTableStatement.release(_stmt);
    }
  }

  @Override
  public List<ChallengeDetail> find(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory first; null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      // The list is sized up front from the row count, so adding rows never has to grow it.
      final List<ChallengeDetail> _result = new ArrayList<ChallengeDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChallengeDetail _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in finally even if mapping a row throws.
      _cursor.close();
    }
  }

  @Override
  public ChallengeDetail findOne(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      if(_cursor.moveToFirst()) {
        final ChallengeDetail _result;
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(_cursor);
        return _result;
      } else {
        return null;
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reports no type converters for Room to supply, because the Converters singleton is called
   * directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Maps the cursor's current row. Each column is looked up by name, so the query may select
   * columns in any order or leave some out; getColumnIndex returns -1 for a column that is not
   * present.
   */
  private ChallengeDetail __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(
      Cursor cursor) {
    final int _cursorIndexOfChallengeId = cursor.getColumnIndex("challengeId");
    final int _cursorIndexOfDriversRanked = cursor.getColumnIndex("driversRanked");
    final int _cursorIndexOfUserIndex = cursor.getColumnIndex("userIndex");
    final int _cursorIndexOfNbDriverRanked = cursor.getColumnIndex("nbDriverRanked");
    final int _cursorIndexOfItinIds = cursor.getColumnIndex("itinIds");
    final int _cursorIndexOfRank = cursor.getColumnIndex("DriverStats_rank");
    final int _cursorIndexOfNumberTrip = cursor.getColumnIndex("DriverStats_numberTrip");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("DriverStats_distance");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("DriverStats_duration");
    final int _cursorIndexOfScore = cursor.getColumnIndex("DriverStats_score");
    final int _cursorIndexOfNumberDriver = cursor.getColumnIndex("ChallengeStats_numberDriver");
    final int _cursorIndexOfNumberTrip_1 = cursor.getColumnIndex("ChallengeStats_numberTrip");
    final int _cursorIndexOfDistance_1 = cursor.getColumnIndex("ChallengeStats_distance");
    final int _cursorIndexOfDuration_1 = cursor.getColumnIndex("ChallengeStats_duration");
    final int _cursorIndexOfScore_1 = cursor.getColumnIndex("ChallengeStats_score");
    final int _cursorIndexOfMinScore = cursor.getColumnIndex("ChallengeStats_minScore");
    final int _cursorIndexOfMaxScore = cursor.getColumnIndex("ChallengeStats_maxScore");
    final com.melnebex.drivekit.databaseutils.entity.ChallengeDetail _result;
    final String _tmpChallengeId;
    // A missing column and a stored NULL both give a null id.
    if ((_cursorIndexOfChallengeId != -1)) {
      if (cursor.isNull(_cursorIndexOfChallengeId)) {
        _tmpChallengeId = null;
      } else {
        _tmpChallengeId = cursor.getString(_cursorIndexOfChallengeId);
      }
    } else {
      _tmpChallengeId = null;
    }
    final List<com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked> _tmpDriversRanked;
    if ((_cursorIndexOfDriversRanked != -1)) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfDriversRanked)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfDriversRanked);
      }
      // A present column is always passed to the converter, even as null when the stored value is
      // NULL; a missing column gives null without calling the converter.
      _tmpDriversRanked = Converters.INSTANCE.stringToChallengeDriverRanked(_tmp);
    } else {
      _tmpDriversRanked = null;
    }
    final int _tmpUserIndex;
    // A missing column gives 0, since the field is a primitive int and cannot hold null.
    if ((_cursorIndexOfUserIndex == -1)) {
      _tmpUserIndex = 0;
    } else {
      _tmpUserIndex = cursor.getInt(_cursorIndexOfUserIndex);
    }
    final int _tmpNbDriverRanked;
    if ((_cursorIndexOfNbDriverRanked == -1)) {
      _tmpNbDriverRanked = 0;
    } else {
      _tmpNbDriverRanked = cursor.getInt(_cursorIndexOfNbDriverRanked);
    }
    final List<String> _tmpItinIds;
    if ((_cursorIndexOfItinIds != -1)) {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfItinIds)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfItinIds);
      }
      _tmpItinIds = Converters.INSTANCE.stringToStringArray(_tmp_1);
    } else {
      _tmpItinIds = null;
    }
    final com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats _tmpDriverStats;
    // Driver stats are null only when all five of their columns are missing or NULL. For example,
    // a query that selects only challengeId gets -1 for all five and so gives null. If only
    // DriverStats_score is present and not NULL, an object is still built, and the four missing
    // fields become 0.
    if (((((((_cursorIndexOfRank == -1 || cursor.isNull(_cursorIndexOfRank))) && ((_cursorIndexOfNumberTrip == -1 || cursor.isNull(_cursorIndexOfNumberTrip)))) && ((_cursorIndexOfDistance == -1 || cursor.isNull(_cursorIndexOfDistance)))) && ((_cursorIndexOfDuration == -1 || cursor.isNull(_cursorIndexOfDuration)))) && ((_cursorIndexOfScore == -1 || cursor.isNull(_cursorIndexOfScore))))) {
      _tmpDriverStats = null;
    } else {
      final double _tmpRank;
      // Within a stats object that is built, each field whose column is missing defaults to 0.
      if ((_cursorIndexOfRank == -1)) {
        _tmpRank = 0;
      } else {
        _tmpRank = cursor.getDouble(_cursorIndexOfRank);
      }
      final int _tmpNumberTrip;
      if ((_cursorIndexOfNumberTrip == -1)) {
        _tmpNumberTrip = 0;
      } else {
        _tmpNumberTrip = cursor.getInt(_cursorIndexOfNumberTrip);
      }
      final double _tmpDistance;
      if ((_cursorIndexOfDistance == -1)) {
        _tmpDistance = 0;
      } else {
        _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
      }
      final double _tmpDuration;
      if ((_cursorIndexOfDuration == -1)) {
        _tmpDuration = 0;
      } else {
        _tmpDuration = cursor.getDouble(_cursorIndexOfDuration);
      }
      final double _tmpScore;
      if ((_cursorIndexOfScore == -1)) {
        _tmpScore = 0;
      } else {
        _tmpScore = cursor.getDouble(_cursorIndexOfScore);
      }
      _tmpDriverStats = new com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats(_tmpRank,_tmpNumberTrip,_tmpDistance,_tmpDuration,_tmpScore);
    }
    final com.melnebex.drivekit.databaseutils.entity.ChallengeStats _tmpChallengeStats;
    // The same rule covers the seven challenge stats columns: any single column that is present
    // and not NULL makes this a non-null object.
    if (((((((((_cursorIndexOfNumberDriver == -1 || cursor.isNull(_cursorIndexOfNumberDriver))) && ((_cursorIndexOfNumberTrip_1 == -1 || cursor.isNull(_cursorIndexOfNumberTrip_1)))) && ((_cursorIndexOfDistance_1 == -1 || cursor.isNull(_cursorIndexOfDistance_1)))) && ((_cursorIndexOfDuration_1 == -1 || cursor.isNull(_cursorIndexOfDuration_1)))) && ((_cursorIndexOfScore_1 == -1 || cursor.isNull(_cursorIndexOfScore_1)))) && ((_cursorIndexOfMinScore == -1 || cursor.isNull(_cursorIndexOfMinScore)))) && ((_cursorIndexOfMaxScore == -1 || cursor.isNull(_cursorIndexOfMaxScore))))) {
      _tmpChallengeStats = null;
    } else {
      final int _tmpNumberDriver;
      if ((_cursorIndexOfNumberDriver == -1)) {
        _tmpNumberDriver = 0;
      } else {
        _tmpNumberDriver = cursor.getInt(_cursorIndexOfNumberDriver);
      }
      final int _tmpNumberTrip_1;
      if ((_cursorIndexOfNumberTrip_1 == -1)) {
        _tmpNumberTrip_1 = 0;
      } else {
        _tmpNumberTrip_1 = cursor.getInt(_cursorIndexOfNumberTrip_1);
      }
      final double _tmpDistance_1;
      if ((_cursorIndexOfDistance_1 == -1)) {
        _tmpDistance_1 = 0;
      } else {
        _tmpDistance_1 = cursor.getDouble(_cursorIndexOfDistance_1);
      }
      final double _tmpDuration_1;
      if ((_cursorIndexOfDuration_1 == -1)) {
        _tmpDuration_1 = 0;
      } else {
        _tmpDuration_1 = cursor.getDouble(_cursorIndexOfDuration_1);
      }
      final double _tmpScore_1;
      if ((_cursorIndexOfScore_1 == -1)) {
        _tmpScore_1 = 0;
      } else {
        _tmpScore_1 = cursor.getDouble(_cursorIndexOfScore_1);
      }
      final double _tmpMinScore;
      if ((_cursorIndexOfMinScore == -1)) {
        _tmpMinScore = 0;
      } else {
        _tmpMinScore = cursor.getDouble(_cursorIndexOfMinScore);
      }
      final double _tmpMaxScore;
      if ((_cursorIndexOfMaxScore == -1)) {
        _tmpMaxScore = 0;
      } else {
        _tmpMaxScore = cursor.getDouble(_cursorIndexOfMaxScore);
      }
      _tmpChallengeStats = new com.melnebex.drivekit.databaseutils.entity.ChallengeStats(_tmpNumberDriver,_tmpNumberTrip_1,_tmpDistance_1,_tmpDuration_1,_tmpScore_1,_tmpMinScore,_tmpMaxScore);
    }
    // The constructor takes its arguments in a different order from the table columns: id, the two
    // stats objects, the ranked list, the two ints, then itinIds. Keep this order in mind when the
    // entity changes.
    _result = new com.melnebex.drivekit.databaseutils.entity.ChallengeDetail(_tmpChallengeId,_tmpDriverStats,_tmpChallengeStats,_tmpDriversRanked,_tmpUserIndex,_tmpNbDriverRanked,_tmpItinIds);
    return _result;
  }
}
