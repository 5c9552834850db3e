/*
 * Signs a driver up against the backend in one of two ways and maps each outcome to a
 * SigninListener callback. melnebexSignin reads the SDK API key from the app's manifest meta-data
 * into the driver's company id, then posts the driver without extra headers and with a 30-second
 * timeout. teamSignin posts the same kind of body to the team endpoint with a Customer-Name header
 * and Volley's default retry policy. In both, a status of true calls signinSucceed, false calls
 * signinFailed with the server's code, and a network error calls signinError with a code from
 * NetworkingErrorManager.
 */
package com.melnebex.authentication;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;
import java.util.Map;

public class Signin {

    public interface SigninListener {
        void signinSucceed();
        void signinFailed(int returnCode);
        void signinError(int returnCode);
    }

    public void melnebexSignin(Driver driver, SigninListener listener, Application application){

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A manifest without meta-data leaves the company id null rather than failing. The key
        // name must match the meta-data entry the host app declares.
        driver.setCompanyId(applicationInfo.metaData != null ? applicationInfo.metaData.getString("com.melnebex.sdk.API_KEY") : null);

        // Unlike the other requests, no Authorization header or checkAuthentication retry is
        // involved here; errors go straight to the listener.
        PostRequest<Driver, GenericResponse> request = new PostRequest<>(
                "dq-post-signup",
                Constant.POST_SIGNIN_URL,
                GenericResponse.class,
                response -> {
                    if(response.isStatus()){
                        listener.signinSucceed();
                    } else {
                        listener.signinFailed(response.getErrorCode());
                    }
                },
                error -> {
                    ConstantsKt.writeErrorLog("dq-post-signup", error);
                    listener.signinError(NetworkingErrorManager.manageError(error));
                },
                driver,
                null);

        // Add the request to the RequestQueue
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(application).addToRequestQueue(request);
    }

    public void teamSignin(Driver driver, String customerName, SigninListener listener, Context context) {
        Map<String, String> headers = new HashMap<>();
        // The customer name travels only in this header; the driver body is sent unchanged.
        headers.put("Customer-Name", customerName);
        PostRequest<Driver, GenericResponse> request = new PostRequest<>(
                "dq-post-signup-team",
                Constant.POST_SIGNIN_TEAM_URL,
                GenericResponse.class,
                response -> {
                    if(response.isStatus()){
                        listener.signinSucceed();
                    } else {
                        listener.signinFailed(response.getErrorCode());
                    }
                },
                error -> {
                    ConstantsKt.writeErrorLog("dq-post-signup-team", error);
                    listener.signinError(NetworkingErrorManager.manageError(error));
                },
                driver,
                headers);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }
}
