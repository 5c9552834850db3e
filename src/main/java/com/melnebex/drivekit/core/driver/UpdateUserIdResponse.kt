/*
 * Answer to a user id update, holding one user id.
 */
package com.melnebex.drivekit.core.driver

data class UpdateUserIdResponse(val userId: String)
