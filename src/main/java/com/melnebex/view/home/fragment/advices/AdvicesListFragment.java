/*
 * Lists the stored trip advices, each row showing the title and the message on two lines, and
 * forwards a tap to the host activity. onAttach keeps the activity as listener only when it
 * implements OnListFragmentInteractionListener. onCreateView reads every advice from DbTripAccess
 * while it builds the view and fills the advice and title lists in step, so a row's position
 * selects the matching advice.
 */
package com.melnebex.view.home.fragment.advices;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;

import java.util.ArrayList;
import java.util.List;

/** The advices the SDK gave on the driver's trips; a tap goes to the host's listener. */
public class AdvicesListFragment extends Fragment {
    /**
     * Null when the host does not implement the interface, and taps are then ignored.
     */
    private OnListFragmentInteractionListener listener;

    public interface OnListFragmentInteractionListener {
        /**
         * Receives the tapped advice and its position in the list.
         */
        void onClickAdvice(BaseTripAdvice advice, int itemNumber);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<BaseTripAdvice> advices = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // noFilter reads every advice, and the query runs while the view is being built.
        for (TripAdvice advice : DbTripAccess.INSTANCE.tripAdvicesQuery().noFilter().query().execute()) {
            advices.add(new BaseTripAdvice(advice));
            // Both lists grow together, so row k of the list shows advice k.
            titles.add(advice.getTitle() + "\n" + advice.getMessage());
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClickAdvice(advices.get(position), position);
            }
        });
        return list;
    }
}
