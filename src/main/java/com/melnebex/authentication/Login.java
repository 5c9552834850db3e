/*
 * Sends a Driver as the body of one POST to the v3 login URL through the shared Volley queue. A
 * successful answer is parsed into LoginResponse, and its eight fields go to loginSuccess in
 * declaration order. An error is logged, mapped to an int by NetworkingErrorManager and then
 * routed by that code.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Logs a driver in with e-mail and password. Refused credentials (401) give loginFailed; any
 * other failure gives loginError with its code (1: no network) and the server's error body.
 */
public class Login {

    public interface LoginListener {
        void loginSuccess(String token, String refreshToken, String acceptPushData, String firstName, String lastName, String nickName, boolean notRanked, HashMap<String, String> clientData);
        void loginFailed();
        void loginError(int errorCode, ErrorResponse errorResponse);
    }

    /** The app server's answer to a login. */
    public static class LoginResponse {
        private String token;
        private String refreshToken;
        private String acceptPushData;
        private String firstName;
        private String lastName;
        private String nickName;
        private boolean notRanked;
        private HashMap<String, String> clientData;
    }

    public void melnebexLogin(Driver driver, LoginListener listener, Context context) {
        PostRequest<Driver, LoginResponse> request = new PostRequest<>(
                "dq-post-login",
                Constant.POST_LOGIN_V3_URL,
                LoginResponse.class,
                r -> listener.loginSuccess(r.token, r.refreshToken, r.acceptPushData, r.firstName, r.lastName, r.nickName, r.notRanked, r.clientData),
                error -> {
                    ConstantsKt.writeErrorLog("dq-post-login", error);
                    int code = NetworkingErrorManager.manageError(error);
                    if (code == 401) {
                        listener.loginFailed();
                    } else {
                        listener.loginError(code, errorBody(error));
                    }
                },
                driver,
                null);
        // The call returns at once; the result arrives later through the listener.
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Decodes the raw error bytes as UTF-8 JSON into ErrorResponse. A missing networkResponse, for
     * example when there is no connection, throws a NullPointerException, and malformed JSON
     * throws a Gson exception. Both are RuntimeExceptions and give null, so loginError may receive
     * a null ErrorResponse.
     */
    private static ErrorResponse errorBody(VolleyError error) {
        try {
            return new Gson().fromJson(new String(error.networkResponse.data, StandardCharsets.UTF_8), ErrorResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
