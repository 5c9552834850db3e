/*
 * Holds the string identifiers that tag network tasks, plus a helper that logs failed responses
 * under those tags. Most identifiers read "dq-" then an HTTP verb and an action. Login, signup,
 * code validation and lost password each also have a "-team" variant. Two builders append an
 * entity id to make per-item tags.
 */
package com.melnebex.networking

import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKitLog

fun writeErrorLog(identifier: String, volleyError: VolleyError) {
    // A VolleyError with no networkResponse, such as a timeout or connection failure, is logged
    // with status code -1.
    val statusCode = volleyError.networkResponse?.statusCode ?: -1
    DriveKitLog.e("Application", "Error response received for network task with identifier ${identifier} and http status code ${statusCode}")
}
class Constants {
    companion object {

        const val loginTeamIdentifier = "dq-post-login-team"
        const val signupTeamIdentifier = "dq-post-signup-team"
        const val validateTeamAndCodeIdentifier = "dq-post-code-validation-team"
        const val lostPasswordTeamIdentifier = "dq-post-lost-password-team"

        const val loginIdentifier = "dq-post-login"
        const val signupIdentifier = "dq-post-signup"
        const val validateCodeIdentifier = "dq-post-code-validation"
        const val lostPasswordIdentifier = "dq-post-lost-password"
        const val getCguIdentifier = "dq-get-cgu"

        const val getDriverIdentityIdentifier = "dq-get-driver-identity"
        const val checkCustomerIdentifier = "dq-get-check-customer"
        const val versionsIdentifier = "dq-get-versions"
        const val getGroupIdentifier = "dq-get-group"
        const val getCustomerApiKeyIdentifier = "dq-get-customer-apikey"
        const val exportTripsIdentifier = "dq-get-export-trips"
        const val getRefreshTokenIdentifier = "dq-get-refresh-token"
        const val refreshTokenIdentifier = "dq-post-refresh-token"
        const val connectionCheckIdentifier = "dq-get-connection"

        const val changePasswordIdentifier = "dq-post-update-password"
        const val changeMailIdentifier = "dq-put-update-mail"
        /**
         * Each vehicle gets its own tag; vehicleId "42" gives
         * "dq-put-vehicle-update-extra-data-42", and an empty id leaves the trailing dash.
         */
        fun getUpdateVehicleExtraDataIdentifier(vehicleId: String) = "dq-put-vehicle-update-extra-data-${vehicleId}"
        const val acceptPushDataIdentifier = "dq-put-accept-push-data"
        const val saveNotificationsIdentifier = "dq-post-save-notifications"
        fun  getUpdateLogbookTripStatusIdentifier(itinId: String) = "dq-update-trip-logbook-status-${itinId}"

        const val updateRankingIdentifier= "dq-get-update-ranking"
    }
}
