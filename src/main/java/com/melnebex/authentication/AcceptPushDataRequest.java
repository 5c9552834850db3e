/*
 * Request body with one acceptPushData flag, written only through its setter.
 */
package com.melnebex.authentication;

public class AcceptPushDataRequest {
    private boolean acceptPushData;

    public void setAcceptPushData(boolean acceptPushData) {
        this.acceptPushData = acceptPushData;
    }
}
