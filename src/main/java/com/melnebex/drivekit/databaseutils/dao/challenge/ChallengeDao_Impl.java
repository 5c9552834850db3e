/*
 * Builds the EntityStore for the Challenge table with 18 columns keyed on id and supplies its
 * three callbacks: __bind writes a Challenge into statement parameters, a lambda returns its id as
 * the only key, and __entityCursorConverter rebuilds a Challenge from a row. ChallengeDao's
 * inherited insert, update, delete and find calls reach that store through getStore. Dates pass
 * through Converters as long timestamps, maps and the group list pass through Converters' JSON
 * methods, and the status enum is stored as text and read back by name.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.dao.EntityStore;
import com.google.gson.reflect.TypeToken;
import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeGroup;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Written by hand (the Room annotation processor is not run in this build); the writes and reads
 * go through EntityStore.
 * Conditions and groups are stored as JSON text, the status by name.
 */
public final class ChallengeDao_Impl extends ChallengeDao {
  /**
   * Created once in the constructor and used by every DAO call on this instance.
   */
  private final EntityStore<Challenge> __store;

  public ChallengeDao_Impl(RoomDatabase __db) {
    // The column order here must match the parameter indices 1 to 18 in __bind; with the single
    // key id, a delete binds it at index 1 and an update at index 19.
    this.__store = new EntityStore<Challenge>(__db, "Challenge",
        Arrays.asList("id", "title", "description", "conditionsDescription", "startDate", "endDate", "conditions", "rankKey", "themeCode", "iconCode", "type", "registered", "conditionsFilled", "driverConditions", "groups", "rules", "optinText", "status"),
        Arrays.asList("id"),
        ChallengeDao_Impl::__bind, entity -> Arrays.<Object>asList(entity.getId()), this::__entityCursorConverter);
  }

  /**
   * Implements the Kotlin abstract property store from HandWrittenDao, which Java sees as this
   * getter.
   */
  @Override
  protected EntityStore<Challenge> getStore() {
    return __store;
  }

  /**
   * Nullable reference fields are bound as NULL when null; the int and boolean fields are always
   * bound with a value.
   */
  private static void __bind(SupportSQLiteStatement stmt, Challenge value) {
    if (value.getId() == null) stmt.bindNull(1); else stmt.bindString(1, value.getId());
    if (value.getTitle() == null) stmt.bindNull(2); else stmt.bindString(2, value.getTitle());
    if (value.getDescription() == null) stmt.bindNull(3); else stmt.bindString(3, value.getDescription());
    if (value.getConditionsDescription() == null) stmt.bindNull(4); else stmt.bindString(4, value.getConditionsDescription());
    // The date goes through Converters.dateToTimestamp; if that returns null the column is stored
    // as NULL.
    final Long _tmp5 = Converters.dateToTimestamp(value.getStartDate());
    if (_tmp5 == null) stmt.bindNull(5); else stmt.bindLong(5, _tmp5);
    final Long _tmp6 = Converters.dateToTimestamp(value.getEndDate());
    if (_tmp6 == null) stmt.bindNull(6); else stmt.bindLong(6, _tmp6);
    // If Converters.toJson returns null for this value, the column is stored as NULL.
    final String _tmp7 = Converters.INSTANCE.toJson(value.getConditions());
    if (_tmp7 == null) stmt.bindNull(7); else stmt.bindString(7, _tmp7);
    if (value.getRankKey() == null) stmt.bindNull(8); else stmt.bindString(8, value.getRankKey());
    stmt.bindLong(9, value.getThemeCode());
    stmt.bindLong(10, value.getIconCode());
    stmt.bindLong(11, value.getType());
    // Booleans are stored as 1 for true and 0 for false.
    stmt.bindLong(12, value.getRegistered() ? 1 : 0);
    stmt.bindLong(13, value.getConditionsFilled() ? 1 : 0);
    final String _tmp14 = Converters.INSTANCE.toJson(value.getDriverConditions());
    if (_tmp14 == null) stmt.bindNull(14); else stmt.bindString(14, _tmp14);
    final String _tmp15 = Converters.INSTANCE.toJson(value.getGroups());
    if (_tmp15 == null) stmt.bindNull(15); else stmt.bindString(15, _tmp15);
    if (value.getRules() == null) stmt.bindNull(16); else stmt.bindString(16, value.getRules());
    if (value.getOptinText() == null) stmt.bindNull(17); else stmt.bindString(17, value.getOptinText());
    // Stored as the constant's name, so renaming a ChallengeStatus constant leaves older rows that
    // __entityCursorConverter cannot read back.
    if (value.getStatus() == null) stmt.bindNull(18); else stmt.bindString(18, value.getStatus().name());
  }

  /**
   * Columns are looked up by name, so a query may select only some of them: a missing column
   * gives null, 0 or false.
   */
  private Challenge __entityCursorConverter(final Cursor _cursor) {
    final int _indexId = _cursor.getColumnIndex("id");
    final String _tmpId = _indexId == -1 || _cursor.isNull(_indexId) ? null : _cursor.getString(_indexId);
    final int _indexTitle = _cursor.getColumnIndex("title");
    final String _tmpTitle = _indexTitle == -1 || _cursor.isNull(_indexTitle) ? null : _cursor.getString(_indexTitle);
    final int _indexDescription = _cursor.getColumnIndex("description");
    final String _tmpDescription = _indexDescription == -1 || _cursor.isNull(_indexDescription) ? null : _cursor.getString(_indexDescription);
    final int _indexConditionsDescription = _cursor.getColumnIndex("conditionsDescription");
    final String _tmpConditionsDescription = _indexConditionsDescription == -1 || _cursor.isNull(_indexConditionsDescription) ? null : _cursor.getString(_indexConditionsDescription);
    final int _indexStartDate = _cursor.getColumnIndex("startDate");
    // Converters.fromTimestamp receives null when the column is absent or holds NULL.
    final Date _tmpStartDate = Converters.fromTimestamp(_indexStartDate == -1 || _cursor.isNull(_indexStartDate) ? null : _cursor.getLong(_indexStartDate));
    final int _indexEndDate = _cursor.getColumnIndex("endDate");
    final Date _tmpEndDate = Converters.fromTimestamp(_indexEndDate == -1 || _cursor.isNull(_indexEndDate) ? null : _cursor.getLong(_indexEndDate));
    final int _indexConditions = _cursor.getColumnIndex("conditions");
    // The anonymous TypeToken subclass keeps the full generic type Map<String, String> available
    // at runtime, so the JSON is read back as that map type.
    final Map<String, String> _tmpConditions = Converters.INSTANCE.fromJson(_indexConditions == -1 || _cursor.isNull(_indexConditions) ? null : _cursor.getString(_indexConditions), new TypeToken<Map<String, String>>() {}.getType());
    final int _indexRankKey = _cursor.getColumnIndex("rankKey");
    final String _tmpRankKey = _indexRankKey == -1 || _cursor.isNull(_indexRankKey) ? null : _cursor.getString(_indexRankKey);
    final int _indexThemeCode = _cursor.getColumnIndex("themeCode");
    // Only a missing column is checked for the int fields; a NULL value is not treated separately.
    final int _tmpThemeCode = _indexThemeCode == -1 ? 0 : _cursor.getInt(_indexThemeCode);
    final int _indexIconCode = _cursor.getColumnIndex("iconCode");
    final int _tmpIconCode = _indexIconCode == -1 ? 0 : _cursor.getInt(_indexIconCode);
    final int _indexType = _cursor.getColumnIndex("type");
    final int _tmpType = _indexType == -1 ? 0 : _cursor.getInt(_indexType);
    final int _indexRegistered = _cursor.getColumnIndex("registered");
    // Any nonzero stored value reads as true, for example 1 reads as true.
    final boolean _tmpRegistered = _indexRegistered != -1 && _cursor.getInt(_indexRegistered) != 0;
    final int _indexConditionsFilled = _cursor.getColumnIndex("conditionsFilled");
    final boolean _tmpConditionsFilled = _indexConditionsFilled != -1 && _cursor.getInt(_indexConditionsFilled) != 0;
    final int _indexDriverConditions = _cursor.getColumnIndex("driverConditions");
    final Map<String, String> _tmpDriverConditions = Converters.INSTANCE.fromJson(_indexDriverConditions == -1 || _cursor.isNull(_indexDriverConditions) ? null : _cursor.getString(_indexDriverConditions), new TypeToken<Map<String, String>>() {}.getType());
    final int _indexGroups = _cursor.getColumnIndex("groups");
    final List<ChallengeGroup> _tmpGroups = Converters.INSTANCE.fromJson(_indexGroups == -1 || _cursor.isNull(_indexGroups) ? null : _cursor.getString(_indexGroups), new TypeToken<List<ChallengeGroup>>() {}.getType());
    final int _indexRules = _cursor.getColumnIndex("rules");
    final String _tmpRules = _indexRules == -1 || _cursor.isNull(_indexRules) ? null : _cursor.getString(_indexRules);
    final int _indexOptinText = _cursor.getColumnIndex("optinText");
    final String _tmpOptinText = _indexOptinText == -1 || _cursor.isNull(_indexOptinText) ? null : _cursor.getString(_indexOptinText);
    final int _indexStatus = _cursor.getColumnIndex("status");
    // valueOf throws IllegalArgumentException when the stored text is not the name of a
    // ChallengeStatus constant.
    final ChallengeStatus _tmpStatus = _indexStatus == -1 || _cursor.isNull(_indexStatus) ? null : ChallengeStatus.valueOf(_cursor.getString(_indexStatus));
    // The arguments follow the order of Challenge's constructor parameters, which is the same
    // order as the column list.
    final Challenge _item = new Challenge(_tmpId,_tmpTitle,_tmpDescription,_tmpConditionsDescription,_tmpStartDate,_tmpEndDate,_tmpConditions,_tmpRankKey,_tmpThemeCode,_tmpIconCode,_tmpType,_tmpRegistered,_tmpConditionsFilled,_tmpDriverConditions,_tmpGroups,_tmpRules,_tmpOptinText,_tmpStatus);

    return _item;
  }
}
