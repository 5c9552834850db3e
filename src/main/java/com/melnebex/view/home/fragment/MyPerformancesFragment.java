/*
 * Pager screen with three tabs: driver profile, road context and driving conditions, each with an
 * icon. onCreate records a screen view, and onViewCreated builds a DriverContextController from
 * the trips. These trips come from setTrips or else from TripManager, and a no-trip message is
 * shown when the controller reports none. onResume sets the HomeActivity toolbar, so the host must
 * be a HomeActivity.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.View;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.FragmentWithDescription;
import com.melnebex.view.common.fragment.SimplePagerFragment;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.DriverContextController;
import com.melnebex.view.home.fragment.performances.DriverProfileFragment;
import com.melnebex.view.home.fragment.performances.DrivingConditionFragment;
import com.melnebex.view.home.fragment.performances.RoadContextFragment;

import java.util.Arrays;
import java.util.List;

public class MyPerformancesFragment extends SimplePagerFragment {

    private DriverContextController driverContextController;
    private List<DKTrip> trips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity for this cast to succeed.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView("mydriving-profile", this.getClass().getSimpleName());
        }
    }

    @Override
    protected List<FragmentWithDescription> getListFragmentWithDescription() {
        return Arrays.asList(new FragmentWithDescription(new DriverProfileFragment(), R.string.title_profile, R.drawable.dk_user),
                new FragmentWithDescription(new RoadContextFragment(), R.string.title_context, R.drawable.dk_common_road),
                new FragmentWithDescription(new DrivingConditionFragment(), R.string.title_conditions, R.drawable.dk_clouds));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Trips must be set through setTrips before the view is created to be used here; later
        // calls do not rebuild the controller.
        driverContextController = new DriverContextController(getTrips());
        // Bound to this fragment's lifecycle; only a false value triggers the message, and true
        // does nothing.
        driverContextController.getDataObserver().observe(this, hasTrips -> {
            if (!hasTrips) {
                displayNoTripMessage();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).updateToolbar(R.string.my_performances, R.id.nav_performances);
    }

    public DriverContextController getDriverContextController() {
        return driverContextController;
    }

    /**
     * The list loaded from TripManager is not stored, so each call while trips is null queries it
     * again.
     */
    public List<DKTrip> getTrips(){
        if(trips!=null){
            return trips;
        } else {
            return new TripManager().getDKTrips();
        }
    }

    public void setTrips(List<DKTrip> trips) {
        this.trips = trips;
    }

    @Override
    public boolean isShowTabDrawable() {
        return true;
    }
}
