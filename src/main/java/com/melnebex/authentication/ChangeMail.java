/*
 * Changes the account email on the backend through an authorized PUT and, on success, stores the
 * new identity locally. changeMail trims the address, builds a request with the stored token and a
 * version query value of 1, and queues it. A reply replaces the stored token and refresh token,
 * and writes the trimmed address as both email and user id, locally and in DriveKit. Errors are
 * logged and passed to the inherited checkAuthentication with a callback that resends the same
 * address.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangeMail extends APICall {

    public interface Listener {
        void success();
        void error(int code);
    }

    private final Listener listener;

    public ChangeMail(ChangeMail.Listener listener) {
        this.listener = listener;
    }

    public void changeMail(Context context, String mail){
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, mail));
    }

    private PutRequest<ChangeMailRequest, ChangeMailResponse> createRequest(Context context, String mail) {
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(context);
        // Trimmed once here; the success handler and the retry both use this trimmed value, so an
        // address typed with surrounding spaces is sent and stored without them.
        final String newMail = mail.trim();
        String token = prefs.getTokenPref();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        Map<String, String> params = new HashMap<>();
        params.put("version", "1");

        ChangeMailRequest request = new ChangeMailRequest();
        request.setEmail(newMail);

        Response.Listener<ChangeMailResponse> listener = new Response.Listener<ChangeMailResponse>() {
            @Override
            public void onResponse(ChangeMailResponse response) {
                // Success is still reported when the body is null, but then no stored value
                // changes.
                if (response != null) {
                    DriveKit.INSTANCE.setUserId(newMail);
                    prefs.setTokenPref(response.getToken());
                    prefs.setRefreshTokenPref(response.getRefreshToken());
                    prefs.setEmailPref(newMail);
                    prefs.setUserIdPref(newMail);
                }
                ChangeMail.this.listener.success();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConstantsKt.writeErrorLog("dq-put-update-mail", error);
                checkAuthentication(context, "dq-put-update-mail", error, () -> changeMail(context, newMail));
            }
        };
        return new PutRequest<>("dq-put-update-mail",
                Constant.CHANGE_MAIL,
                ChangeMailResponse.class,
                listener,
                errorListener,
                request,
                params,
                headers);
    }

    @Override
    public void manageError(VolleyError error) {
        // Errors reach the caller as an int code produced by NetworkingErrorManager, not as the
        // raw VolleyError.
        listener.error(NetworkingErrorManager.manageError(error));
    }
}
