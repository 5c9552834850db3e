/*
 * The five outcomes a user id update reports to DriveKitListener.
 */
package com.melnebex.drivekit.core.driver

enum class UpdateUserIdStatus {
    UPDATED, FAILED_TO_UPDATE, INVALID_USER_ID, ALREADY_USED, SAVED_FOR_REPOST
}
