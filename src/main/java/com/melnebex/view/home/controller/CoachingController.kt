/*
 * A single shared instance wraps DriveKitCoaching: it forwards the unread count and runs a message
 * sync whose completion first asks the registered home listener to reload, then passes the status
 * to the caller.
 */
package com.melnebex.view.home.controller

import com.melnebex.drivekit.coaching.CoachingMessagesQueryListener
import com.melnebex.drivekit.coaching.DriveKitCoaching
import com.melnebex.drivekit.coaching.MessagesSynchronizationStatus

/** Syncs the coaching messages for the app and tells the home screen, when it is shown, to reload them. */
class CoachingController private constructor() {

    interface MessagingListener {
        fun messagesReload()
    }

    /**
     * Null when no home is registered; setHome(null) clears it.
     */
    private var home: MessagingListener? = null

    fun setHome(home: MessagingListener?) {
        this.home = home
    }

    fun getTotalUnreadMessages(): Int = DriveKitCoaching.getUnreadMessagesCountByType()

    fun synchronizeMessage(onSynchronized: (MessagesSynchronizationStatus?) -> Unit) {
        DriveKitCoaching.getMessages(listener = CoachingMessagesQueryListener { status, _ ->
            home?.messagesReload()
            onSynchronized(status)
        })
    }

    companion object {
        private val instance = CoachingController()

        /**
         * JvmStatic lets Java callers use CoachingController.getInstance().
         */
        @JvmStatic
        fun getInstance() = instance
    }
}
