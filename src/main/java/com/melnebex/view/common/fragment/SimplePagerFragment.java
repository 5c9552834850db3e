/*
 * Builds a ViewPager with a TabLayout from the pages a subclass returns. It uses a state pager
 * adapter whose tab titles come from each page's string resource. Subclasses can turn on tab icons
 * through isShowTabDrawable, and can later call displayNoTripMessage to replace the pager and tabs
 * with the no-trip text.
 */
package com.melnebex.view.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melnebex.R;
import com.melnebex.view.common.adapter.FragmentWithDescription;

import java.util.List;

/**
 * Tabs over a pager of child fragments, titled (and with icons when asked); a message replaces
 * them when there are no trips.
 */
public abstract class SimplePagerFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View noTripView;

    /**
     * Called once per view creation; getItem hands back these same fragment instances.
     */
    protected abstract List<FragmentWithDescription> getListFragmentWithDescription();

    public boolean isShowTabDrawable() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.container);
        // The pager keeps no saved state, so a recreated view starts over with the pages just
        // built.
        viewPager.setSaveEnabled(false);
        tabLayout = view.findViewById(R.id.tabs);
        noTripView = view.findViewById(R.id.text_view_no_trip);
        List<FragmentWithDescription> pages = getListFragmentWithDescription();
        // Only the current page's fragment is resumed; the other pages stay started.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(pages.get(position).getTitleRes());
            }
        });
        // This call creates the tabs from the adapter's page titles, so icons can only be set
        // after it.
        tabLayout.setupWithViewPager(viewPager);
        if (isShowTabDrawable()) {
            for (int i = 0; i < pages.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // A missing tab is skipped.
                if (tab != null) {
                    tab.setIcon(pages.get(i).getDrawableRes());
                }
            }
        }
    }

    /**
     * Needs onViewCreated to have run, because the views are looked up there.
     */
    protected void displayNoTripMessage() {
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        noTripView.setVisibility(View.VISIBLE);
    }
}
