/*
 * First step of a manual trip form: it gathers departure and arrival addresses, start date and
 * time, duration and distance, then hands them to ManualTripActivity as a TripInformationData.
 * onCreateView binds the fields, prefills them from mBaseTrip when the base class allows it, and
 * builds the date and time listeners. handleClick opens a picker, a dialog or the geocoding screen
 * for the tapped field, and geocoding results come back through onActivityResult into fillAddress.
 * handleNextButton copies the state into mTripInformationData through saveValues and checks
 * completeness and mean speed. It then either moves the activity forward (ADD mode) or updates the
 * existing trip.
 */
package com.melnebex.view.home.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.TripInformationData;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.common.activity.ForwardGeocodingActivity;
import com.melnebex.view.common.view.EditTextManualTrip;
import com.melnebex.view.trip.activity.ManualTripActivity;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DriverBookStep01Fragment extends DriverBookStepBaseFragment {

    private EditTextManualTrip mEditTextDeparture, mEditTextArrival, mEditTextDate, mEditTextTime, mEditTextDuration, mEditTextDistance;
    /**
     * Holds the trip start: mDate sets its day and mTime sets its hour and minute, and saveValues
     * stores its time as the start date.
     */
    private final Calendar mDateCalendar = Calendar.getInstance();
    /**
     * Only used to format the time label; mTime rebuilds it from mDateCalendar on each pick.
     */
    private final Calendar mTimeCalendar = Calendar.getInstance();
    private final Calendar mDurationCalendar = Calendar.getInstance();
    private TripInformationData mTripInformationData;
    private Button mValidationButton;
    private ImageView mEditButton;
    /**
     * Duration is kept in minutes and distance in meters; saveValues turns the duration into
     * seconds (minutes * 60).
     */
    private int mDurationMinutes, mDistanceInMeters;
    private Context mContext;
    private TimePickerDialog mTimePickerDialog;
    private DatePickerDialog mDatePickerDialog;

    private DatePickerDialog.OnDateSetListener mDate;
    private TimePickerDialog.OnTimeSetListener mTime;
    private String mDepartureFullAddress = null;
    private String mDepartureCityAddress = null;
    private double mDepartureLatitude = 0.0;
    private double mDepartureLongitude = 0.0;

    private String mArrivalFullAddress = null;
    private String mArrivalCityAddress = null;
    private double mArrivalLatitude = 0.0;
    private double mArrivalLongitude = 0.0;

    private Date mStartDate;

    /**
     * Instance method that builds a new fragment; delegates with no itinerary JSON.
     */
    public DriverBookStep01Fragment newInstance(int mTripIndex, DriverBookStepBaseFragment.ManualTripStateType type) {
        return newInstance(mTripIndex, null, type);
    }

    /**
     * The mTripIndex parameter is stored under "tripTypeExtra", while "tripIndexExtra" is always
     * set to 0.
     */
    public DriverBookStep01Fragment newInstance(int mTripIndex, String tripItinJson, DriverBookStepBaseFragment.ManualTripStateType type) {
        DriverBookStep01Fragment fragment = new DriverBookStep01Fragment();
        Bundle arg = new Bundle();
        arg.putInt("tripIndexExtra", 0);
        arg.putInt("manualTripStateTypeExtra", type.value);
        arg.putInt("tripTypeExtra", mTripIndex);
        arg.putString("tripItinExtra", tripItinJson);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_manual_trip_step_01, container, false);
        mContext = getContext();

        mEditTextDeparture = mView.findViewById(R.id.edit_text_manual_trip_departure);
        mEditTextArrival = mView.findViewById(R.id.edit_text_manual_trip_arrival);
        mEditTextDate = mView.findViewById(R.id.edit_text_manual_trip_date);
        mEditTextTime = mView.findViewById(R.id.edit_text_manual_trip_time);
        mEditTextDuration = mView.findViewById(R.id.edit_text_manual_trip_duration);
        mEditTextDistance = mView.findViewById(R.id.edit_text_manual_trip_distance);
        mValidationButton = mView.findViewById(R.id.button_validate);
        mEditButton = mView.findViewById(R.id.image_view_edit);

        // Must run after the findViewById calls, because it writes titles into the bound edit
        // texts.
        initDefaultValues();

        // A fresh container on each view creation; saveValues overwrites all its fields before
        // every validation.
        mTripInformationData = new TripInformationData();

        // Changes only year, month and day, so an hour and minute already set by mTime survive a
        // later date change.
        mDate = (view, year, monthOfYear, dayOfMonth) -> {
            mDateCalendar.set(Calendar.YEAR, year);
            mDateCalendar.set(Calendar.MONTH, monthOfYear);
            mDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            mEditTextDate.setEditTextTitle(formatStartDate(mDateCalendar.getTime()));
        };

        // Copies mDateCalendar first so the formatted time belongs to the chosen day, then zeroes
        // seconds and milliseconds.
        mTime = (view, hourOfDay, minute) -> {
            mTimeCalendar.setTime(mDateCalendar.getTime());
            mTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mTimeCalendar.set(Calendar.MINUTE, minute);
            mTimeCalendar.set(Calendar.SECOND, 0);
            mTimeCalendar.set(Calendar.MILLISECOND, 0);

            // The same hour and minute go into mDateCalendar because that calendar, not
            // mTimeCalendar, is saved as the start date.
            mDateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mDateCalendar.set(Calendar.MINUTE, minute);
            mDateCalendar.set(Calendar.SECOND, 0);
            mDateCalendar.set(Calendar.MILLISECOND, 0);

            mEditTextTime.setEditTextTitle(formatStartHour(mTimeCalendar.getTime()));
        };

        initValidateButton(mValidationButton);
        initEditButton(mEditButton);

        return mView;
    }


    @Override
    public void handleClick(View clickedView) {
        // Any tap on a field marks the trip as changed, even if the dialog it opens is then
        // cancelled.
        if (getActivity() instanceof ManualTripActivity) {
            ((ManualTripActivity) getActivity()).setDataChanged(true);
        }
        // The clicked view must be an EditTextManualTrip or this cast throws; the distance branch
        // later reuses it as the label to update.
        EditTextManualTrip editTextManualTrip = (EditTextManualTrip) clickedView;
        // Current time, used only as the starting value of the time picker, which therefore opens
        // at now rather than at the saved time.
        Calendar calendar = Calendar.getInstance();
        switch (editTextManualTrip.getId()) {
            case R.id.edit_text_manual_trip_departure:
                startForwardGeocoding(true);
                break;
            case R.id.edit_text_manual_trip_arrival:
                startForwardGeocoding(false);
                break;
            case R.id.edit_text_manual_trip_date:
                mDatePickerDialog = new DatePickerDialog(mContext, mDate,
                        mDateCalendar.get(Calendar.YEAR),
                        mDateCalendar.get(Calendar.MONTH),
                        mDateCalendar.get(Calendar.DAY_OF_MONTH));
                // Dates after today cannot be picked.
                mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePickerDialog.show();
                break;
            case R.id.edit_text_manual_trip_duration:
                AlertDialog.Builder builderDuration = new AlertDialog.Builder(mContext);
                View viewDuration = View.inflate(mContext, R.layout.layout_alert_dialog_duration_picker, null);
                final NumberPicker numberPickerHours = viewDuration.findViewById(R.id.number_picker_hours);
                final NumberPicker numberPickerMinutes = viewDuration.findViewById(R.id.number_picker_minutes);
                // The ranges cap a pickable duration at 23 h 59, which is 1439 minutes.
                numberPickerHours.setMinValue(0);
                numberPickerHours.setMaxValue(23);
                numberPickerMinutes.setMinValue(0);
                numberPickerMinutes.setMaxValue(59);
                // Splits the stored minutes for the pickers, e.g. 135 minutes gives 2 hours and 15
                // minutes.
                int hoursValue = mDurationMinutes / 60;
                numberPickerHours.setValue(hoursValue);
                numberPickerMinutes.setValue(mDurationMinutes - hoursValue * 60);

                builderDuration.setView(viewDuration)
                        .setCancelable(false)
                        .setPositiveButton(R.string.validate, (dialog, id) -> {
                            dialog.dismiss();
                            int hours = numberPickerHours.getValue();
                            int minutes = numberPickerMinutes.getValue();
                            mDurationCalendar.set(Calendar.HOUR_OF_DAY, hours);
                            mDurationCalendar.set(Calendar.MINUTE, minutes);

                            // Example: 1 hour and 30 minutes gives 90, shown as "90 min".
                            mDurationMinutes = hours * 60 + minutes;
                            mEditTextDuration.setEditTextTitle(String.format(Locale.getDefault(), "%d min", mDurationMinutes));
                        }).setNegativeButton(R.string.button_cancel, (dialog, id) -> dialog.dismiss());
                AlertDialog alertDialog = builderDuration.create();
                alertDialog.show();
                break;
            case R.id.edit_text_manual_trip_distance:
                AlertDialog.Builder builderDistance = new AlertDialog.Builder(mContext);
                View viewDistance = View.inflate(mContext, R.layout.layout_alert_dialog_edit_value, null);
                final TextInputEditText editText = viewDistance.findViewById(R.id.edit_text_field);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setHint(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(getContext()),
                        getString(R.string.distance_kilometer)));

                builderDistance.setView(viewDistance)
                        .setCancelable(true)
                        .setPositiveButton(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(getContext()),
                                getString(R.string.validate)), (dialog, id) -> {
                            dialog.dismiss();
                            try {
                                // The input is whole kilometres, e.g. "12" gives 12000 meters.
                                // Empty or unparsable text lands in the catch, resetting the
                                // distance to 0, which isInformationsComplete then rejects.
                                mDistanceInMeters = Integer.valueOf(editText.getEditableText().toString()) * 1000;
                                editTextManualTrip.setEditTextTitle(formatDistanceValue(editText.getEditableText().toString()));
                            } catch (Exception e) {
                                mDistanceInMeters = 0;
                                editTextManualTrip.setEditTextTitle(formatDistanceValue(String.valueOf(0)));
                            }
                        });
                AlertDialog alertDialog1 = builderDistance.create();
                alertDialog1.show();
                break;
            case R.id.edit_text_manual_trip_time:
                // Uses the device setting to choose between a 24-hour and a 12-hour clock.
                mTimePickerDialog = new TimePickerDialog(mContext, mTime, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(mContext));
                mTimePickerDialog.show();
                break;
        }
    }

    private void startForwardGeocoding(boolean isDeparture) {
        Intent intent = new Intent(mContext, ForwardGeocodingActivity.class);
        // Each side has its own request code. onActivityResult relies on this mapping.
        // The activity starts the request, so the result reaches the activity first.
        int requestCode = isDeparture ? ForwardGeocodingActivity.REQUEST_CODE_DEPARTURE : ForwardGeocodingActivity.REQUEST_CODE_ARRIVAL;
        // The request code is also passed as an extra, so the geocoding screen can tell which side
        // it is filling.
        intent.putExtra(ForwardGeocodingActivity.REQUEST_CODE_EXTRA, requestCode);
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the address for one side and shows the full address as that field's title; the city
     * is kept only for saving.
     */
    public void fillAddress(boolean isDeparture, String addressFull, String addressCity, double addressLatitude,
                            double addressLongitude) {
        shouldExecuteOnResume = false;
        if (isDeparture) {
            mDepartureFullAddress = addressFull;
            mDepartureCityAddress = addressCity;
            mDepartureLatitude = addressLatitude;
            mDepartureLongitude = addressLongitude;
            mEditTextDeparture.setEditTextTitle(addressFull);
        } else {
            mArrivalFullAddress = addressFull;
            mArrivalCityAddress = addressCity;
            mArrivalLatitude = addressLatitude;
            mArrivalLongitude = addressLongitude;
            mEditTextArrival.setEditTextTitle(addressFull);
        }
    }

    @Override
    public void initDefaultValues() {
        // When the base class says not to prefill, every address field stays null or 0.0 and the
        // labels stay untouched.
        if (shouldInitDefaultValues()) {
            mDepartureFullAddress = mBaseTrip.getDepartureAddress();
            mDepartureCityAddress = mBaseTrip.getDepartureCity();
            mDepartureLongitude = mBaseTrip.getDepartureLongitude();
            mDepartureLatitude = mBaseTrip.getDepartureLatitude();

            mArrivalFullAddress = mBaseTrip.getArrivalAddress();
            mArrivalCityAddress = mBaseTrip.getArrivalCity();
            mArrivalLongitude = mBaseTrip.getArrivalLongitude();
            mArrivalLatitude = mBaseTrip.getArrivalLatitude();

            // Seeding mDateCalendar means the date picker opens on the trip's start, and saving
            // without edits keeps it.
            mStartDate = DateConverter.calculateStartDate(mBaseTrip);
            mDateCalendar.setTime(mStartDate);

            // The cast applies before the division, so the stored seconds are truncated to whole
            // minutes, e.g. 5400 gives 90.
            mDurationMinutes = (int) mBaseTrip.getDuration() / 60;
            mDistanceInMeters = (int) mBaseTrip.getDistance();

            // A null or "N/A" full address falls back to the city for display only; the stored
            // full address is left as is.
            if (mDepartureFullAddress != null && !mDepartureFullAddress.equals("N/A")) {
                mEditTextDeparture.setEditTextTitle(mDepartureFullAddress);
            } else {
                mEditTextDeparture.setEditTextTitle(mDepartureCityAddress);
            }
            if (mArrivalFullAddress != null && !mArrivalFullAddress.equals("N/A")) {
                mEditTextArrival.setEditTextTitle(mArrivalFullAddress);
            } else {
                mEditTextArrival.setEditTextTitle(mArrivalCityAddress);
            }
            mEditTextDate.setEditTextTitle(formatStartDate(mStartDate));
            mEditTextTime.setEditTextTitle(formatStartHour(mStartDate));
            mEditTextDuration.setEditTextTitle(formatDurationByMinutes(mDurationMinutes));
            // Meters divided by 1000. give decimal kilometres, e.g. 12500 gives "12.5".
            mEditTextDistance.setEditTextTitle(formatDistanceValue(String.valueOf(mDistanceInMeters / 1000.)));
        }
    }

    @Override
    public Button getValidateButton() {
        return mValidationButton;
    }

    @Override
    public void handleNextButton() {
        // Only acts while the button is clickable; it is made unclickable once data is sent, so
        // further calls do nothing until it is made clickable again.
        if (mValidationButton.isClickable()) {
            saveValues();

            if (isInformationsComplete()) {
                // Speed is in km/h. Example: 30000 m in 1800 s gives 30 / 0.5 = 60, which is
                // accepted. Values under 5 or over 150 only show a toast, and the user stays on
                // this step.
                float meanTripSpeed = getMeanTripSpeed();
                if (meanTripSpeed < 5) {
                    Toast.makeText(getContext(), R.string.distance_duration_threshold_low, Toast.LENGTH_LONG).show();
                } else if (meanTripSpeed > 150) {
                    Toast.makeText(getContext(), R.string.distance_duration_threshold_high, Toast.LENGTH_LONG).show();
                } else {
                    handleButtonClickableState(mValidationButton, false);
                    ((ManualTripActivity) getActivity()).updateInformationData(mTripInformationData);
                    // In ADD mode the flow moves to the next step; in any other mode the existing
                    // trip is updated in place.
                    if (mManualTripStateType == ManualTripStateType.ADD) {
                        ((ManualTripActivity) getActivity()).goForward();
                    } else {
                        ((ManualTripActivity) getActivity()).updateInformationTrip();
                    }
                }
            } else {
                Toast.makeText(getContext(), R.string.all_fields_required, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies every field into mTripInformationData. It also gives the activity the live
     * mDateCalendar, so later picks on this calendar affect what the activity holds.
     */
    private void saveValues() {
        mTripInformationData.setDepartureAddress(mDepartureFullAddress);
        mTripInformationData.setDepartureCity(mDepartureCityAddress);
        mTripInformationData.setDepartureLatitude(mDepartureLatitude);
        mTripInformationData.setDepartureLongitude(mDepartureLongitude);

        mTripInformationData.setArrivalAddress(mArrivalFullAddress);
        mTripInformationData.setArrivalCity(mArrivalCityAddress);
        mTripInformationData.setArrivalLatitude(mArrivalLatitude);
        mTripInformationData.setArrivalLongitude(mArrivalLongitude);

        mTripInformationData.setStartDate(mDateCalendar.getTime());
        ((ManualTripActivity) getActivity()).setStartDateCalendar(mDateCalendar);


        // Minutes to seconds, e.g. 90 gives 5400.
        mTripInformationData.setDuration(mDurationMinutes * 60);
        mTripInformationData.setDistance(mDistanceInMeters);
    }

    /**
     * All four address strings must be non-empty, the start date set, and distance and duration
     * strictly positive.
     */
    private boolean isInformationsComplete() {
        return !(TextUtils.isEmpty(mTripInformationData.getDepartureAddress()) ||
                TextUtils.isEmpty(mTripInformationData.getDepartureCity()) ||
                TextUtils.isEmpty(mTripInformationData.getArrivalAddress()) ||
                TextUtils.isEmpty(mTripInformationData.getArrivalCity()) ||
                mTripInformationData.getStartDate() == null ||
                mTripInformationData.getDistance() <= 0 ||
                mTripInformationData.getDuration() <= 0);
    }

    private float getMeanTripSpeed() {
        // The duration is positive here because this method is only called after
        // isInformationsComplete passes, so there is no division by zero.
        return (mTripInformationData.getDistance() / 1000f) / (mTripInformationData.getDuration() / 3600f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_SUCCESS with data is taken. A missing latitude or longitude becomes 0.0.
        if ((requestCode == ForwardGeocodingActivity.REQUEST_CODE_DEPARTURE || requestCode == ForwardGeocodingActivity.REQUEST_CODE_ARRIVAL)
                && resultCode == ForwardGeocodingActivity.REQUEST_CODE_SUCCESS && data != null) {
            // The request code decides the side: the departure code fills departure, and the
            // arrival code fills arrival.
            fillAddress(requestCode == ForwardGeocodingActivity.REQUEST_CODE_DEPARTURE,
                    data.getStringExtra(ForwardGeocodingActivity.ADDRESS_FULL_EXTRA),
                    data.getStringExtra(ForwardGeocodingActivity.ADDRESS_CITY_EXTRA),
                    data.getDoubleExtra(ForwardGeocodingActivity.ADDRESS_LATITUDE_EXTRA, 0.),
                    data.getDoubleExtra(ForwardGeocodingActivity.ADDRESS_LONGITUDE_EXTRA, 0.));
        }
    }
}
