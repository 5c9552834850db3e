@file:JvmName("WorkingHoursUtilsKt")

package com.melnebex.utils

import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursManager

fun interface WorkingHoursBannerListener {
    fun onResult(display: Boolean)
}

/** The banner shows while the working hours leave the current time slot out (trips not analysed now). */
fun displayWorkingHoursBanner(listener: WorkingHoursBannerListener) {
    listener.onResult(!WorkingHoursManager.isInActivationHours())
}
