/*
 * Holds the old and new password together; both are written only through setters, and the class
 * has no getters.
 */
package com.melnebex.authentication;

/** The body of a password change. */
public class ChangePassword {
    private String oldPassword;
    private String password;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
