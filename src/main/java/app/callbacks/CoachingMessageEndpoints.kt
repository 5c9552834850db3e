/*
 * Provides the coaching messages endpoint URL, built once from the configured base URL, and a
 * per-message mark-as-read key.
 */
package app.callbacks

import com.melnebex.drivekit.core.DriveKit

object CoachingMessageEndpoints {
    val messagesUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/messages"
    fun buildMarkAsReadKey(messageId: String): String {
        return "drive-kit-mark-message-" + messageId + "-as-read-id"
    }
}
