/*
 * Decides when to ask for an in-app store review and runs the Play review flow. shouldAskForReview
 * applies the first-attempt thresholds until isFirstReviewDone is set, and the stricter
 * next-attempt thresholds after that. requestReview does not check these thresholds itself. Once a
 * launched flow completes, it sets isFirstReviewDone, resets the trip counters and stamps the
 * review date, so later checks count from that point.
 */
package com.melnebex.utils

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Date
import java.util.concurrent.TimeUnit

object AppReviewManager {

    /**
     * Fetches a ReviewInfo asynchronously; a failed request is silently dropped and leaves every
     * preference unchanged.
     */
    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                launchReviewFlow(manager, reviewInfo, activity)
            }
        }
    }

    private fun launchReviewFlow(
        manager: ReviewManager,
        reviewInfo: ReviewInfo?,
        activity: Activity
    ) {
        // A null ReviewInfo launches nothing and resets nothing.
        reviewInfo?.let {
            val flow = manager.launchReviewFlow(activity, it)
            // The task result is ignored, so the counters reset and the date is stamped whatever
            // the user did in the flow.
            flow.addOnCompleteListener { _ ->
                val appPref = AppPreferencesUtils.getInstance(activity)
                appPref.isFirstReviewDone = true
                appPref.tripsTotalCounterPref = 0
                appPref.tripsTotalDistancePref = 0f
                appPref.setDateSinceLastStoreReview()
            }
        }
    }

    /**
     * Branches on isFirstReviewDone, which only launchReviewFlow sets.
     */
    fun shouldAskForReview(context: Context) = if (!AppPreferencesUtils.getInstance(context).isFirstReviewDone) {
        checkFirstAttemptConditions(context)
    } else {
        checkNextAttemptConditions(context)
    }

    private fun checkFirstAttemptConditions(context: Context): Boolean {
        val appPref = AppPreferencesUtils.getInstance(context)
        val totalTrips = appPref.tripsTotalCounterPref
        val totalDistance = appPref.tripsTotalDistancePref
        val days = getDaysDiff(appPref.firstConnectionDate)
        // All three limits must be met: 12 trips, 150 distance and 31 days gives true, but 9 trips
        // gives false whatever the other two are.
        return totalTrips >= THRESHOLD_FIRST_ATTEMPT_TOTAL_TRIPS &&
                totalDistance >= THRESHOLD_FIRST_ATTEMPT_TOTAL_DISTANCE &&
                days >= DAYS_LIMIT_SINCE_FIRST_REVIEW_ATTEMPT
    }

    private fun checkNextAttemptConditions(context: Context): Boolean {
        val appPref = AppPreferencesUtils.getInstance(context)
        val totalTrips = appPref.tripsTotalCounterPref
        val totalDistance = appPref.tripsTotalDistancePref
        // Counts days from the date stamped after the last completed review flow, not from the
        // first connection.
        val days = getDaysDiff(appPref.dateSinceLastStoreReview)
        return totalTrips >= THRESHOLD_NEXT_ATTEMPT_TOTAL_TRIPS &&
                totalDistance >= THRESHOLD_NEXT_ATTEMPT_TOTAL_DISTANCE &&
                days >= DAYS_LIMIT_SINCE_LAST_REVIEW_ATTEMPT
    }

    /**
     * TimeUnit.convert truncates, so 47 hours of elapsed milliseconds gives 1 day, and a date in
     * the future gives a negative count that fails every limit.
     */
    private fun getDaysDiff(date: Long) = TimeUnit.DAYS.convert(Date().time - date, TimeUnit.MILLISECONDS).toInt()

    private const val THRESHOLD_FIRST_ATTEMPT_TOTAL_TRIPS = 10
    private const val THRESHOLD_FIRST_ATTEMPT_TOTAL_DISTANCE = 100

    private const val THRESHOLD_NEXT_ATTEMPT_TOTAL_TRIPS = 30
    private const val THRESHOLD_NEXT_ATTEMPT_TOTAL_DISTANCE = 300

    private const val DAYS_LIMIT_SINCE_FIRST_REVIEW_ATTEMPT = 30
    private const val DAYS_LIMIT_SINCE_LAST_REVIEW_ATTEMPT = 90

}
