/*
 * Sends the user's push-data consent flag to the backend as an authorized PUT and reports the
 * outcome to a Listener. The caller builds the object with a Listener and calls acceptPushData,
 * which builds a request carrying the stored token and queues it on the shared Volley queue. Any
 * server reply triggers success, whatever its content. A network or HTTP error is logged and
 * handed to the inherited checkAuthentication, together with a callback that resends the same
 * flag.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class AcceptPushData extends APICall {

    public interface Listener {
        void success();
        void error(VolleyError error);
    }

    /**
     * Callback target for both outcomes; the response listener inside createRequest shadows this
     * name, hence the AcceptPushData.this qualifier.
     */
    private final Listener listener;

    public AcceptPushData(Listener listener) {
        this.listener = listener;
    }

    public void acceptPushData(Context context, boolean acceptPushData){
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, acceptPushData));
    }

    private PutRequest<AcceptPushDataRequest, AcceptPushDataResponse> createRequest(Context context, boolean acceptPushData) {
        // The token is read each time a request is built, so a retry through acceptPushData picks
        // up whatever token is stored by then.
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        AcceptPushDataRequest request = new AcceptPushDataRequest();
        request.setAcceptPushData(acceptPushData);

        Response.Listener<AcceptPushDataResponse> listener = new Response.Listener<AcceptPushDataResponse>() {
            @Override
            public void onResponse(AcceptPushDataResponse response) {
                AcceptPushData.this.listener.success();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConstantsKt.writeErrorLog("dq-put-accept-push-data", error);
                checkAuthentication(context, "dq-put-accept-push-data", error, () -> acceptPushData(context, acceptPushData));
            }
        };
        return new PutRequest<>("dq-put-accept-push-data",
                Constant.ACCEPT_PUSH_DATA,
                AcceptPushDataResponse.class,
                listener,
                errorListener,
                request,
                null,
                headers);
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(error);
    }
}
