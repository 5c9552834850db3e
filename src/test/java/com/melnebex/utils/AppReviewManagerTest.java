/*
 * Checks when AppReviewManager asks for a store review, using the counters and dates kept in the
 * app's preferences. The first review needs at least 10 trips, 100 km and 30 days since the first
 * connection. Once the first review is done, it needs 30 trips, 300 km and 90 days since the last
 * store review. Dates are set by writing past timestamps straight into the default shared
 * preferences.
 */
package com.melnebex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import com.melnebex.testutil.FreshPreferences;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store review is asked for once enough trips, distance and days have gone by. */
@RunWith(RobolectricTestRunner.class)
public class AppReviewManagerTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** AppPreferencesUtils keeps the preferences of the first test's application: bind it to this one's. */
    @Before
    public void freshPreferences() throws Exception {
        // Clearing the static INSTANCE makes the next getInstance() build preferences on this
        // test's application.
        Field instance = AppPreferencesUtils.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Stores, under the key, the time exactly `days` days before now. For example, 30 gives now
     * minus 2,592,000,000 ms. commit() writes synchronously, so the next check reads the new
     * value.
     */
    void daysAgo(String key, int days) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(key, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit();
    }

    @Test
    public void firstReviewAfterTenTripsAHundredKmAndThirtyDaysThenTheHigherThresholds() {
        FreshPreferences.reset();
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        prefs.setFirstConnectionDate();
        prefs.setTripsTotalCounterPref(10);
        prefs.setTripsTotalDistancePref(100f);
        // The first connection date was just set to now, so 0 days have passed and no review is
        // asked for, even with enough trips and distance.
        assertFalse(AppReviewManager.INSTANCE.shouldAskForReview(app));
        daysAgo("firstConnectionDate", 30);
        assertTrue(AppReviewManager.INSTANCE.shouldAskForReview(app));
        // With 99 km, one below the 100 km threshold, the answer turns back to false even though
        // 30 days have passed.
        prefs.setTripsTotalDistancePref(99f);
        assertFalse(AppReviewManager.INSTANCE.shouldAskForReview(app));

        prefs.setFirstReviewDone(true);
        prefs.setTripsTotalCounterPref(30);
        prefs.setTripsTotalDistancePref(300f);
        daysAgo("dateSinceLastStoreReview", 89);
        // At 89 days since the last review, one short of 90, no second review is asked for.
        assertFalse(AppReviewManager.INSTANCE.shouldAskForReview(app));
        daysAgo("dateSinceLastStoreReview", 90);
        assertTrue(AppReviewManager.INSTANCE.shouldAskForReview(app));
    }
}
