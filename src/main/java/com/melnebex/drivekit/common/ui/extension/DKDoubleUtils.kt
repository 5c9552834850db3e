@file:JvmName("DKDoubleUtils")

package com.melnebex.drivekit.common.ui.extension

import java.text.DecimalFormat

/** A score as shown: 8.0 gives "8", 7.46 gives "7.5". */
fun Double.removeZeroDecimal(): String = DecimalFormat("0.#").format(this)
