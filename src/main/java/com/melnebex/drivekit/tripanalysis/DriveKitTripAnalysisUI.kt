package com.melnebex.drivekit.tripanalysis

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

/**
 * The trip-analysis UI that the app opens: the working-hours screen, in its plainest form (the
 * driver's working hours as the SDK holds them).
 */
object DriveKitTripAnalysisUI {

    /** Nothing to prepare: the screen reads the SDK when it opens. */
    fun initialize() {
    }

    fun startWorkingHoursActivity(context: Context) {
        val intent = Intent(context, WorkingHoursActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

/** The working hours, one line a day, synchronised with the server when it opens. */
class WorkingHoursActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this)
        textView.setPadding(32, 32, 32, 32)
        setContentView(textView)
        DriveKitTripAnalysis.getWorkingHours({ _, workingHours ->
            textView.text = workingHours?.let { hours ->
                (listOf("enable: ${hours.enable}") + hours.dayConfiguration.map {
                    if (it.entireDayOff) "${it.day}: off" else "${it.day}: ${it.startTime} - ${it.endTime}"
                }).joinToString("\n")
            } ?: ""
        })
    }
}
