package com.melnebex.networking;

/** The body of an app server's error answer. */
public class ErrorResponse {
    private String errorKey;
    private String message;

    public String getErrorKey() {
        return errorKey;
    }

    public String getMessage() {
        return message;
    }
}
