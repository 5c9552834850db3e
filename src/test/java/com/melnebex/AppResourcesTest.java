package com.melnebex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resources, linked by aapt, load under Robolectric with the ids that the SDK's R classes name. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appNameKeepsTheIdThatTheSdkRClassesGive() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, com.melnebex.drivekit.networking.R.string.app_name);
        assertEquals(R.string.app_name, com.melnebex.drivekit.databaseutils.R.string.app_name);
        assertEquals("com.melnebex", context.getPackageName());
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.melnebex.drivekit.databaseutils.R.string.app_name));
    }
}
