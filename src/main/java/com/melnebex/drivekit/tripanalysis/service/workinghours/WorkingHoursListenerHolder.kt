/*
 * Turns a working-hours sync response into a DKWorkingHours, caches it, and passes it to the
 * pending listener. On error, the pending listener gets the previously cached value with a
 * cache-only status. WorkingHoursManager creates the single instance and registers it under its
 * sync request id, so every sync response for that id arrives here.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class WorkingHoursListenerHolder : RequestListener<WorkingHoursSyncResponse>(
    object : TypeToken<WorkingHoursSyncResponse>() {
    }.type
) {

    // One shared instance serves every sync, so only the most recently assigned listener is
    // notified. It is released when it is answered, so that the next sync sends a request again.
    var listener: WorkingHoursSyncCallback? = null

    override fun onResponse(response: WorkingHoursSyncResponse) {
        val responseResult = response
        val dayConfiguration = arrayListOf<DKWorkingHoursDayConfiguration>()
        responseResult.dayConfiguration.forEach {
            // Day names must match the exact uppercase strings. Any other value, including
            // lowercase, becomes MONDAY.
            val day = when (it.day) {
                "MONDAY" -> DKDay.MONDAY
                "TUESDAY" -> DKDay.TUESDAY
                "WEDNESDAY" -> DKDay.WEDNESDAY
                "THURSDAY" -> DKDay.THURSDAY
                "FRIDAY" -> DKDay.FRIDAY
                "SATURDAY" -> DKDay.SATURDAY
                "SUNDAY" -> DKDay.SUNDAY
                else -> DKDay.MONDAY
            }
            // A missing reverse flag is treated as false. Otherwise both branches copy the same
            // fields.
            val workingHoursDayConfiguration = it.reverse?.let { reverse ->
                DKWorkingHoursDayConfiguration(
                    day,
                    it.entireDayOff,
                    reverse,
                    it.startTime,
                    it.endTime
                )
            } ?: DKWorkingHoursDayConfiguration(
                day,
                it.entireDayOff,
                false,
                it.startTime,
                it.endTime
            )
            dayConfiguration.add(workingHoursDayConfiguration)
        }

        val dkWorkingHours = DKWorkingHours(
            responseResult.enable,
            DKWorkingHoursTimeSlotStatus.fromValue(responseResult.insideHours),
            DKWorkingHoursTimeSlotStatus.fromValue(responseResult.outsideHours),
            dayConfiguration
        )

        // The cache is written before notifying, so getWorkingHours inside the callback returns
        // the synced value.
        DriveKitSharedPreferencesUtils.setSerializable(
            WorkingHoursManager.WORKING_HOURS_KEY,
            dkWorkingHours
        )

        // also captures the current listener, clears the field, then notifies the captured one. A
        // listener assigned during the callback, for example by a new sync, therefore survives.
        // When no listener is set, nothing is notified.
        listener.also { listener = null }?.onSyncResult(SyncWorkingHoursStatus.SUCCESS, dkWorkingHours)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Failed to sync working hours with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // The cache is left untouched here, so the listener receives whatever was stored earlier.
        listener.also { listener = null }?.onSyncResult(
            SyncWorkingHoursStatus.FAILED_TO_SYNC_CACHE_ONLY,
            WorkingHoursManager.getWorkingHours()
        )
    }
}
