/*
 * Handles the server reply to a coaching-message sync. Each response item becomes a
 * CoachingMessage entity, and the whole batch is saved at once. The sync time is then recorded in
 * shared preferences, and the optional callback gets true. On failure the listener logs the error
 * and reports false, without saving anything or touching the timestamp. The listener field has to
 * be assigned before the reply arrives, or the outcome is silently dropped.
 */
package app.callbacks

import com.melnebex.drivekit.coaching.CoachingMessageResponse
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.databaseutils.entity.DKReportType
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess
import com.google.gson.reflect.TypeToken
import java.util.Date

class CoachingMessageSyncListener : RequestListener<List<CoachingMessageResponse>>(
    object : TypeToken<List<CoachingMessageResponse>>() {}.type) {

    // Nullable and settable after construction; every notification goes through a safe call, so
    // leaving it null is allowed.
    var listener: CoachingSyncCallback? = null

    override fun onResponse(response: List<CoachingMessageResponse>) {

        val kkCoachingMessages: MutableList<CoachingMessage> = ArrayList()
        response.forEach {
            // The server report type EFFICIENCY is renamed to ECO_DRIVING before the enum lookup;
            // every other string is passed to getEnum unchanged.
            val message = CoachingMessage(
                id = it.id,
                title = it.title,
                message = it.message,
                emissionDate = it.emissionDate,
                startDate = it.startDate,
                endDate = it.endDate,
                read = it.read,
                senderFirstname = it.senderFirstname,
                senderLastname = it.senderLastname,
                type = DKCoachingType.getEnum(it.type),
                theme = DKCoachingTheme.getEnum(it.theme),
                reportType = DKReportType.getEnum(if (it.reportType == "EFFICIENCY") "ECO_DRIVING" else it.reportType)
            )
            kkCoachingMessages.add(message)
        }

        // Saving comes before the timestamp write, so the last-update date only moves after the
        // messages have been stored.
        DbCoachingAccess.saveCoachingMessages(kkCoachingMessages)

        // Stores epoch milliseconds taken at the moment the reply is processed, not any date from
        // the server.
        DriveKitSharedPreferencesUtils.setLong(
            "drivekit-messages-last-update-date",
            Date().time
        )

        // This success path is the only place true is reported; an empty response list still
        // counts as a successful sync.
        listener?.onSyncComplete(true)
    }

    override fun onErrorResponse(requestStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Coaching",
            "Failed to synchronize coaching messages with status code : $requestStatusCode, errorType : $errorType and message : $message"
        )
        listener?.onSyncComplete(false)
    }
}
