/*
 * Builds a pager of trip lists for the logbook, with tabs. newInstance stores the view type's int
 * value in the arguments. In onCreateView, pages() reads that value back and turns it into one or
 * two page types, and the pager adapter maps each page type to a LogbookTripsFragment and a tab
 * title. refreshList reaches the pages through the child fragment manager, so it has an effect
 * only after the pager has added them.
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
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.view.home.fragment.logbook.LogbookTripsFragment;

/**
 * The logbook: the trips of one view type, or for the default type a tab of professional and a
 * tab of personal trips.
 */
public class LogbookFragment extends Fragment {
    /**
     * newInstance stores the view type under this key and pages() reads it back, so both must use
     * the same key.
     */
    private static final String ARG_VIEW_TYPE = "viewType";

    /**
     * The type is kept in the arguments as its int value, so a fragment the system rebuilds gets
     * the same type back.
     */
    public static LogbookFragment newInstance(LogbookViewType viewType) {
        LogbookFragment fragment = new LogbookFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_VIEW_TYPE, viewType.value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The default type gives two pages, pro then perso, and any other type gives a single page of
     * itself. getArguments() is read without a null check, so the fragment must be created through
     * newInstance.
     */
    private LogbookViewType[] pages() {
        LogbookViewType type = LogbookViewType.getEnum(getArguments().getInt(ARG_VIEW_TYPE));
        return type == LogbookViewType.LOGBOOK_DEFAULT_TYPE
                ? new LogbookViewType[]{LogbookViewType.LOGBOOK_PRO_TYPE, LogbookViewType.LOGBOOK_PERSO_TYPE}
                : new LogbookViewType[]{type};
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_pager, container, false);
        LogbookViewType[] pages = pages();
        ViewPager viewPager = view.findViewById(R.id.container);
        // The pager's own current page and adapter state are left out of the saved view state.
        viewPager.setSaveEnabled(false);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state, and refreshList relies on that to refresh just that page.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return LogbookTripsFragment.newInstance(pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Pro and perso pages get the professional and personal titles, and any other
                // single type falls back to the logbook menu title, whose tab is hidden below
                // anyway.
                return getString(pages[position] == LogbookViewType.LOGBOOK_PRO_TYPE ? R.string.title_financial_report_profesional
                        : pages[position] == LogbookViewType.LOGBOOK_PERSO_TYPE ? R.string.title_financial_report_personal : R.string.menu_logbook);
            }
        });
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // A single page needs no tab strip, so the tabs show only when the default type splits the
        // logbook in two.
        tabs.setVisibility(pages.length > 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Refreshes the trips list of the page shown. */
    public void refreshList() {
        // Walks every child fragment, including pages the pager keeps alive off screen, and
        // refreshes only the resumed one. With the pager's behavior, that is the page shown.
        // Before onCreateView has set the adapter, the list is empty and nothing happens.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof LogbookTripsFragment && child.isResumed()) {
                ((LogbookTripsFragment) child).refreshTripList();
            }
        }
    }
}
