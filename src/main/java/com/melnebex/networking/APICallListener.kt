package com.melnebex.networking

/** The call to make again once the token has been refreshed. */
fun interface APICallListener {
    fun onRefreshTokenSuccess()
}
