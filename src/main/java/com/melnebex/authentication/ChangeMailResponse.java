package com.melnebex.authentication;

/** The token pair issued for the new e-mail. */
public class ChangeMailResponse {
    private String token;
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
