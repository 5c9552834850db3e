/*
 * Sends the driver's ranking on/off choice to the server as an authorized GET request and reports
 * the outcome to the RankingStatusListener given at construction. updateStatusRanking builds the
 * request and puts it on the shared Volley queue. A success response tells the listener true. An
 * error is logged and handed to checkAuthentication with a retry that repeats updateStatusRanking
 * with the same arguments, and manageError reports false.
 */
package com.melnebex.tripmanager.ranking;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class RankingManager extends APICall {

    private final RankingStatusListener listener;

    public RankingManager(RankingStatusListener listener) {
        this.listener = listener;
    }

    /**
     * isRankingActive must not be null, because it is unboxed when passed to createRequest.
     */
    public void updateStatusRanking(Boolean isRankingActive,Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, isRankingActive));
    }

    private GetRequest<GenericResponse> createRequest(final Context context, final boolean isRankingActive){
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();

        // The flag is appended as text, so an active ranking gives a path ending in
        // "/rankstatus/true".
        String url =  "https://api.example/v2/driver/rankstatus/" + isRankingActive;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        return new GetRequest<GenericResponse>("dq-get-update-ranking", url, GenericResponse.class,
                response -> {
                    // The response body is not read, so any successful response counts as the
                    // ranking being updated.
                    listener.updateStatusRanking(true);
                },
                error -> {
                    ConstantsKt.writeErrorLog("dq-get-update-ranking", error);
                    checkAuthentication(
                            context,
                            "dq-get-update-ranking",
                            error,
                            () -> RankingManager.this.updateStatusRanking(isRankingActive, context)
                    );
                }, null, headers);
    }

    @Override
    public void manageError(VolleyError volleyError) {
        listener.updateStatusRanking(false);
    }
}
