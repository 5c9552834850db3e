/*
 * Holds the advice list as a child fragment inside a frame built in code. The list is added only
 * on first creation. After a recreate the child manager restores it into the frame, which is why
 * the frame gets the same id each time.
 */
package com.melnebex.view.home.fragment.advices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.melnebex.R;

/** The advices screen of the drawer: hosts the list of advices. */
public class AdvicesPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.fragment_my_trips);
        // Skipping the transaction on restore keeps a second list from being placed over the
        // restored one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_my_trips, new AdvicesListFragment()).commit();
        }
        return frame;
    }
}
