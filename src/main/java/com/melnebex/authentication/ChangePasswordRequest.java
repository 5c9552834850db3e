/*
 * Submits a password change as an authorized POST and reports the result as a success flag plus an
 * error code. changePassword queues a request whose body is the given ChangePassword object and
 * whose Authorization header holds the stored token. Server replies pass through the
 * GenericResponse status and error code. Transport errors are logged and given to
 * checkAuthentication with a callback that repeats the same change.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordRequest extends APICall {

    public interface Listener {
        void passwordChanged(boolean succeed, int errorCode);
    }

    private final Listener listener;

    public ChangePasswordRequest(Listener listener) {
        this.listener = listener;
    }

    public void changePassword(ChangePassword password, Context context){
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(password, context));
    }

    private PostRequest<ChangePassword, GenericResponse> createRequest(ChangePassword password, Context context) {
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        Response.Listener<GenericResponse> listener = new Response.Listener<GenericResponse>() {
            @Override
            public void onResponse(GenericResponse response) {
                // A reply with status false still arrives here, so the caller must check succeed
                // rather than assume the change went through.
                ChangePasswordRequest.this.listener.passwordChanged(response.isStatus(), response.getErrorCode());
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConstantsKt.writeErrorLog("dq-post-update-password", error);
                checkAuthentication(context, "dq-post-update-password", error, () -> changePassword(password, context));
            }
        };
        return new PostRequest<>("dq-post-update-password",
                Constant.CHANGE_PASSWORD,
                GenericResponse.class,
                listener,
                errorListener,
                password,
                headers);
    }

    @Override
    public void manageError(VolleyError error) {
        // Failures handled here always report false with the fixed code 999, not a code from the
        // server or from NetworkingErrorManager.
        listener.passwordChanged(false, 999);
    }
}
