/*
 * Reads a user id from an incoming broadcast's "userId-key-extra" string and hands it to
 * DriveKitUserIdManager.updateLocalUserId.
 */
package com.melnebex.drivekit.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.driver.DriveKitUserIdManager

class UpdateUserIdReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Nothing happens when the intent or the extra is null, and the context is never used.
        intent?.getStringExtra("userId-key-extra")?.let { userId -> DriveKitUserIdManager.updateLocalUserId(userId) }
    }
}
