/*
 * Builds its view in code: a single padded text view carrying the no-trip message, with no layout
 * file and no state.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnebex.R;

/** Shown instead of a trip-based screen while the driver has no trip. */
public class NoTripEmptyViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // The view gets an id from resources so it can be looked up by id.
        view.setId(R.id.text_view_no_trip);
        // These values are raw pixels, not dp.
        view.setPadding(32, 32, 32, 32);
        view.setText(R.string.home_no_trip);
        return view;
    }
}
