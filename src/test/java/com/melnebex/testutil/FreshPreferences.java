package com.melnebex.testutil;

import com.melnebex.utils.AppPreferencesUtils;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the singletons of earlier tests, and AppPreferencesUtils the preferences of an
 * earlier test's application: a test that reads the app's preferences starts from this.
 */
public final class FreshPreferences {

    private FreshPreferences() {
    }

    public static void reset() {
        try {
            Field instance = AppPreferencesUtils.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
