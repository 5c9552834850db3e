/*
 * Fetches the driver's groups with an authenticated GET request queued through the shared Volley
 * queue. Each getGroups call builds a fresh request, and a successful list goes straight to the
 * listener. On failure the error is logged and passed to checkAuthentication with a callback that
 * reruns getGroups. manageError turns a VolleyError into the listener's error value.
 */
package com.melnebex.tripmanager.group;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.utils.AppPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GroupManager extends APICall {

    private final GetGroupsListener listener;
    /**
     * The same identifier is given to the request, the error log and the authentication check.
     */
    final String identifier = "dq-get-group";

    public GroupManager(GetGroupsListener listener) {
        this.listener = listener;
    }

    public void getGroups(Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<List<DriverGroup>> createRequest(Context context) {
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();

        // The anonymous TypeToken subclass keeps the List<DriverGroup> element type that erasure
        // would drop, so the response can be parsed into that list.
        Type type = new TypeToken<List<DriverGroup>>() {
        }.getType();

        HashMap<String, String> headers = new HashMap<>();
        // The stored token is sent unchanged as the Authorization header value.
        headers.put("Authorization", token);

        return new GetRequest<List<DriverGroup>>(
                identifier,
                "https://service.example/v2/driver/groups",
                type,
                listener::getGroups,
                error -> {
                    ConstantsKt.writeErrorLog(identifier, error);
                    checkAuthentication(context, identifier, error, () -> getGroups(context));
                },
                null,
                headers
        );
    }

    @Override
    public void manageError(VolleyError volleyError) {
        listener.error(NetworkingErrorManager.manageError(volleyError));
    }
}
