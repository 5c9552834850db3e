/*
 * Outcomes of an account deletion, passed to DriveKitListener.onAccountDeleted.
 */
package com.melnebex.drivekit.core.driver.deletion

enum class DeleteAccountStatus {
    SUCCESS, FAILED_TO_DELETE, FORBIDDEN
}
