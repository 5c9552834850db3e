package com.melnebex.drivekit.core

/**
 * DriveKit configuration: API key, user id, sandbox mode and the server's base URL.
 */
class GlobalConfig {
    var apiKey: String? = null
    var userId: String? = null
    var sandbox: Boolean = false

    /**
     * The server's address, from the setting "melnebex.server" (e.g. http://127.0.0.1:8089).
     */
    val baseUrl: String
        get() = System.getProperty("melnebex.server", "")

    fun isConfigured(): Boolean {
        return !apiKey.isNullOrBlank() && !userId.isNullOrBlank()
    }
}
