package com.melnebex.drivekit.databaseutils

import androidx.sqlite.db.SimpleSQLiteQuery
import com.melnebex.drivekit.databaseutils.dao.BaseDao

/**
 * A SELECT over one table, built up by WhereReference: conditions joined with AND, an optional
 * order. Values always go in as bound parameters.
 */
class Query<T>(val tableName: String, val dao: BaseDao<T>) {

    enum class Direction(internal val sql: String) {
        ASCENDING("ASC"), DESCENDING("DESC")
    }

    private val conditions = mutableListOf<String>()
    private val arguments = mutableListOf<Any?>()
    private var order: String? = null

    internal fun addCondition(condition: String, values: List<Any?>) {
        conditions.add(condition)
        arguments.addAll(values)
    }

    internal fun setOrder(field: String, direction: Direction) {
        order = "`$field` ${direction.sql}"
    }

    internal fun toSQLiteQuery(): SimpleSQLiteQuery {
        val sql = StringBuilder("SELECT * FROM `$tableName`")
        if (conditions.isNotEmpty()) sql.append(conditions.joinToString(" AND ", " WHERE "))
        order?.let { sql.append(" ORDER BY ").append(it) }
        return SimpleSQLiteQuery(sql.toString(), arguments.toTypedArray())
    }
}
