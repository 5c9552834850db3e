package com.melnebex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import com.melnebex.R;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AppPreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK set up as the application does at its start, then as the login and the auto-mode setting do. */
@RunWith(RobolectricTestRunner.class)
public class SDKConfigTest {

    @Test
    public void initializeSetsTheUserAndTimeoutAndAutoModeDrivesAutostart() {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        DriveKitConfig.getInstance().configureTripAnalysis(app, null);
        DriveKitConfig.getInstance().resetSDK();
        AppPreferencesUtils.getInstance(app).setUserIdPref("");
        SDKConfig.getInstance().initialize(app);
        assertEquals(null, DriveKit.INSTANCE.getConfig().getUserId());

        AppPreferencesUtils.getInstance(app).setUserIdPref("driver@mail.example");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("maxStopTimeoutPref", 300).commit();
        SDKConfig.getInstance().initialize(app);
        assertEquals("driver@mail.example", DriveKit.INSTANCE.getConfig().getUserId());
        assertEquals(300, TripAnalysisConfig.INSTANCE.getStopTimeOut());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_mode_auto), false));
        assertTrue(TripAnalysisConfig.INSTANCE.getAutoStartActivate());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_mode_auto), false).commit();
        SDKConfig.getInstance().configure(app);
        assertFalse(TripAnalysisConfig.INSTANCE.getAutoStartActivate());
    }
}
