/*
 * Gives access to coaching messages by reading them from the local coaching database, syncing them
 * from the server and marking single messages as read. In DEFAULT mode getMessages stores one
 * callback in the shared sync listener and sends a GET only when no sync is pending. It answers
 * from the database once that callback fires. markMessageAsRead registers a per-message request
 * listener before queuing its PUT, and on success it flags the stored message as read. The object
 * registers itself with the listener manager on first access, and reset clears the last-update
 * date, the database and any pending sync callback.
 */
package com.melnebex.drivekit.coaching

import app.callbacks.CoachingMessageEndpoints
import app.callbacks.CoachingMessageSyncListener
import app.callbacks.CoachingSyncCallback
import app.callbacks.MessageMarkAsReadListener
import app.callbacks.MessageMarkAsReadRequestListener
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess

object DriveKitCoaching: DriveKitListener {

    /**
     * Shared by every sync request under one identifier; getMessages treats a non-null listener
     * field as a sync in progress.
     */
    private val requestSyncCoachingMessageListener = CoachingMessageSyncListener()

    /**
     * Runs on first access to the object, so both listeners are registered before this object
     * queues any request.
     */
    init {
        DriveKitListenerManager.addListener(this)
        NetworkingTaskManager.registerRequestListener(
            identifier = "drive-kit-coaching-message-sync-id",
            requestListener = requestSyncCoachingMessageListener
        )
    }

    /**
     * Answers through listener: CACHE reads only the database, DEFAULT syncs first, and any other
     * synchronization type returns without ever calling listener.
     */
    @JvmOverloads
    fun getMessages(
        coachingType: DKCoachingType? = null,
        orderByEmissionDateAsc: Boolean = false,
        type: SynchronizationType = SynchronizationType.DEFAULT,
        listener: CoachingMessagesQueryListener
    ) {
        when (type) {
            SynchronizationType.CACHE -> {
                // A null coachingType reads every stored message instead of filtering by type.
                val localMessages = coachingType?.let {
                    DbCoachingAccess.findMessagesByType(it, orderByEmissionDateAsc)
                } ?: DbCoachingAccess.findAllMessages(orderByEmissionDateAsc)
                listener.onResponse(MessagesSynchronizationStatus.CACHE_DATA_ONLY, localMessages)
            }
            SynchronizationType.DEFAULT -> {

                val callBack = object : CoachingSyncCallback {
                    override fun onSyncComplete(success: Boolean) {
                        // Cleared first so that a later getMessages call sees no sync in progress
                        // and sends a new request.
                        requestSyncCoachingMessageListener.listener = null
                        val status = if (success) {
                            MessagesSynchronizationStatus.SUCCESS
                        } else {
                            // On failure the caller still receives whatever the database holds,
                            // flagged as cache only.
                            MessagesSynchronizationStatus.FAILED_TO_SYNC_MESSAGES_CACHE_ONLY
                        }
                        val messages =
                            coachingType?.let {
                                DbCoachingAccess.findMessagesByType(
                                    it,
                                    orderByEmissionDateAsc
                                )
                            } ?: DbCoachingAccess.findAllMessages(orderByEmissionDateAsc)
                        listener.onResponse(status, messages)
                    }
                }

                // The latest callback replaces any pending one; a request is only sent when none is in progress
                val isSyncInProgress = requestSyncCoachingMessageListener.listener != null
                // If two callers ask while one request is pending, only the second caller's
                // listener is answered; the first is never called.
                requestSyncCoachingMessageListener.listener = callBack

                if (!isSyncInProgress) {
                    val paramsQuery = hashMapOf<String, String>()
                    // Stored timestamp of the last update, sent as the lastupdate query value;
                    // reset removes this key.
                    val lastMessagesUpdateDate = DriveKitSharedPreferencesUtils.getLong(key = "drivekit-messages-last-update-date")
                    paramsQuery["lastupdate"] = lastMessagesUpdateDate.toString()
                    paramsQuery["reportVersion"] = "2"

                    NetworkingTaskManager.addRequest(
                        method = Method.GET,
                        url = CoachingMessageEndpoints.messagesUrl,
                        identifier = "drive-kit-coaching-message-sync-id",
                        headers = null,
                        parameters = paramsQuery,
                        data = null,
                        needAuth = true
                    )
                }
            }
            else -> {
            }
        }
    }

    @JvmOverloads
    fun getUnreadMessagesCountByType(type: DKCoachingType? = null): Int {
        // Unread rows are those whose read column equals 0; given a type, the query adds and type
        // = type.type, and the count is the size of the loaded result list.
        val query = DbCoachingAccess.messagesQuery().whereEqualTo("read", 0)
        if (type != null) {
            query.and().whereEqualTo("type", type.type)
        }
        return query.query().execute().size
    }

    fun markMessageAsRead(messageId: String, type: DKCoachingType?, listener: CoachingMarkMessageAsReadQueryListener) {
        // The request key is built from messageId, so each message gets its own listener, which
        // unregisters itself as soon as an answer arrives.
        val markAsReadListener = MessageMarkAsReadRequestListener(object : MessageMarkAsReadListener {
            override fun onMarkAsRead(status: MessageMarkAsReadStatus) {
                NetworkingTaskManager.unregisterRequestListener(identifier = CoachingMessageEndpoints.buildMarkAsReadKey(messageId))
                if (status == MessageMarkAsReadStatus.SUCCESS) {
                    // The local copy is flagged read only after server success; a message missing
                    // from the database is skipped, but listener still receives the status.
                    DbCoachingAccess.findMessageById(messageId)?.let {
                        it.read = true
                        DbCoachingAccess.saveCoachingMessage(it)
                    }
                }
                listener.onResponse(status)
            }
        })

        // Registered before addRequest so that the response finds a listener under the same key.
        NetworkingTaskManager.registerRequestListener(
            identifier = CoachingMessageEndpoints.buildMarkAsReadKey(messageId),
            requestListener = markAsReadListener
        )

        // Without a type no parameters are sent; otherwise type carries the numeric type as a
        // string.
        val params = type?.let {
            hashMapOf("type" to it.type.toString())
        }

        // Sends an empty body, with the message id carried in the URL path.
        NetworkingTaskManager.addRequest(
            method = Method.PUT,
            url = DriveKit.config.baseUrl + "/v2/drivekit/driver/messages/${messageId}/messageread",
            identifier = CoachingMessageEndpoints.buildMarkAsReadKey(messageId),
            headers = null,
            parameters = params,
            needAuth = true,
            data = ""
        )
    }

    override fun onAuthenticationError(errorType: RequestError) {

    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // Only a successful deletion clears local coaching data; any other status keeps it.
        if (status == DeleteAccountStatus.SUCCESS)
            reset()
    }

    override fun onConnected() {

    }

    /**
     * Every disconnection wipes the local coaching data and the stored last-update date.
     */
    override fun onDisconnected() {
        reset()
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {

    }

    /**
     * After removing the key, the next DEFAULT sync no longer sends the previous update date, and
     * the message database is emptied.
     */
    fun reset() {
        DriveKitSharedPreferencesUtils.remove("drivekit-messages-last-update-date")
        DbCoachingAccess.reset()
        // A sync cancelled by DriveKit's reset never answers: its callback would block every later sync.
        requestSyncCoachingMessageListener.listener = null

        DriveKitLog.i("DriveKit Driver Coaching", "Module has been reset")
    }
}
