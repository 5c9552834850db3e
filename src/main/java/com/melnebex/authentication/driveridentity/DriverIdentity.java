/*
 * Fetches the signed-in driver's identity with a GET request that sends the stored token as the
 * Authorization header, saves the returned profile locally and hands the response to a Listener.
 * getIdentity builds the request through createRequest and adds it to the shared Volley queue. On
 * success, saveInformation runs first and listener.success second. On failure, the error is logged
 * and APICall.checkAuthentication gets a callback that calls getIdentity again. manageError turns
 * a Volley error into the int code given to listener.error.
 */
package com.melnebex.authentication.driveridentity;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.melnebex.authentication.clientdata.ClientDataManager;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.networking.APICall;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class DriverIdentity extends APICall {
    private final Listener listener;

    public DriverIdentity(Listener listener) {
        this.listener = listener;
    }

    public void getIdentity(Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<DriverIdentityResponse> createRequest(Context context) {
        // The token is read on every call, so a retry through getIdentity picks up whatever token
        // is stored at that moment.
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        return new GetRequest<>("dq-get-driver-identity", "https://api.example/v2/driver/identity", DriverIdentityResponse.class,
                response -> {
                    // Saving comes before the listener call, so preferences and the DriveKit user
                    // id are already updated when success runs.
                    saveInformation(context, token, response);
                    listener.success(response);
                }, volleyError -> {
            ConstantsKt.writeErrorLog("dq-get-driver-identity", volleyError);
            // The retry lambda builds and queues a completely new request rather than resending
            // this one.
            checkAuthentication(context, "dq-get-driver-identity", volleyError, () -> getIdentity(context));
        }, null, headers);
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(NetworkingErrorManager.manageError(error));
    }

    private void saveInformation(Context context, String token, DriverIdentityResponse response) {
        AppPreferencesUtils preferencesUtils = AppPreferencesUtils.getInstance(context);
        String userId = response.getUserId();
        preferencesUtils.setTokenPref(token);
        // An empty or null email falls back to the user id; for example, email "" with user id
        // "u42" stores "u42" as the email.
        String email = TextUtils.isEmpty(response.getEmail()) ? userId : response.getEmail();
        preferencesUtils.setEmailPref(email);
        preferencesUtils.setUserIdPref(response.getUserId());
        preferencesUtils.setAcceptPushDataPref(response.getAcceptPushData());
        // The ranking preference is the inverse of notRanked, so notRanked true stores false.
        preferencesUtils.setRankingPref(!response.getNotRanked());
        ClientDataManager.INSTANCE.checkClientData(context, response.getClientData(),
                () -> UserInfoManager.synchronize(response.getFirstName(), response.getLastName(), response.getNickName()));
        DriveKit.INSTANCE.setUserId(userId);
    }

    public interface Listener {
        void success(DriverIdentityResponse driverIdentityResponse);

        void error(int error);
    }
}
