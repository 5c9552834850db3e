/*
 * Shows the driving history as a tabbed pager with one page per timeline tab type, each page a
 * list of week data. onCreate shows a progress dialog and starts WeekDataLoader; the pager is not
 * set up until the loader's callback stores the weeks in the static mWeekDatas, builds the pager
 * adapter and the icon tabs, then fades the pager in and the spinner out. Fragments read the weeks
 * from that static field, so one whose view was made before the data came stays empty until the
 * callback gives it an adapter.
 */
package com.melnebex.view.historic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.R;
import com.melnebex.tripmanager.loader.WeekDataLoader;
import com.melnebex.tripmanager.model.WeekData;
import com.melnebex.utils.TimelineTab;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.historic.adapter.WeekAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class HistoricActivity extends BaseActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Static so the static fragment class can reach it. It holds null until the loader callback
     * runs.
     */
    private static List<WeekData> mWeekDatas;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Page positions index this list, both for the tab icons and for the screen name logged when a
     * page is selected.
     */
    private static final List<TimelineTab.TimelineTabType> mTimelineTabTypes = TimelineTab.getEnumsByBuildConfig();

    private ProgressBar mLoadingView;
    /**
     * Taken from the platform's short animation time and used for both the pager fade-in and the
     * spinner fade-out.
     */
    private int mShortAnimationDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before anything else so a new instance never shows the weeks a previous instance
        // loaded while its own load is still running.
        mWeekDatas = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historic);
        setToolbarBackButtonVisible(true);
        setTitle(getString(R.string.title_activity_historic));
        // The first tab is the one shown when the pager opens, so its screen is logged up front;
        // later tabs are logged in onPageSelected.
        trackScreenView(mTimelineTabTypes.get(0).getCalendarScreenTag(), this.getClass().getSimpleName());
        showProgressDialog(getString(R.string.loading));

        mLoadingView = findViewById(R.id.loading_spinner);
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        computeWeeksData();
    }

    private void displayHistoric(){

        // Starts fully transparent and fades to opaque; setListener(null) clears any listener left
        // on the view's reused animator.
        mViewPager.setAlpha(0f);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.animate()
                .alpha(1f)
                .setDuration(mShortAnimationDuration)
                .setListener(null);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TimelineTab.TimelineTabType timelineTabType = mTimelineTabTypes.get(position);
                String gaScreenName = timelineTabType.getCalendarScreenTag();
                trackScreenView(gaScreenName, HistoricActivity.this.getClass().getSimpleName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        hideLoadingView();
    }

    private void hideLoadingView() {

        mLoadingView.animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hidden only once the fade ends, so the spinner fades out visibly before
                        // it leaves the layout.
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
    }

    private void computeWeeksData() {

        new WeekDataLoader().loadWeekData(weekDatas -> {

            // Runs when the loader delivers its weeks, which are stored before any fragment asks
            // for them.
            hideProgressDialog();
            mWeekDatas = weekDatas;
            // Fragments the manager already holds may have made their views while mWeekDatas was
            // null; this pass gives each of them its adapter.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WeekDataListFragment) {
                    ((WeekDataListFragment) fragment).showWeekDatas(fragment.getView());
                }
            }

            // Create the adapter that will return a fragment for each of the
            // timeline tabs of the activity.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            mTabLayout = findViewById(R.id.tabs);
            // Creates one tab per pager page; the loop below swaps each tab's text for an icon.
            mTabLayout.setupWithViewPager(mViewPager);

            ViewGroup.LayoutParams tabParams = mTabLayout.getLayoutParams();
            if(tabParams != null) {
                tabParams.height = (int) getResources().getDimension(R.dimen.tab_layout_height_small);
                mTabLayout.setLayoutParams(tabParams);
            }
            // Tab i gets the drawable of mTimelineTabTypes at i, so tab order matches page order.
            for (int i = 0; i < mTimelineTabTypes.size(); i++) {
                int drawable = mTimelineTabTypes.get(i).getIdResDrawable();

                ImageView mImageView = new ImageView(this.getApplicationContext());
                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mImageView.setImageDrawable(ContextCompat.getDrawable(this.getApplicationContext(), drawable));

                TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
                if(tabAt != null) {
                    tabAt.setCustomView(mImageView);
                    // Text is cleared so only the custom icon view shows.
                    tabAt.setText(null);

                    ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.ic_medium);
                        mImageView.setLayoutParams(layoutParams);
                    }
                }
            }
            // Runs last, after adapter and tabs exist, because it adds the page listener and
            // reveals the pager.
            displayHistoric();
        });

    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a weekDataFragment
     * of the list of week for the selected tab.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return WeekDataListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Calls the same method that fills mTimelineTabTypes; onPageSelected indexes that list
            // by page position, so both sizes must match.
            return TimelineTab.getEnumsByBuildConfig().size();
        }
    }

    /**
     * A fragment containing a recyclerview list of weekDatas.
     */
    public static class WeekDataListFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private int section = 0;

        /**
         * The section is stored in the arguments rather than a field, so it survives when the
         * framework recreates the fragment.
         */
        public static WeekDataListFragment newInstance(int sectionNumber) {
            WeekDataListFragment fragment = new WeekDataListFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_historic, container, false);
            // Must be set before showWeekDatas, which passes it to WeekAdapter to choose the tab's
            // content.
            section = getArguments().getInt(ARG_SECTION_NUMBER);

            RecyclerView recyclerView = rootView.findViewById(R.id.historic_list);
            recyclerView.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);

            // use the week data list adapter
            showWeekDatas(rootView);

            return rootView;
        }

        /**
         * Called from onCreateView and from the loader callback; whichever runs once both a view
         * and data exist attaches the adapter, and earlier calls return without effect.
         */
        private void showWeekDatas(View rootView) {
            if (rootView == null || mWeekDatas == null) {
                return;
            }
            RecyclerView recyclerView = rootView.findViewById(R.id.historic_list);
            recyclerView.setAdapter(new WeekAdapter(mWeekDatas, section, getActivity()));
        }
    }
}
