/*
 * Account body built with a fixed username and password. The other fields stay null until their
 * setters run, and only username has a getter.
 */
package com.melnebex.authentication;

import java.util.HashMap;

/** The account sent to sign up and to log in. */
public class Driver {
    private final String username;
    private final String password;
    private String firstname;
    private String lastname;
    /**
     * acceptPushData is a String here, unlike the boolean in AcceptPushDataRequest.
     */
    private String acceptPushData;
    private HashMap<String, String> clientData;
    private String companyId;

    public Driver(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setAcceptPushData(String acceptPushData) {
        this.acceptPushData = acceptPushData;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show up in this Driver.
     */
    public void setClientData(HashMap<String, String> clientData) {
        this.clientData = clientData;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
