package com.melnebex.drivekit.databaseutils.dao.coaching;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.databaseutils.entity.DKReportType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Written by hand in the form Room 2.6 generates (the annotation processor is not run in this
 * build). read is stored as 0 or 1, type and theme as their values, the report type by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CoachingMessageDao_Impl extends CoachingMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CoachingMessage> __insertionAdapterOfCoachingMessage;

  private final EntityDeletionOrUpdateAdapter<CoachingMessage> __deletionAdapterOfCoachingMessage;

  private final EntityDeletionOrUpdateAdapter<CoachingMessage> __updateAdapterOfCoachingMessage;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public CoachingMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoachingMessage = new EntityInsertionAdapter<CoachingMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CoachingMessage` (`id`,`title`,`message`,`emissionDate`,`startDate`,`endDate`,`read`,`senderFirstname`,`senderLastname`,`type`,`theme`,`reportType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoachingMessage value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfCoachingMessage = new EntityDeletionOrUpdateAdapter<CoachingMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CoachingMessage` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoachingMessage value) {
        if (value.getId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfCoachingMessage = new EntityDeletionOrUpdateAdapter<CoachingMessage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `CoachingMessage` SET `id` = ?,`title` = ?,`message` = ?,`emissionDate` = ?,`startDate` = ?,`endDate` = ?,`read` = ?,`senderFirstname` = ?,`senderLastname` = ?,`type` = ?,`theme` = ?,`reportType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoachingMessage value) {
        __bind(stmt, value);
        if (value.getId() == null) stmt.bindNull(13); else stmt.bindString(13, value.getId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM coachingMessage";
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, CoachingMessage value) {
    if (value.getId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getId());
    if (value.getTitle() == null) stmt.bindNull(2); else stmt.bindString(2, value.getTitle());
    if (value.getMessage() == null) stmt.bindNull(3); else stmt.bindString(3, value.getMessage());
    final Long _tmp4 = Converters.dateToTimestamp(value.getEmissionDate());
    if (_tmp4 == null) stmt.bindNull(4); else stmt.bindLong(4, _tmp4);
    final Long _tmp5 = Converters.dateToTimestamp(value.getStartDate());
    if (_tmp5 == null) stmt.bindNull(5); else stmt.bindLong(5, _tmp5);
    final Long _tmp6 = Converters.dateToTimestamp(value.getEndDate());
    if (_tmp6 == null) stmt.bindNull(6); else stmt.bindLong(6, _tmp6);
    stmt.bindLong(7, value.getRead() ? 1 : 0);
    if (value.getSenderFirstname() == null) stmt.bindNull(8); else stmt.bindString(8, value.getSenderFirstname());
    if (value.getSenderLastname() == null) stmt.bindNull(9); else stmt.bindString(9, value.getSenderLastname());
    if (value.getType() == null) stmt.bindNull(10); else stmt.bindLong(10, value.getType().getType());
    if (value.getTheme() == null) stmt.bindNull(11); else stmt.bindLong(11, value.getTheme().getTheme());
    if (value.getReportType() == null) stmt.bindNull(12); else stmt.bindString(12, value.getReportType().name());
  }

  @Override
  public void insert(final CoachingMessage entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoachingMessage.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends CoachingMessage> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoachingMessage.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CoachingMessage entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCoachingMessage.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends CoachingMessage> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCoachingMessage.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CoachingMessage entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCoachingMessage.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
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
  public List<CoachingMessage> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<CoachingMessage> _result = new ArrayList<CoachingMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public CoachingMessage findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Columns are looked up by name, so a query may select only some of them: a missing column
   * gives null, 0 or false.
   */
  private CoachingMessage __entityCursorConverter(final Cursor _cursor) {
    final int _indexId = _cursor.getColumnIndex("id");
    final String _tmpId = _indexId == -1 || _cursor.isNull(_indexId) ? null : _cursor.getString(_indexId);
    final int _indexTitle = _cursor.getColumnIndex("title");
    final String _tmpTitle = _indexTitle == -1 || _cursor.isNull(_indexTitle) ? null : _cursor.getString(_indexTitle);
    final int _indexMessage = _cursor.getColumnIndex("message");
    final String _tmpMessage = _indexMessage == -1 || _cursor.isNull(_indexMessage) ? null : _cursor.getString(_indexMessage);
    final int _indexEmissionDate = _cursor.getColumnIndex("emissionDate");
    final Date _tmpEmissionDate = Converters.fromTimestamp(_indexEmissionDate == -1 || _cursor.isNull(_indexEmissionDate) ? null : _cursor.getLong(_indexEmissionDate));
    final int _indexStartDate = _cursor.getColumnIndex("startDate");
    final Date _tmpStartDate = Converters.fromTimestamp(_indexStartDate == -1 || _cursor.isNull(_indexStartDate) ? null : _cursor.getLong(_indexStartDate));
    final int _indexEndDate = _cursor.getColumnIndex("endDate");
    final Date _tmpEndDate = Converters.fromTimestamp(_indexEndDate == -1 || _cursor.isNull(_indexEndDate) ? null : _cursor.getLong(_indexEndDate));
    final int _indexRead = _cursor.getColumnIndex("read");
    final boolean _tmpRead = _indexRead != -1 && _cursor.getInt(_indexRead) != 0;
    final int _indexSenderFirstname = _cursor.getColumnIndex("senderFirstname");
    final String _tmpSenderFirstname = _indexSenderFirstname == -1 || _cursor.isNull(_indexSenderFirstname) ? null : _cursor.getString(_indexSenderFirstname);
    final int _indexSenderLastname = _cursor.getColumnIndex("senderLastname");
    final String _tmpSenderLastname = _indexSenderLastname == -1 || _cursor.isNull(_indexSenderLastname) ? null : _cursor.getString(_indexSenderLastname);
    final int _indexType = _cursor.getColumnIndex("type");
    final DKCoachingType _tmpType = _indexType == -1 || _cursor.isNull(_indexType) ? null : DKCoachingType.Companion.getEnum(_cursor.getInt(_indexType));
    final int _indexTheme = _cursor.getColumnIndex("theme");
    final DKCoachingTheme _tmpTheme = _indexTheme == -1 || _cursor.isNull(_indexTheme) ? null : DKCoachingTheme.Companion.getEnum(_cursor.getInt(_indexTheme));
    final int _indexReportType = _cursor.getColumnIndex("reportType");
    final DKReportType _tmpReportType = _indexReportType == -1 || _cursor.isNull(_indexReportType) ? null : DKReportType.valueOf(_cursor.getString(_indexReportType));
    final CoachingMessage _item = new CoachingMessage(_tmpId,_tmpTitle,_tmpMessage,_tmpEmissionDate,_tmpStartDate,_tmpEndDate,_tmpRead,_tmpSenderFirstname,_tmpSenderLastname,_tmpType,_tmpTheme,_tmpReportType);

    return _item;
  }
}
