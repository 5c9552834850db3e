/*
 * Maps CoachingMessage objects to rows of the CoachingMessage table and back. The constructor
 * gives an EntityStore the table name, the twelve columns in binding order, the id key column and
 * three functions: __bind writes an entity into a statement, a lambda gives its key values, and
 * __entityCursorConverter rebuilds one from a cursor row. getStore is the override through which
 * the HandWrittenDao base gets that store. Dates become Long values through Converters, and each
 * nullable reference field that is null is bound as SQL NULL.
 */
package com.melnebex.drivekit.databaseutils.dao.coaching;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.dao.EntityStore;
import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.databaseutils.entity.DKReportType;

import java.util.Arrays;
import java.util.Date;

/**
 * Written by hand (the Room annotation processor is not run in this build); the writes and reads
 * go through EntityStore.
 * read is stored as 0 or 1, type and theme as their values, the report type by name.
 */
public final class CoachingMessageDao_Impl extends CoachingMessageDao {
  /**
   * Created once in the constructor and returned by getStore.
   */
  private final EntityStore<CoachingMessage> __store;

  public CoachingMessageDao_Impl(RoomDatabase __db) {
    // The positions __bind writes follow this column order, id at 1 through reportType at 12, so a
    // column added or moved here needs the same change in __bind; the key lambda returns the id to
    // match the one key column.
    this.__store = new EntityStore<CoachingMessage>(__db, "CoachingMessage",
        Arrays.asList("id", "title", "message", "emissionDate", "startDate", "endDate", "read", "senderFirstname", "senderLastname", "type", "theme", "reportType"),
        Arrays.asList("id"),
        CoachingMessageDao_Impl::__bind, entity -> Arrays.<Object>asList(entity.getId()), this::__entityCursorConverter);
  }

  @Override
  protected EntityStore<CoachingMessage> getStore() {
    return __store;
  }

  /**
   * Writes one entity into positions 1 to 12; each nullable reference is checked first, so a null
   * field becomes SQL NULL instead of reaching bindString or bindLong.
   */
  private static void __bind(SupportSQLiteStatement stmt, CoachingMessage value) {
    if (value.getId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getId());
    if (value.getTitle() == null) stmt.bindNull(2); else stmt.bindString(2, value.getTitle());
    if (value.getMessage() == null) stmt.bindNull(3); else stmt.bindString(3, value.getMessage());
    // Each date is stored as the Long from Converters.dateToTimestamp; a null result is bound as
    // NULL.
    final Long _tmp4 = Converters.dateToTimestamp(value.getEmissionDate());
    if (_tmp4 == null) stmt.bindNull(4); else stmt.bindLong(4, _tmp4);
    final Long _tmp5 = Converters.dateToTimestamp(value.getStartDate());
    if (_tmp5 == null) stmt.bindNull(5); else stmt.bindLong(5, _tmp5);
    final Long _tmp6 = Converters.dateToTimestamp(value.getEndDate());
    if (_tmp6 == null) stmt.bindNull(6); else stmt.bindLong(6, _tmp6);
    // read is bound without a null check, true as 1 and false as 0; the reader maps any non-zero
    // value back to true.
    stmt.bindLong(7, value.getRead() ? 1 : 0);
    if (value.getSenderFirstname() == null) stmt.bindNull(8); else stmt.bindString(8, value.getSenderFirstname());
    if (value.getSenderLastname() == null) stmt.bindNull(9); else stmt.bindString(9, value.getSenderLastname());
    // type and theme are stored as the int their getType and getTheme return, and are read back
    // through each enum's Companion.getEnum.
    if (value.getType() == null) stmt.bindNull(10); else stmt.bindLong(10, value.getType().getType());
    if (value.getTheme() == null) stmt.bindNull(11); else stmt.bindLong(11, value.getTheme().getTheme());
    // The report type is stored as its constant name; DKReportType.valueOf reads it back and
    // throws IllegalArgumentException for a name no constant has, so renaming a constant stops
    // rows already stored from being read.
    if (value.getReportType() == null) stmt.bindNull(12); else stmt.bindString(12, value.getReportType().name());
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
    // All twelve values go to the constructor in the same order as the column list.
    final CoachingMessage _item = new CoachingMessage(_tmpId,_tmpTitle,_tmpMessage,_tmpEmissionDate,_tmpStartDate,_tmpEndDate,_tmpRead,_tmpSenderFirstname,_tmpSenderLastname,_tmpType,_tmpTheme,_tmpReportType);

    return _item;
  }
}
