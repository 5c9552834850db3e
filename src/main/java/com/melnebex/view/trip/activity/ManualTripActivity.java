/*
 * Holds the one-step manual trip form and sends its data to DriveKitDriverData. The step fragment
 * opens in add mode without a "tripIdExtra" and in edit mode with one. It pushes its trip
 * information and start date into this activity through the public setters, then calls goForward
 * to create or updateInformationTrip to edit. Both sends build the same information request from
 * that shared state, show a progress dialog, and end in done, which closes with RESULT_OK only on
 * a SUCCESS status.
 */
package com.melnebex.view.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus;
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsCreateStatus;
import com.melnebex.tripmanager.model.itinerary.TripInformationData;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.fragment.DriverBookStep01Fragment;
import com.melnebex.view.home.fragment.DriverBookStepBaseFragment;

import java.util.Calendar;

/**
 * Enters a trip by hand: the information step (addresses, start, duration, distance), then sends
 * it to the SDK as a new manual trip (or as the new information of the trip in "tripIdExtra")
 * and closes with RESULT_OK.
 */
public class ManualTripActivity extends BaseActivity {
    /**
     * The form shown; kept so that address-search results and the button state after a failed send
     * can reach it.
     */
    private DriverBookStep01Fragment step;
    /**
     * Filled by the step; it must be set, together with startDateCalendar, before either send,
     * since request reads both.
     */
    private TripInformationData informationData;
    private Calendar startDateCalendar;
    private boolean dataChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.fragment_layout);
        setContentView(frame);
        setToolbarBackButtonVisible(true);
        setTitle(R.string.home_manual_trip);
        String tripId = getIntent().getStringExtra("tripIdExtra");
        // A null extra means a new trip (ADD); any trip id opens the step in EDIT mode, and
        // updateInformationTrip later reads the same extra as the trip to edit.
        step = new DriverBookStep01Fragment().newInstance(0, tripId == null
                ? DriverBookStepBaseFragment.ManualTripStateType.ADD : DriverBookStepBaseFragment.ManualTripStateType.EDIT);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, step).commit();
    }

    /** The address search answers the activity; the step fills its address from it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        step.onActivityResult(requestCode, resultCode, data);
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public void updateInformationData(TripInformationData informationData) {
        this.informationData = informationData;
    }

    public void setStartDateCalendar(Calendar calendar) {
        startDateCalendar = calendar;
    }

    private InformationDataRequest request() {
        TripInformationData d = informationData;
        // Maps the step's data field by field, but takes the start time from startDateCalendar
        // rather than from the information data.
        return new InformationDataRequest(d.getDepartureCity(), d.getArrivalCity(), d.getDepartureAddress(), d.getArrivalAddress(),
                d.getDepartureLatitude(), d.getDepartureLongitude(), d.getArrivalLatitude(), d.getArrivalLongitude(),
                startDateCalendar.getTime(), d.getDuration(), d.getDistance());
    }

    /** Creates the manual trip. */
    public void goForward() {
        Calendar start = startDateCalendar;
        int day = start.get(Calendar.DAY_OF_WEEK);
        int hour = start.get(Calendar.HOUR_OF_DAY);
        // The first condition flag is true for start hours 7 through 19 (19:59 gives true, 20:00
        // gives false), the second for Monday to Friday; a Saturday 10:00 start gives true and
        // false.
        ConditionDataRequest conditions = new ConditionDataRequest(hour >= 7 && hour < 20,
                day != Calendar.SATURDAY && day != Calendar.SUNDAY, null, null);
        showProgressDialog(getString(R.string.loading));
        // Any status other than SUCCESS counts as a failure.
        DriveKitDriverData.INSTANCE.createManualTrip(new ManualTripDataRequest(request(), conditions, null, null),
                (status, manualTrip) -> done(status == ManualTripsCreateStatus.SUCCESS));
    }

    /** Sends the new information of the edited trip. */
    public void updateInformationTrip() {
        showProgressDialog(getString(R.string.loading));
        DriveKitDriverData.INSTANCE.editManualTripInformation(getIntent().getStringExtra("tripIdExtra"), request(),
                status -> done(status == ManualTripEditStatus.SUCCESS));
    }

    private void done(boolean success) {
        hideProgressDialog();
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            // The activity stays open with what was entered, and the step's validate button is
            // passed to handleButtonClickableState with true so the form can be sent again.
            step.handleButtonClickableState(step.getValidateButton(), true);
        }
    }
}
