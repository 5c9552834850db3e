package com.melnebex.utils

import com.google.android.play.core.install.model.AppUpdateType

/** How an in-app update is asked for, with Play's update type. */
enum class UpdatePriority(val updatePriority: Int) {
    FLEXIBLE(AppUpdateType.FLEXIBLE),
    IMMEDIATE(AppUpdateType.IMMEDIATE)
}
