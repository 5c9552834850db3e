/*
 * Keeps the cached working-hours configuration and classifies a given moment as a professional,
 * personal or ignored time slot. The sync and update listeners write the configuration to shared
 * preferences, and getWorkingHours reads it back. getLogbookType finds the configuration for the
 * calendar's weekday, tests the time against that day's hours, and maps insideHours or
 * outsideHours to a LogbookType. isInActivationHours is derived from that result. The first access
 * to the object registers the shared sync listener.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import java.util.Calendar

object WorkingHoursManager {

    /**
     * Request id under which sync responses are routed to listenerHolder.
     */
    private const val WORKING_HOURS_SYNC_REQUEST_ID = "drivekit-working-hours-sync"
    /**
     * Key written by both listeners on success and read by getWorkingHours.
     */
    internal const val WORKING_HOURS_KEY = "drivekit-working-hours"
    internal val listenerHolder = WorkingHoursListenerHolder()

    /**
     * Runs once, on first access to the object, so sync responses reach listenerHolder without
     * callers registering it.
     */
    init {
        NetworkingTaskManager.registerRequestListener(WORKING_HOURS_SYNC_REQUEST_ID, listenerHolder)
    }

    fun getWorkingHours(): DKWorkingHours? {
        return DriveKitSharedPreferencesUtils.getSerializable(WORKING_HOURS_KEY, DKWorkingHours::class.java) as DKWorkingHours?
    }

    // True unless the time slot at the given time is ignored: trips start only then
    fun isInActivationHours(calendar: Calendar = Calendar.getInstance()): Boolean {
        // UNKNOWN is non-null, so a missing or disabled configuration, or a day with no entry,
        // counts as activation hours.
        return getLogbookType(calendar) != null
    }

    fun getLogbookType(calendar: Calendar): LogbookType? {
        getWorkingHours()?.let { it ->
            return if (it.enable) {
                val configuration = it.dayConfiguration
                // The DAY_OF_WEEK constants are translated one by one rather than by position.
                val day = when (calendar.get(Calendar.DAY_OF_WEEK)) {
                    Calendar.MONDAY -> DKDay.MONDAY
                    Calendar.TUESDAY -> DKDay.TUESDAY
                    Calendar.WEDNESDAY -> DKDay.WEDNESDAY
                    Calendar.THURSDAY -> DKDay.THURSDAY
                    Calendar.FRIDAY -> DKDay.FRIDAY
                    Calendar.SATURDAY -> DKDay.SATURDAY
                    Calendar.SUNDAY -> DKDay.SUNDAY
                    else -> DKDay.MONDAY
                }
                // Only the first entry for the day is used. A day without an entry returns UNKNOWN
                // before any slot status is consulted.
                val dayConfiguration = configuration.firstOrNull { it.day == day }
                val result: Boolean = if (dayConfiguration != null) {
                    // A whole day off lies entirely outside hours, unless reverse flips it to
                    // inside.
                    if (dayConfiguration.entireDayOff) {
                        dayConfiguration.reverse
                    } else {
                        // Times are compared in minutes since midnight, with start and end given
                        // in fractional hours. For example, start 8.5 gives 510 and end 17.25
                        // gives 1035. Then 09:00 (540) is inside, and 17:15 (1035) is outside
                        // because the end is exclusive. A null time counts as 0, and a start at or
                        // after the end leaves no minute inside.
                        val currentTimeToMinutes = calendar[Calendar.HOUR_OF_DAY]*60 + calendar[Calendar.MINUTE]
                        val startTimeToMinutes = (dayConfiguration.startTime?.times(60))?.toInt() ?: 0
                        val endTimeToMinutes = (dayConfiguration.endTime?.times(60))?.toInt() ?: 0
                        val value = currentTimeToMinutes in startTimeToMinutes until endTimeToMinutes
                        // reverse swaps which minutes count as inside hours.
                        if (dayConfiguration.reverse) !value else value
                    }
                } else {
                    return LogbookType.UNKNOWN
                }
                // For example, inside the hours with insideHours WORKING gives PRO, and outside
                // with outsideHours NON_WORKING gives PERSO.
                when (if (result) {
                    it.insideHours
                } else {
                    it.outsideHours
                }) {
                    DKWorkingHoursTimeSlotStatus.WORKING -> LogbookType.PRO
                    DKWorkingHoursTimeSlotStatus.NON_WORKING -> LogbookType.PERSO
                    // null is what makes isInActivationHours return false.
                    DKWorkingHoursTimeSlotStatus.IGNORED -> null
                }
            } else {
                LogbookType.UNKNOWN
            }
        }
        // Reached only when getWorkingHours returns null.
        return LogbookType.UNKNOWN
    }
}
