/*
 * Registers the device's push notification id with the backend through an authorized POST.
 * saveNotificationId does nothing unless a token is stored. Otherwise it builds a NotificationData
 * body with the id, the app version code and the Android flag, and queues it. The reply's status
 * and error code go to the NotificationListener. Transport errors are logged and given to
 * checkAuthentication with a callback that calls saveNotificationId again.
 */
package com.melnebex.authentication;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnebex.BuildConfig;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationService extends APICall {

    /**
     * Shared tag used as the request identifier, the log tag and the checkAuthentication key,
     * keeping all three consistent.
     */
    final String identifier = "dq-post-save-notifications";

    public interface NotificationListener {
        void notificationResponse(boolean succeed, int returnCode);
    }
    private final NotificationListener listener;

    public NotificationService(NotificationListener listener) {
        this.listener = listener;
    }

    public void saveNotificationId(Context context, String registrationId){
        AppPreferencesUtils preferencesUtils = AppPreferencesUtils.getInstance(context);
        // Without a token the call is silently skipped and the listener is never called. Because
        // the retry callback also comes through here, a retry sends nothing if the token is empty
        // by then.
        if (!TextUtils.isEmpty(preferencesUtils.getTokenPref()))
            VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, registrationId));
    }

    private PostRequest<NotificationData, GenericResponse> createRequest(Context context, String registrationId) {
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        NotificationData data = new NotificationData();
        data.setNotificationId(registrationId);
        // The app's version code is sent with every registration, together with the Android flag.
        data.setVersionCode(BuildConfig.VERSION_CODE);
        data.setAndroid(true);
        Response.Listener<GenericResponse> listener = new Response.Listener<GenericResponse>() {
            @Override
            public void onResponse(GenericResponse response) {
                NotificationService.this.listener.notificationResponse(response.isStatus(), response.getErrorCode());
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConstantsKt.writeErrorLog(identifier, error);
                checkAuthentication(context, identifier, error, () -> saveNotificationId(context, registrationId));
            }
        };
        return new PostRequest<>(identifier,
                Constant.SAVE_NOTIFICATION,
                GenericResponse.class,
                listener,
                errorListener,
                data,
                headers);
    }

    @Override
    public void manageError(VolleyError error) {
        ConstantsKt.writeErrorLog(identifier, error);
        // Reports the fixed failure code 999 after logging the error under the same identifier.
        listener.notificationResponse(false, 999);
    }
}
