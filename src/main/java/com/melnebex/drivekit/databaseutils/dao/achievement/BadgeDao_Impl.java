/*
 * Stores and reads Badge rows in a Room-backed SQLite table whose rows are matched by theme. The
 * constructor builds an insert, a delete and an update adapter plus one shared DELETE statement
 * over the given database. Each write method runs its adapter call inside its own transaction,
 * which commits only when no exception escapes. Badge characteristics and category become strings
 * through Converters on write and are turned back on read. Both query methods run caller-built SQL
 * and map each cursor row through one private converter that tolerates absent columns.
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
import com.melnebex.drivekit.databaseutils.entity.Badge;
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory;
import com.melnebex.drivekit.databaseutils.entity.BadgeCharacteristics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BadgeDao_Impl extends BadgeDao {
    /**
     * Database that every statement compiles against and whose transaction each write method opens
     * and ends.
     */
    private final RoomDatabase __db;
    /**
     * Binds only the theme, the single column the delete statement matches on.
     */
    private final EntityDeletionOrUpdateAdapter<Badge> __deletionAdapterOfBadge;
    private final EntityInsertionAdapter<Badge> __insertionAdapterOfBadge;
    private final EntityDeletionOrUpdateAdapter<Badge> __updateAdapterOfBadge;
    /**
     * One compiled DELETE reused across calls; it must be acquired before use and released
     * afterwards, as clearTable does.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearTable;

    public BadgeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBadge = new EntityInsertionAdapter<Badge>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes inserting a Badge whose theme is already stored overwrite that
                // row instead of failing on the conflict.
                return "INSERT OR REPLACE INTO `Badge` (`theme`,`badgeCharacteristics`,`category`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Badge value) {
                // A null field is bound as SQL NULL explicitly, because bindString rejects null.
                if (value.getTheme() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTheme());
                }
                // The characteristics list is stored as one text column holding whatever string
                // Converters returns; a null result is stored as NULL.
                String fromBadgeCharacteristics = Converters.INSTANCE.badgeCharacteristicsToString(value.getBadgeCharacteristics());
                if (fromBadgeCharacteristics == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, fromBadgeCharacteristics);
                }
                // Category is stored as text the same way, through its own Converters method.
                String fromBadgeCategory = Converters.INSTANCE.badgeCategoryToString(value.getCategory());
                if (fromBadgeCategory == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, fromBadgeCategory);
                }
            }
        };
        this.__deletionAdapterOfBadge = new EntityDeletionOrUpdateAdapter<Badge>(__db) {
            @Override
            public String createQuery() {
                // Matching on theme alone means a Badge with a null theme deletes nothing, since
                // SQL `=` never matches NULL.
                return "DELETE FROM `Badge` WHERE `theme` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Badge value) {
                if (value.getTheme() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTheme());
                }
            }
        };
        this.__updateAdapterOfBadge = new EntityDeletionOrUpdateAdapter<Badge>(__db) {
            @Override
            public String createQuery() {
                // Four placeholders: three SET values, then the WHERE key. Theme is bound at
                // positions 1 and 4, so an update rewrites the row that already has this theme and
                // cannot move a row to a new theme.
                return "UPDATE OR REPLACE `Badge` SET `theme` = ?,`badgeCharacteristics` = ?,`category` = ? WHERE `theme` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Badge value) {
                if (value.getTheme() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTheme());
                }
                String fromBadgeCharacteristics = Converters.INSTANCE.badgeCharacteristicsToString(value.getBadgeCharacteristics());
                if (fromBadgeCharacteristics == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, fromBadgeCharacteristics);
                }
                String fromBadgeCategory = Converters.INSTANCE.badgeCategoryToString(value.getCategory());
                if (fromBadgeCategory == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, fromBadgeCategory);
                }
                // Position 4 repeats the theme for the WHERE clause; with a null theme, `theme =
                // NULL` matches no row, so nothing is updated.
                if (value.getTheme() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTheme());
                }
            }
        };
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every badge row; SQLite table names are case-insensitive, so this
                // targets the same table as `Badge`.
                return "DELETE FROM badge";
            }
        };
    }

    @Override
    public void insert(Badge entity) {
        // Room's check that this blocking call is not made from inside a coroutine transaction.
        this.__db.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBadge.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(List<? extends Badge> entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list goes in under one transaction, so a failure on any element also rolls
            // back the elements inserted before it.
            this.__insertionAdapterOfBadge.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(Badge entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows removed, which is dropped here, so deleting a
            // theme that is not stored finishes quietly with no effect.
            this.__deletionAdapterOfBadge.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(List<? extends Badge> entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Every Badge in the list is deleted inside the same transaction; one that matches no
            // row is skipped without error.
            this.__deletionAdapterOfBadge.handleMultiple(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(Badge entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // An update for a theme that is not stored changes nothing and raises no error,
            // because the affected-row count is ignored.
            this.__updateAdapterOfBadge.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clearTable() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the finally after it
        // ends, so the shared statement goes back to its pool even when the delete fails.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfClearTable.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearTable.release(_stmt);
        }
    }

    @Override
    public List<Badge> find(SupportSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        // Passing false means the cursor is not copied, so rows are read straight from the live
        // cursor, which the finally block must close.
        Cursor _cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // The list is presized to the row count; an empty result gives an empty list, never
            // null.
            final List<Badge> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityBadge(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Badge findOne(SupportSQLiteQuery query) {
        Badge _result;
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Only the first row is mapped and any later rows are ignored; a query with no rows
            // returns null.
            if (_cursor.moveToFirst()) {
                _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityBadge(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Reports no type converters; the column conversions in this class call Converters.INSTANCE
     * directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Maps the cursor's current row to a Badge by column name, so a query that selects only some
     * columns still works: getColumnIndex returns -1 for an absent column, which leaves that field
     * null without calling a converter. For example, SELECT theme FROM badge gives Badge(theme,
     * null, null).
     */
    private Badge __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityBadge(Cursor cursor) {
        String _tmpTheme;
        List<BadgeCharacteristics> _tmpBadgeCharacteristics;
        BadgeCategory _tmpCategory;
        int _cursorIndexOfTheme = cursor.getColumnIndex("theme");
        int _cursorIndexOfBadgeCharacteristics = cursor.getColumnIndex("badgeCharacteristics");
        int _cursorIndexOfCategory = cursor.getColumnIndex("category");
        // Stays null when the category column holds SQL NULL, so the converter is then passed
        // null.
        String _tmpCategoryString = null;
        if (_cursorIndexOfTheme == -1) {
            _tmpTheme = null;
        } else {
            _tmpTheme = cursor.isNull(_cursorIndexOfTheme) ? null : cursor.getString(_cursorIndexOfTheme);
        }
        if (_cursorIndexOfBadgeCharacteristics == -1) {
            _tmpBadgeCharacteristics = null;
        } else {
            // SQL NULL is passed to the converter as null rather than skipped, so the converter
            // decides what an empty column becomes.
            String _tmp = cursor.isNull(_cursorIndexOfBadgeCharacteristics) ? null : cursor.getString(_cursorIndexOfBadgeCharacteristics);
            _tmpBadgeCharacteristics = Converters.INSTANCE.stringToBadgeCharacteristics(_tmp);
        }
        if (_cursorIndexOfCategory == -1) {
            _tmpCategory = null;
        } else {
            if (!cursor.isNull(_cursorIndexOfCategory)) {
                _tmpCategoryString = cursor.getString(_cursorIndexOfCategory);
            }
            _tmpCategory = Converters.INSTANCE.stringToBadgeCategory(_tmpCategoryString);
        }
        return new Badge(_tmpTheme, _tmpBadgeCharacteristics, _tmpCategory);
    }
}
