/*
 * Picks PendingIntent flags by API level, falling back to FLAG_UPDATE_CURRENT where a flag is
 * unavailable.
 */
package com.melnebex.utils

import android.app.PendingIntent
import android.os.Build

object PendingIntentUtils {
    @JvmStatic
    fun getImmutableFlag(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_IMMUTABLE
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    @JvmStatic
    fun getMutableFlag(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.FLAG_MUTABLE
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }
}
