/*
 * Answer to an account deletion, carrying an optional message.
 */
package com.melnebex.drivekit.core.driver.deletion

data class DeleteAccountResponse(val message: String?)
