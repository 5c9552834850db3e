/*
 * Fetch outcomes passed to GetUserInfoQueryListener along with the info.
 */
package com.melnebex.drivekit.core.driver

enum class UserInfoGetStatus {
    SUCCESS, CACHE_DATA_ONLY, FAILED_TO_SYNC_USER_INFO_CACHE_ONLY
}
