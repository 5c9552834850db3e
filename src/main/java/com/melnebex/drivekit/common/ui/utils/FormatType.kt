/*
 * Splits a figure into value, separator and unit; convertToString concatenates their texts, so
 * "12.3", " " and "km" give "12.3 km".
 */
@file:JvmName("FormatTypeKt")

package com.melnebex.drivekit.common.ui.utils

/** A part of a formatted figure. */
sealed class FormatType(val text: String) {
    class VALUE(value: String) : FormatType(value)
    class UNIT(unit: String) : FormatType(unit)
    class SEPARATOR : FormatType(" ")
}

fun List<FormatType>.convertToString(): String = joinToString("") { it.text }
