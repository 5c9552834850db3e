package com.melnebex.networking

import android.content.Context

/** The app's requests go through the SDK's one Volley queue. */
object VolleyManager {
    @JvmStatic
    fun getInstance(context: Context) = com.melnebex.drivekit.networking.utils.VolleyManager.getInstance(context)
}
