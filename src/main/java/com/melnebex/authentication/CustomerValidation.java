/*
 * Makes two independent GET calls through the shared Volley queue. isCustomerValid reports the
 * status flag of a GenericResponse for the given name. getApiKey sends a token and reports the
 * apiKey field of the answer. In both, a failure is logged and turned into an int code by
 * NetworkingErrorManager before it reaches the listener's error method.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;
import java.util.Map;

/** Checks a customer (team) name, and fetches the customer's SDK API key for a logged-in driver. */
public class CustomerValidation {

    public interface CustomerValidationListener {
        void isCustomerValid(boolean valid);
        void error(int errorCode);
    }

    public interface GetApiKeyListener {
        void apikey(String apiKey);
        void error(int errorCode);
    }

    /**
     * The private apiKey field is read directly by getApiKey's success lambda, which Java's
     * nested-class access allows.
     */
    public static class ApiKeyResponse {
        private String apiKey;
    }

    /**
     * The name is appended to VALID_CUSTOMER_URL as given, with no encoding here, and the request
     * has no body and no headers.
     */
    public void isCustomerValid(String customerName, Context context, CustomerValidationListener listener) {
        VolleyManager.getInstance(context).addToRequestQueue(new GetRequest<>(
                "dq-get-check-customer",
                Constant.VALID_CUSTOMER_URL + customerName,
                GenericResponse.class,
                response -> listener.isCustomerValid(response.isStatus()),
                error -> {
                    ConstantsKt.writeErrorLog("dq-get-check-customer", error);
                    listener.error(NetworkingErrorManager.manageError(error));
                },
                null,
                null));
    }

    public void getApiKey(String token, Context context, GetApiKeyListener listener) {
        Map<String, String> headers = new HashMap<>();
        // The token is the whole Authorization value; no prefix is added here.
        headers.put("Authorization", token);
        VolleyManager.getInstance(context).addToRequestQueue(new GetRequest<>(
                "dq-get-customer-apikey",
                Constant.CUSTOMER_APIKEY_URL,
                ApiKeyResponse.class,
                response -> listener.apikey(response.apiKey),
                error -> {
                    ConstantsKt.writeErrorLog("dq-get-customer-apikey", error);
                    listener.error(NetworkingErrorManager.manageError(error));
                },
                null,
                headers));
    }
}
