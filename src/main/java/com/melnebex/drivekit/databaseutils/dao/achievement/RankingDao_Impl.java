/*
 * Stores and reads Ranking rows in a Room-backed SQLite table whose rows are matched by the triple
 * rankingType, rankingPeriod and groupName. The constructor prepares insert, delete and update
 * adapters plus a shared clear-table statement. Each write method runs its adapter inside a
 * transaction that commits only when no exception escapes. Ranking type and the list of ranked
 * drivers pass through Converters as strings, while positions and counts are stored as integers.
 * Query methods run caller-supplied SQL and map rows with one private converter that fills absent
 * columns with null or zero.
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
import com.melnebex.drivekit.databaseutils.entity.DriverRanked;
import com.melnebex.drivekit.databaseutils.entity.Ranking;
import com.melnebex.drivekit.databaseutils.entity.RankingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RankingDao_Impl extends RankingDao {
    /**
     * Database that every statement compiles against and whose transaction each write method opens
     * and ends.
     */
    private final RoomDatabase __db;
    /**
     * Binds only the three key columns that the delete statement matches on.
     */
    private final EntityDeletionOrUpdateAdapter<Ranking> __deletionAdapterOfRanking;
    private final EntityInsertionAdapter<Ranking> __insertionAdapterOfRanking;
    private final EntityDeletionOrUpdateAdapter<Ranking> __updateAdapterOfRanking;
    /**
     * One compiled DELETE reused across calls; it must be acquired before use and released
     * afterwards, as clearTable does.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearTable;

    public RankingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRanking = new EntityInsertionAdapter<Ranking>(__db) {
            @Override
            public String createQuery() {
                // Seven placeholders in column order; a row with the same key triple is replaced
                // instead of rejected.
                return "INSERT OR REPLACE INTO `Ranking` (`rankingType`,`rankingPeriod`,`groupName`,`userPosition`,`driversRanked`,`nbDriverRanked`,`userPreviousPosition`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Ranking value) {
                // Ranking type is stored as the string Converters produces; a null result is
                // stored as NULL.
                String fromRankingType = Converters.INSTANCE.rankingTypeToString(value.getRankingType());
                if (fromRankingType == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, fromRankingType);
                }
                // A null field is bound as SQL NULL explicitly, because bindString rejects null.
                if (value.getRankingPeriod() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRankingPeriod());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupName());
                }
                // userPosition is a primitive int, bound with bindLong, so this column is never
                // written as NULL.
                stmt.bindLong(4, value.getUserPosition());
                // The ranked-drivers list is stored as a single text column holding the Converters
                // string.
                String fromDriverRankedList = Converters.INSTANCE.driverRankedToString(value.getDriversRanked());
                if (fromDriverRankedList == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, fromDriverRankedList);
                }
                // The driver count is also a primitive int and is always written as a number.
                stmt.bindLong(6, value.getNbDriverRanked());
                // userPreviousPosition is the one nullable number: null becomes SQL NULL,
                // otherwise its int value is bound.
                if (value.getUserPreviousPosition() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getUserPreviousPosition().intValue());
                }
            }
        };
        this.__deletionAdapterOfRanking = new EntityDeletionOrUpdateAdapter<Ranking>(__db) {
            @Override
            public String createQuery() {
                // All three key columns must match; SQL `=` never matches NULL, so a Ranking with
                // a null period or group deletes nothing.
                return "DELETE FROM `Ranking` WHERE `rankingType` = ? AND `rankingPeriod` = ? AND `groupName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Ranking value) {
                // Bind order follows the WHERE clause: type, period, then group.
                String fromRankingType = Converters.INSTANCE.rankingTypeToString(value.getRankingType());
                if (fromRankingType == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, fromRankingType);
                }
                if (value.getRankingPeriod() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRankingPeriod());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupName());
                }
            }
        };
        this.__updateAdapterOfRanking = new EntityDeletionOrUpdateAdapter<Ranking>(__db) {
            @Override
            public String createQuery() {
                // Ten placeholders: positions 1 to 7 set every column and 8 to 10 repeat the key
                // for the WHERE clause, so an update rewrites only the row that already holds this
                // key and cannot change the key.
                return "UPDATE OR REPLACE `Ranking` SET `rankingType` = ?,`rankingPeriod` = ?,`groupName` = ?,`userPosition` = ?,`driversRanked` = ?,`nbDriverRanked` = ?,`userPreviousPosition` = ? WHERE `rankingType` = ? AND `rankingPeriod` = ? AND `groupName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Ranking value) {
                String fromRankingType = Converters.INSTANCE.rankingTypeToString(value.getRankingType());
                if (fromRankingType == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, fromRankingType);
                }
                if (value.getRankingPeriod() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRankingPeriod());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupName());
                }
                // Positions 4 to 7 mirror the insert binding exactly, so insert and update store
                // the same representation.
                stmt.bindLong(4, value.getUserPosition());
                String fromDriverRankedList = Converters.INSTANCE.driverRankedToString(value.getDriversRanked());
                if (fromDriverRankedList == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, fromDriverRankedList);
                }
                stmt.bindLong(6, value.getNbDriverRanked());
                if (value.getUserPreviousPosition() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getUserPreviousPosition().intValue());
                }
                // Positions 8 to 10 rebind the same three key values as positions 1 to 3, with the
                // type converted a second time.
                String fromRankingType2 = Converters.INSTANCE.rankingTypeToString(value.getRankingType());
                if (fromRankingType2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, fromRankingType2);
                }
                if (value.getRankingPeriod() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getRankingPeriod());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getGroupName());
                }
            }
        };
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every ranking row; SQLite table names are case-insensitive, so this
                // targets the same table as `Ranking`.
                return "DELETE FROM ranking";
            }
        };
    }

    @Override
    public void insert(Ranking entity) {
        // Room's check that this blocking call is not made from inside a coroutine transaction.
        this.__db.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfRanking.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(List<? extends Ranking> entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list goes in under one transaction, so a failure on any element also rolls
            // back the elements inserted before it.
            this.__insertionAdapterOfRanking.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(Ranking entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows removed, which is dropped here, so deleting a key
            // triple that is not stored finishes quietly with no effect.
            this.__deletionAdapterOfRanking.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(List<? extends Ranking> entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Every Ranking in the list is deleted inside the same transaction; one that matches
            // no row is skipped without error.
            this.__deletionAdapterOfRanking.handleMultiple(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(Ranking entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // An update whose key triple is not stored changes nothing and raises no error,
            // because the affected-row count is ignored.
            this.__updateAdapterOfRanking.handle(entity);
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
    public List<Ranking> find(SupportSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        // Passing false means the cursor is not copied, so rows are read straight from the live
        // cursor, which the finally block must close.
        Cursor _cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // The list is presized to the row count; an empty result gives an empty list, never
            // null.
            final List<Ranking> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRanking(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Ranking findOne(SupportSQLiteQuery query) {
        Ranking _result;
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Only the first row is mapped and any later rows are ignored; a query with no rows
            // returns null.
            if (_cursor.moveToFirst()) {
                _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRanking(_cursor);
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
     * Builds a Ranking from the cursor's current row, looking columns up by name; getColumnIndex
     * gives -1 for any column the query did not select, so partial projections are accepted.
     */
    private Ranking __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRanking(Cursor cursor) {
        int _tmpUserPosition;
        String _tmpRankingPeriod;
        String _tmpGroupName;
        int _tmpNbDriverRanked;
        RankingType _tmpRankingType;
        int _cursorIndexOfRankingType = cursor.getColumnIndex("rankingType");
        int _cursorIndexOfRankingPeriod = cursor.getColumnIndex("rankingPeriod");
        int _cursorIndexOfGroupName = cursor.getColumnIndex("groupName");
        int _cursorIndexOfUserPosition = cursor.getColumnIndex("userPosition");
        int _cursorIndexOfDriversRanked = cursor.getColumnIndex("driversRanked");
        int _cursorIndexOfNbDriverRanked = cursor.getColumnIndex("nbDriverRanked");
        int _cursorIndexOfUserPreviousPosition = cursor.getColumnIndex("userPreviousPosition");
        // An absent type column leaves the type null without calling the converter; SQL NULL in a
        // present column is passed to the converter as null.
        if (_cursorIndexOfRankingType == -1) {
            _tmpRankingType = null;
        } else {
            _tmpRankingType = Converters.INSTANCE.stringToRankingType(cursor.isNull(_cursorIndexOfRankingType) ? null : cursor.getString(_cursorIndexOfRankingType));
        }
        // Starts as null so that the early return below yields null when the column is absent.
        Integer _tmpUserPreviousPosition = null;
        if (_cursorIndexOfRankingPeriod == -1) {
            _tmpRankingPeriod = null;
        } else {
            _tmpRankingPeriod = cursor.isNull(_cursorIndexOfRankingPeriod) ? null : cursor.getString(_cursorIndexOfRankingPeriod);
        }
        if (_cursorIndexOfGroupName == -1) {
            _tmpGroupName = null;
        } else {
            _tmpGroupName = cursor.isNull(_cursorIndexOfGroupName) ? null : cursor.getString(_cursorIndexOfGroupName);
        }
        // An absent position column defaults to 0, because the field is a primitive int and cannot
        // hold null.
        if (_cursorIndexOfUserPosition == -1) {
            _tmpUserPosition = 0;
        } else {
            _tmpUserPosition = cursor.getInt(_cursorIndexOfUserPosition);
        }
        // An absent drivers column gives a null list; a present column holding SQL NULL is handed
        // to the converter as null.
        List<DriverRanked> _tmpDriversRanked = _cursorIndexOfDriversRanked == -1 ? null : Converters.INSTANCE.stringToDriverRanked(cursor.isNull(_cursorIndexOfDriversRanked) ? null : cursor.getString(_cursorIndexOfDriversRanked));
        // An absent count column also defaults to 0.
        if (_cursorIndexOfNbDriverRanked == -1) {
            _tmpNbDriverRanked = 0;
        } else {
            _tmpNbDriverRanked = cursor.getInt(_cursorIndexOfNbDriverRanked);
        }
        // Absent column: return with userPreviousPosition still null. For example, SELECT
        // rankingType, userPosition FROM ranking gives a Ranking with that type and position, a
        // null period, group, drivers list and previous position, and 0 drivers ranked.
        if (_cursorIndexOfUserPreviousPosition == -1) {
            return new Ranking(_tmpRankingType, _tmpRankingPeriod, _tmpGroupName, _tmpUserPosition, _tmpDriversRanked, _tmpNbDriverRanked, _tmpUserPreviousPosition);
        }
        // Present column: SQL NULL stays null, otherwise the stored int is boxed, so a stored
        // previous position of 3 comes back as Integer 3.
        _tmpUserPreviousPosition = cursor.isNull(_cursorIndexOfUserPreviousPosition) ? null : Integer.valueOf(cursor.getInt(_cursorIndexOfUserPreviousPosition));
        return new Ranking(_tmpRankingType, _tmpRankingPeriod, _tmpGroupName, _tmpUserPosition, _tmpDriversRanked, _tmpNbDriverRanked, _tmpUserPreviousPosition);
    }
}
