/*
 * Builds one table's INSERT OR REPLACE, DELETE, UPDATE OR REPLACE and clear statements from a
 * table name, a column list and a key list, and leaves the per-entity work to three callbacks:
 * Binder fills the column parameters, KeyReader gives the key values and Reader turns one cursor
 * row into an entity. Each write runs inside write(), which wraps it in one transaction, and each
 * read goes through read(), which closes the cursor. HandWrittenDao forwards every BaseDao call it
 * overrides, plus clearTable, to the store its subclass supplies, so a hand-written DAO only has
 * to build that store.
 */
package com.melnebex.drivekit.databaseutils.dao

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * The steps of Room's generated DAO code for one table (REPLACE inserts, deletes and updates by
 * primary key, each in a transaction; reads through a cursor converter), written once for the DAO
 * implementations that are written by hand. A uniqueId key of 0 is stored as NULL so that the
 * database assigns it.
 */
class EntityStore<T>(
    private val db: RoomDatabase,
    table: String,
    columns: List<String>,
    keys: List<String>,
    private val binder: Binder<T>,
    private val keyReader: KeyReader<T>,
    private val reader: Reader<T>
) {
    /**
     * Must bind every column in the order of `columns`, starting at index 1; the update statement
     * depends on this because its key parameters come right after the last column.
     */
    fun interface Binder<T> {
        fun bind(stmt: SupportSQLiteStatement, value: T)
    }

    /**
     * Returns one value per name in `keys`, in the same order.
     */
    fun interface KeyReader<T> {
        fun keys(value: T): List<Any?>
    }

    /**
     * Builds one entity from the cursor's current row; find calls it once for each row.
     */
    fun interface Reader<T> {
        fun read(cursor: Cursor): T
    }

    /**
     * For keys ["a", "b"] this gives "`a` = ? AND `b` = ?"; the delete and update statements both
     * reuse it.
     */
    private val where = keys.joinToString(" AND ") { "`$it` = ?" }

    private val insertion = object : EntityInsertionAdapter<T>(db) {
        // With columns [id, uniqueId] on table t this gives "INSERT OR REPLACE INTO `t`
        // (`id`,`uniqueId`) VALUES (?,nullif(?, 0))"; nullif yields NULL when the bound value
        // equals 0.
        override fun createQuery() = "INSERT OR REPLACE INTO `$table` (" + columns.joinToString(",") { "`$it`" } +
            ") VALUES (" + columns.joinToString(",") { if (it == "uniqueId") "nullif(?, 0)" else "?" } + ")"

        override fun bind(statement: SupportSQLiteStatement, entity: T) = binder.bind(statement, entity)
    }

    private val deletion = object : EntityDeletionOrUpdateAdapter<T>(db) {
        override fun createQuery() = "DELETE FROM `$table` WHERE $where"

        // A delete has only key parameters, so they start at index 1.
        override fun bind(statement: SupportSQLiteStatement, entity: T) = bindKeys(statement, entity, 1)
    }

    private val updating = object : EntityDeletionOrUpdateAdapter<T>(db) {
        // With OR REPLACE, an update that collides with another row's unique value replaces that
        // row instead of failing.
        override fun createQuery() =
            "UPDATE OR REPLACE `$table` SET " + columns.joinToString(",") { "`$it` = ?" } + " WHERE $where"

        override fun bind(statement: SupportSQLiteStatement, entity: T) {
            binder.bind(statement, entity)
            // Key parameters follow the SET parameters: with 18 columns and one key, the key is
            // bound at index 19.
            bindKeys(statement, entity, columns.size + 1)
        }
    }

    /**
     * Room keeps one compiled statement here and hands it out through acquire, so it must always
     * be handed back with release.
     */
    private val clearing = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM `$table`"
    }

    /**
     * Number keys are bound as longs through toLong; any other non-null key, such as a String id,
     * is bound as its toString text.
     */
    private fun bindKeys(statement: SupportSQLiteStatement, entity: T, first: Int) {
        keyReader.keys(entity).forEachIndexed { i, key ->
            when (key) {
                null -> statement.bindNull(first + i)
                is Number -> statement.bindLong(first + i, key.toLong())
                else -> statement.bindString(first + i, key.toString())
            }
        }
    }

    /**
     * setTransactionSuccessful runs only after block returns, so if block throws, endTransaction
     * rolls the write back and the exception reaches the caller.
     */
    private fun <R> write(block: () -> R): R {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            return block().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    fun insert(entity: T) {
        write { insertion.insert(entity) }
    }

    fun insert(entities: List<T>) {
        write { insertion.insert(entities) }
    }

    fun delete(entity: T) {
        write { deletion.handle(entity) }
    }

    fun delete(entities: List<T>) {
        write { deletion.handleMultiple(entities) }
    }

    fun update(entity: T) {
        write { updating.handle(entity) }
    }

    /**
     * The statement is released in finally, so a failed delete still returns the shared statement.
     */
    fun clear() {
        val statement = clearing.acquire()
        try {
            write { statement.executeUpdateDelete() }
        } finally {
            clearing.release(statement)
        }
    }

    /** Runs block in one transaction, as Room does for a @Transaction read. */
    fun <R> inTransaction(block: () -> R): R = write(block)

    /**
     * The list is presized to the row count, and moveToNext starts from before the first row, so
     * each row is read exactly once.
     */
    fun find(query: SupportSQLiteQuery): List<T> = read(query) { cursor ->
        val result = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) result.add(reader.read(cursor))
        result
    }

    /** Only the first row is read; null when there is none. */
    fun findOne(query: SupportSQLiteQuery): T? = read(query) { cursor ->
        if (cursor.moveToFirst()) reader.read(cursor) else null
    }

    /**
     * No transaction is opened here unless the caller is already inside inTransaction; the cursor
     * is closed in finally even when the Reader throws.
     */
    private fun <R> read(query: SupportSQLiteQuery, block: (Cursor) -> R): R {
        db.assertNotSuspendingTransaction()
        val cursor = db.query(query, null)
        try {
            return block(cursor)
        } finally {
            cursor.close()
        }
    }
}

/** Base of the DAOs whose implementation is written by hand: every call goes to its EntityStore. */
abstract class HandWrittenDao<T> : BaseDao<T> {
    /**
     * A Java subclass provides this through a getStore() method.
     */
    protected abstract val store: EntityStore<T>

    override fun insert(entity: T) = store.insert(entity)

    override fun insert(entity: List<T>) = store.insert(entity)

    override fun update(entity: T) = store.update(entity)

    override fun delete(entity: T) = store.delete(entity)

    override fun delete(entity: List<T>) = store.delete(entity)

    override fun find(query: SupportSQLiteQuery): List<T> = store.find(query)

    override fun findOne(query: SupportSQLiteQuery): T? = store.findOne(query)

    /**
     * Deletes every row of the table in one transaction.
     */
    fun clearTable() = store.clear()
}
