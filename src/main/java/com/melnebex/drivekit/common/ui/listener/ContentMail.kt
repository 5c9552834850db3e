package com.melnebex.drivekit.common.ui.listener

/** A mail that a screen of the SDK prepares for the user to send. */
interface ContentMail {
    fun overrideMailBodyContent(): Boolean
    fun getRecipients(): List<String>
    fun getBccRecipients(): List<String>
    fun getSubject(): String
    fun getMailBody(): String
}
