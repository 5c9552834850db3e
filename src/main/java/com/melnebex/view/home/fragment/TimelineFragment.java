/*
 * Builds the timeline screen. A pager holds one TimelineTabFragment per tab type from
 * TimelineTab.getEnumsByBuildConfig, and a selector bar switches the inherited timeline between
 * weeks and months. onCreateView starts a weekly load, and each selection reloads through
 * loadTimeline. The results stay on this fragment's getters and observer.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melnebex.R;
import com.melnebex.utils.TimelineTab;
import com.melnebex.view.common.controller.SelectorBarController;
import com.melnebex.view.home.fragment.timeline.TimelineTabFragment;

import java.util.List;

/** The timeline by week (default) or by month, one tab per theme of the build. */
public class TimelineFragment extends TimelineBaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        // The build configuration's tab list fixes both the number of pages and their order.
        List<TimelineTab.TimelineTabType> tabs = TimelineTab.getEnumsByBuildConfig();
        ViewPager viewPager = view.findViewById(R.id.container);
        // The pager's own state is left out of the saved view state.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each page is created from the tab type's value alone.
                return TimelineTabFragment.newInstance(tabs.get(position).getValue());
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabs.get(position).getIdStringResTitle());
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // Any selection other than the month button loads by week.
        new SelectorBarController(view.findViewById(R.id.selector_bar))
                .setOnSelectionListener((v, id) -> loadTimeline(id == R.id.button_month));
        // Loads by week before any selection is made.
        loadTimeline(false);
        return view;
    }
}
