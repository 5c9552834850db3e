/*
 * Base fragment that shows or hides a fixed set of info banners on every resume. Subclasses must
 * call bindInfoBanners with their root view before onResume runs, since updateInfoBanners
 * dereferences the banner fields without null checks. Each banner's visibility depends on one
 * check of its own, and two banners also refresh their text when shown. A null context skips all
 * updates.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.utils.DateUtils;
import com.melnebex.utils.WorkingHoursUtilsKt;
import com.melnebex.view.common.view.InfoBannerView;

public class HomeBaseFragment extends Fragment {

    /**
     * All null until bindInfoBanners runs; the layout must contain every one of these ids.
     */
    private InfoBannerView mInfoBannerWorkingHours, mInfoBannerBeaconRequired, mInfoBannerBluetoothRequired,
            mInfoBannerBeforeStartEffectiveDate, mInfoBannerAutoMode, mInfoDiagnosticSettings,
            mInfoBannerMaintenanceBook, mInfoBannerChallenge;

    @Override
    public void onResume() {
        super.onResume();
        // Uses the host activity as the context; when detached this is null and nothing is
        // updated.
        updateInfoBanners(getActivity());
    }

    protected void bindInfoBanners(View mView){
        mInfoBannerWorkingHours = mView.findViewById(R.id.info_banner_working_hours);
        mInfoBannerBeaconRequired = mView.findViewById(R.id.info_banner_beacon_required);
        mInfoBannerBluetoothRequired = mView.findViewById(R.id.info_banner_bluetooth_required);
        mInfoBannerBeforeStartEffectiveDate = mView.findViewById(R.id.info_banner_before_effective_start_date);
        mInfoBannerAutoMode = mView.findViewById(R.id.info_banner_auto_mode);
        mInfoDiagnosticSettings = mView.findViewById(R.id.info_banner_diagnostic_settings);
        mInfoBannerMaintenanceBook = mView.findViewById(R.id.info_banner_maintenance_book);
        mInfoBannerChallenge = mView.findViewById(R.id.info_banner_challenge);
    }

    public void updateInfoBanners(Context context) {
        if (context != null) {

            // The working-hours banner is set through a callback, so its visibility changes when
            // the callback runs, not necessarily in order with the other banners.
            WorkingHoursUtilsKt.displayWorkingHoursBanner(display -> {
                if (display) {
                    mInfoBannerWorkingHours.setVisibility(View.VISIBLE);
                    mInfoBannerWorkingHours.updateContent();
                } else {
                    mInfoBannerWorkingHours.setVisibility(View.GONE);
                }
            });

            if(VehicleManager.shouldDisplayBeaconInfoBanner()){
                mInfoBannerBeaconRequired.setVisibility(View.VISIBLE);
            } else {
                mInfoBannerBeaconRequired.setVisibility(View.GONE);
            }

            if(VehicleManager.shouldDisplayBluetoothInfoBanner()){
                mInfoBannerBluetoothRequired.setVisibility(View.VISIBLE);
            } else {
                mInfoBannerBluetoothRequired.setVisibility(View.GONE);
            }

            if (DateUtils.isStartEffectiveDateInFuture(context)) {
                mInfoBannerBeforeStartEffectiveDate.setVisibility(View.VISIBLE);
                mInfoBannerBeforeStartEffectiveDate.setStartEffectiveDateDescription();
            } else {
                mInfoBannerBeforeStartEffectiveDate.setVisibility(View.GONE);
            }

            // The auto-mode banner is inverted: it is shown when auto mode is off.
            if(!AutoModeUtils.isAutoModeEnabled(context)) {
                mInfoBannerAutoMode.setVisibility(View.VISIBLE);
            } else {
                mInfoBannerAutoMode.setVisibility(View.GONE);
            }

            if (PermissionsUtilsUI.INSTANCE.hasError(context)) {
                mInfoDiagnosticSettings.setVisibility(View.VISIBLE);
            } else {
                mInfoDiagnosticSettings.setVisibility(View.GONE);
            }

            // Shown when at least one vehicle's odometer is reported out of date.
            if (VehicleManager.getFirstOutOfDatedOdometerVehicle(context) != null) {
                mInfoBannerMaintenanceBook.setVisibility(View.VISIBLE);
            } else {
                mInfoBannerMaintenanceBook.setVisibility(View.GONE);
            }

            // The count of unjoined challenges drives both the banner's visibility and the number
            // shown in its text.
            int unJoinedChallenge = ChallengeUtils.getUnJoinedChallengeIds(context, true).size();
            if (unJoinedChallenge > 0) {
                mInfoBannerChallenge.setVisibility(View.VISIBLE);
                mInfoBannerChallenge.setChallengeDescription(unJoinedChallenge);
            } else {
                mInfoBannerChallenge.setVisibility(View.GONE);
            }
        }
    }
}
