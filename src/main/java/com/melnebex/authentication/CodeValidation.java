/*
 * Posts an activation code to an endpoint chosen by customer name. It hands the parsed team-name
 * answer, or the raw Volley error, to a RetrieveTeamNameListener. Each call queues exactly one
 * request, with no headers.
 */
package com.melnebex.authentication;

import android.app.Application;

import com.android.volley.VolleyError;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;
import java.util.Map;

/** Turns a customer's activation code into the name of the team that it opens. */
public class CodeValidation {

    public interface RetrieveTeamNameListener {
        void retrieveTeamName(CodeValidationRetrieveTeamNameResponse response);
        void error(VolleyError error);
    }

    public void retrieveTeamName(Application application, String code, String customerName, RetrieveTeamNameListener listener) {
        Map<String, String> body = new HashMap<>();
        body.put("code", code);
        // customerName fills the format argument of POST_VALIDATE_TEAM_NAME_AND_CODE_URL, and the
        // code goes in the body map under the key "code".
        VolleyManager.getInstance(application).addToRequestQueue(new PostRequest<>(
                "dq-post-code-validation",
                String.format(Constant.POST_VALIDATE_TEAM_NAME_AND_CODE_URL, customerName),
                CodeValidationRetrieveTeamNameResponse.class,
                listener::retrieveTeamName,
                error -> {
                    // The error is logged before the listener runs, and the listener gets the
                    // VolleyError unmapped.
                    ConstantsKt.writeErrorLog("dq-post-code-validation", error);
                    listener.error(error);
                },
                body,
                null));
    }
}
