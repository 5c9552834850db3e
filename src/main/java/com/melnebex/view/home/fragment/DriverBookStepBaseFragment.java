/*
 * Base for the manual-trip form steps: onCreate reads from its arguments whether the step adds or
 * edits a trip, and onViewCreated walks the view tree to send taps on each EditTextManualTrip to
 * handleClick. Subclasses supply the field handling, default values and validate button; the
 * helpers format dates, times, minutes and km and set the buttons' look.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.view.common.view.EditTextManualTrip;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A step of the manual-trip form. Its fields (EditTextManualTrip) send their taps to handleClick,
 * its validate button to handleNextButton. mBaseTrip, when set, is the trip being edited.
 */
public abstract class DriverBookStepBaseFragment extends Fragment {
    protected BaseTrip mBaseTrip;
    protected boolean shouldExecuteOnResume = true;
    /**
     * ADD unless onCreate finds the EDIT value in the arguments.
     */
    protected ManualTripStateType mManualTripStateType = ManualTripStateType.ADD;

    public enum ManualTripStateType {
        ADD(0), EDIT(1);

        /**
         * The int carried under "manualTripStateTypeExtra": 0 for ADD, 1 for EDIT.
         */
        public final int value;

        ManualTripStateType(int value) {
            this.value = value;
        }
    }

    public abstract void handleClick(View clickedView);

    public abstract void initDefaultValues();

    public abstract Button getValidateButton();

    public abstract void handleNextButton();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as 0, and any value other than 1 gives ADD.
            mManualTripStateType = getArguments().getInt("manualTripStateTypeExtra") == ManualTripStateType.EDIT.value
                    ? ManualTripStateType.EDIT : ManualTripStateType.ADD;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wireFields(view);
    }

    private void wireFields(View view) {
        if (view instanceof EditTextManualTrip) {
            // Recursion stops at a field; group children are visited at any depth.
            view.setOnClickListener(this::handleClick);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wireFields(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    protected boolean shouldInitDefaultValues() {
        // True only when a trip to edit has been set.
        return mBaseTrip != null;
    }

    protected String formatStartDate(Date date) {
        // Date and time use the default locale's medium date and short time styles.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    protected String formatStartHour(Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    protected String formatDurationByMinutes(int minutes) {
        // E.g. 45 gives "45 min".
        return String.format(Locale.getDefault(), "%d min", minutes);
    }

    protected String formatDistanceValue(String km) {
        return km + " km";
    }

    protected void initValidateButton(Button button) {
        button.setOnClickListener(v -> handleNextButton());
        // The validate button starts enabled.
        handleButtonClickableState(button, true);
    }

    /** The edit icon shows only when an existing trip is edited. */
    protected void initEditButton(ImageView editButton) {
        editButton.setVisibility(mManualTripStateType == ManualTripStateType.EDIT ? View.VISIBLE : View.GONE);
    }

    public void handleButtonClickableState(Button button, boolean clickable) {
        button.setClickable(clickable);
        // A disabled button is drawn at half opacity.
        button.setAlpha(clickable ? 1f : 0.5f);
    }
}
