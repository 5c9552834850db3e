/*
 * Requests a trip export with an authenticated GET request queued through the shared Volley queue.
 * Each exportTrips call builds a fresh request. On success the listener gets the response's error
 * code, and on failure the error is logged and passed to checkAuthentication with a callback that
 * reruns exportTrips. manageError maps a VolleyError to the listener's error value.
 */
package com.melnebex.tripmanager.itinerary;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class ItineraryManager extends APICall {

    private final ItineraryListeners.ExportTripsListener listener;
    private final String identifier = "dq-get-export-trips";

    public ItineraryManager(ItineraryListeners.ExportTripsListener listener) {
        this.listener = listener;
    }

    public void exportTrips(Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<GenericResponse> createRequest(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        // The stored token is read at request time, so a retry after re-authentication picks up
        // the current value.
        headers.put("Authorization", AppPreferencesUtils.getInstance(context).getTokenPref());

        return new GetRequest<>(
                identifier,
                "https://service.example/v2/trips/export",
                GenericResponse.class,
                genericResponse -> listener.exportTrips(true, genericResponse.getErrorCode()),
                error -> {
                    ConstantsKt.writeErrorLog(identifier, error);
                    checkAuthentication(context, identifier, error, () -> exportTrips(context));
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
