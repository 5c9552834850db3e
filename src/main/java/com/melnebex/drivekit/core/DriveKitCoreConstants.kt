/*
 * Holds the log tag, the SharedPreferences keys under which core data and device details are
 * stored, the server route URLs and the route identifier strings. The route URLs are plain vals,
 * not consts, so each is computed once from DriveKit.config.baseUrl when this object is first
 * initialized, which happens on the first read of any non-const member. The config must therefore
 * hold the right base URL before any route is read, and a later change to baseUrl does not reach
 * these values.
 */
package com.melnebex.drivekit.core

/**
 * Constants used by DriveKit Core.
 */
object DriveKitCoreConstants {

    // region ------------- Logs Constants ------------- //

    internal const val TAG = "DriveKit Core"

    // endregion

    // region ------------- SharedPreferences constants ---------------- //

    // BEWARE : these keys identify data already stored on the device
    const val token = "drivekit-token"
    const val refreshToken = "drivekit-refresh-token"
    const val apiKey = "drivekit-api-key"
    const val userId = "drivekit-user-id"
    const val networkTasks = "drivekit-network-tasks"
    const val accessRights = "drivekit-access-rights"
    const val logging = "drivekit-logging"
    const val sandboxMode = "drivekit-sandbox-mode"
    const val userInfo = "drivekit-user-info"

    internal const val device_id_shared_prefs_name = "dk_device"
    internal const val device_id_shared_prefs_previous_device_id = "previous_device_id"
    internal const val device_id_shared_prefs_suite_name = "suite_name"
    internal const val device_id_shared_prefs_creation_date = "creation_date"
    internal const val device_id_shared_prefs_sensors_reliable = "sensors_reliable"

    // endregion

    // region ------------- Routes ------------- //

    val loginUrl = DriveKit.config.baseUrl + "/v2/drivekit/auth/login"
    val refreshTokenUrl = DriveKit.config.baseUrl + "/v2/drivekit/auth/refresh"
    val accessUrl = DriveKit.config.baseUrl + "/v2/drivekit/access"
    val updateUserInfoUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/names"
    /**
     * Resolves to the same URL as updateUserInfoUrl; only the identifiers below differ between the
     * two operations.
     */
    val getUserInfoUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/names"
    val updateUserIdUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/userid"
    val deleteAccountUrl = DriveKit.config.baseUrl + "/v2/drivekit/driver/account"

    // endregion

    // region ------------- Route Identifiers ------------- //

    const val updateUserInfoIdentifier = "drivekit-update-user-info"
    const val getUserInfoIdentifier = "drivekit-get-user-info"
    const val updateUserIdIdentifier = "drivekit-update-user-id"
    const val deleteAccountIdentifier = "drivekit-delete-user"

    // endregion

}
