/*
 * Request body with one email field, written only through its setter.
 */
package com.melnebex.authentication;

public class ChangeMailRequest {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
