/*
 * Answer carrying the team name, exposed only through one getter.
 */
package com.melnebex.authentication;

public class CodeValidationRetrieveTeamNameResponse {
    private String teamName;

    public String getTeamName() {
        return teamName;
    }
}
