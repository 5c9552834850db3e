package com.melnebex.drivekit.databaseutils

/**
 * Builder over a Query. Each call changes the query in place and returns this same reference, so a
 * result may be ignored and the builder used again.
 */
class WhereReference<T>(private val query: Query<T>) {

    fun noFilter(): WhereReference<T> = this

    fun whereEqualTo(field: String, value: Any): WhereReference<T> {
        query.addCondition("`$field` = ?", listOf(value))
        return this
    }

    fun whereIn(field: String, values: List<Any>): WhereReference<T> {
        query.addCondition("`$field` IN (${values.joinToString(",") { "?" }})", values)
        return this
    }

    /** Conditions are always joined with AND; this only reads as such at the call site. */
    fun and(): WhereReference<T> = this

    fun orderBy(field: String, direction: Query.Direction): WhereReference<T> {
        query.setOrder(field, direction)
        return this
    }

    fun query(): ExecutableQuery<T> = ExecutableQuery(query)

    fun queryOne(): ExecutableQueryOne<T> = ExecutableQueryOne(query)
}
