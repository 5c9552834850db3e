/*
 * Checks that the vehicle, driver-achievement and permissions configurations write this build's
 * settings into the SDK UI modules. One test sets a contract number, runs each configure in turn,
 * and reads the resulting settings back from DriveKitVehicleUI, DriveKitDriverAchievementUI and
 * the navigation controller.
 */
package com.melnebex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod;
import com.melnebex.drivekit.driverachievement.ui.DriveKitDriverAchievementUI;
import com.melnebex.drivekit.permissionsutils.PermissionViewsActivity;
import com.melnebex.drivekit.vehicle.enums.VehicleType;
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI;
import com.melnebex.utils.AppPreferencesUtils;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module configs that the application runs at its start set the modules with this build's values. */
@RunWith(RobolectricTestRunner.class)
public class ModuleConfigTest {

    @Test
    public void vehicleAchievementAndPermissionsConfigs() {
        Application app = RuntimeEnvironment.getApplication();
        DriveKit.INSTANCE.initialize(app, null);
        // Set before configure because the beacon help mail body must end with the contract_number
        // string, " : C-42" and a newline, built from this preference.
        AppPreferencesUtils.getInstance(app).setContractNumberPref("C-42");
        DriveKitVehicleConfig.getInstance().configure(app);
        // Only cars, only beacon detection, and at most one vehicle.
        assertEquals(Collections.singletonList(VehicleType.CAR), DriveKitVehicleUI.INSTANCE.getVehicleTypes());
        assertEquals(Collections.singletonList(DetectionMode.BEACON), DriveKitVehicleUI.INSTANCE.getDetectionModes());
        assertEquals(1, DriveKitVehicleUI.INSTANCE.getMaxVehicles());
        // The mail subject is the beacon tutorial title, a space and the app name.
        assertEquals(app.getString(R.string.tuto_beacon_title) + " " + app.getString(R.string.app_name),
                DriveKitVehicleUI.INSTANCE.getBeaconDetailEmail().getSubject());
        assertTrue(DriveKitVehicleUI.INSTANCE.getBeaconDetailEmail().getMailBody().endsWith(app.getString(R.string.contract_number) + " : C-42\n"));

        DriveKitDriverAchievementConfig.getInstance().configure();
        // List equality, so the order weekly, monthly, all time is part of the check.
        assertEquals(Arrays.asList(RankingPeriod.WEEKLY, RankingPeriod.MONTHLY, RankingPeriod.ALL_TIME), DriveKitDriverAchievementUI.INSTANCE.getRankingPeriods());

        DriveKitPermissionsUtilsConfig.getInstance().configure(app);
        DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint().startAppDiagnosisActivity(app);
        // Robolectric records the started intent, so the diagnosis entry point is checked by the
        // class it targets, PermissionViewsActivity.
        assertEquals(PermissionViewsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
