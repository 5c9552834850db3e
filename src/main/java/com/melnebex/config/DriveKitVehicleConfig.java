/*
 * Lazily created singleton that configures the DriveKit vehicle screens. It sets vehicle types,
 * category config, brands and detection modes from BuildConfig. It allows adding one vehicle at
 * most, enables beacon removal and odometer, and offers every vehicle action. It also supplies the
 * e-mail content used from the beacon detail screen.
 */
package com.melnebex.config;

import android.app.Application;
import android.text.TextUtils;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.listener.ContentMail;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI;
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.MailFormatterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriveKitVehicleConfig {

    private static DriveKitVehicleConfig driveKitVehicleConfig;

    public static DriveKitVehicleConfig getInstance() {
        if (driveKitVehicleConfig == null) {
            driveKitVehicleConfig = new DriveKitVehicleConfig();
        }
        return driveKitVehicleConfig;
    }

    public void configure(Application application) {
        DriveKitVehicleUI.INSTANCE.initialize();

        // Each BuildConfig array is wrapped with Arrays.asList, giving a fixed-size list backed by
        // the array.
        DriveKitVehicleUI.INSTANCE.configureVehiclesTypes(Arrays.asList(BuildConfig.VEHICLE_TYPES));
        DriveKitVehicleUI.INSTANCE.configureCategoryConfigType(BuildConfig.CATEGORY_CONFIG_TYPE);
        DriveKitVehicleUI.INSTANCE.configureBrands(Arrays.asList(BuildConfig.BRANDS));
        DriveKitVehicleUI.INSTANCE.showBrandsWithIcons(true);
        DriveKitVehicleUI.INSTANCE.configureDetectionModes(Arrays.asList(BuildConfig.VEHICLE_DETECTION_MODES));
        DriveKitVehicleUI.INSTANCE.enableAddVehicle(true);
        // Caps the driver at a single vehicle while adding stays enabled.
        DriveKitVehicleUI.INSTANCE.configureMaxVehicles(1);
        DriveKitVehicleUI.INSTANCE.enableRemoveBeacon(true);
        DriveKitVehicleUI.INSTANCE.enableOdometer(true);

        configureVehicleActions();
        configureBeaconDetailEmail(application);
        configureExtraVehicleField();
    }

    private void configureVehicleActions() {
        List<VehicleAction> vehicleActions = new ArrayList<>();
        // Every VehicleAction value is offered, in enum declaration order.
        vehicleActions.addAll(Arrays.asList(VehicleAction.values()));
        DriveKitVehicleUI.INSTANCE.configureVehicleActions(vehicleActions);
    }

    private void configureBeaconDetailEmail(Application application) {
        // The mail goes to the help address from ContactMailUtils, with one BCC taken from a
        // string resource.
        DriveKitVehicleUI.INSTANCE.configureBeaconDetailEmail(new ContentMail() {
            @Override
            public boolean overrideMailBodyContent() {
                // Overriding is true only when the current TechnicalName is CONDUIRE; getMailBody
                // then delegates to MailFormatterUtils.
                return TechnicalName.getCurrent() == TechnicalName.CONDUIRE;
            }

            @Override
            public List<String> getRecipients() {
                return Collections.singletonList(ContactMailUtils.getHelpMail(application));
            }

            @Override
            public List<String> getBccRecipients() {
                return Collections.singletonList(application.getString(R.string.bcc_email));
            }

            @Override
            public String getSubject() {
                // The subject is the beacon tutorial title and the app name joined by one space.
                return application.getString(R.string.tuto_beacon_title) + " " + application.getString(R.string.app_name);
            }

            @Override
            public String getMailBody() {
                if (overrideMailBodyContent()) {
                    return MailFormatterUtils.buildSofaMaifBody(application);
                } else {
                    // The default body is a name line of first and last name, followed by a
                    // contract number line only when a contract number is stored; for example,
                    // "label : Ann Lee\nlabel : 123\n".
                    StringBuilder builder = new StringBuilder("");
                    //name
                    builder.append(application.getString(R.string.name)).append(" : ").append(UserInfoManager.getFirstname()).append(" ").append(UserInfoManager.getLastname())
                            .append("\n");
                    //contract number
                    String contractNumber = AppPreferencesUtils.getInstance(application).getContractNumberPref();
                    if (!TextUtils.isEmpty(contractNumber)) {
                        builder.append(application.getString(R.string.contract_number)).append(" : ").append(contractNumber)
                                .append("\n");
                    }
                    return builder.toString();
                }
            }
        });
    }

    private void configureExtraVehicleField() {
    }
}
