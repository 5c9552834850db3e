/*
 * Pushes build-time streak themes and ranking periods into the achievement UI and makes the
 * streaks list its entry point.
 */
package com.melnebex.config;

import com.melnebex.BuildConfig;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.driverachievement.ui.DriveKitDriverAchievementUI;
import com.melnebex.drivekit.driverachievement.ui.streaks.fragment.StreaksListFragment;

import java.util.Arrays;

/** Configures the achievement screens from BuildConfig; one instance is created lazily on first getInstance. */
public class DriveKitDriverAchievementConfig {

    private static DriveKitDriverAchievementConfig instance;

    public static DriveKitDriverAchievementConfig getInstance() {
        if (instance == null) {
            instance = new DriveKitDriverAchievementConfig();
        }
        return instance;
    }

    public void configure() {
        // Arrays.asList wraps the BuildConfig arrays as fixed-size lists backed by those arrays.
        DriveKitDriverAchievementUI.INSTANCE.configureStreakThemes(Arrays.asList(BuildConfig.STREAK_THEMES));
        DriveKitDriverAchievementUI.INSTANCE.configureRankingPeriods(Arrays.asList(BuildConfig.RANKING_PERIODS));
        // This is a constructor reference, so each time the entry point is invoked it builds a new
        // StreaksListFragment.
        DriveKitNavigationController.INSTANCE.setDriverAchievementUIEntryPoint(StreaksListFragment::new);
    }
}
