/*
 * Module-internal shapes: an empty request, a token-pair answer and a lone refresh-token answer.
 */
package com.melnebex.authentication.refreshtoken

internal class RefreshTokenRequest

internal class RefreshTokenResponse(val token: String, val refreshToken: String)

internal class GetRefreshTokenResponse(val refreshToken: String)
