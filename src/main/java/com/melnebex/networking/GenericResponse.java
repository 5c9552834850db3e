package com.melnebex.networking;

/** The app server's plain answer: whether the call did its work, and why not. */
public class GenericResponse {
    private boolean status;
    private int errorCode;

    public boolean isStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
