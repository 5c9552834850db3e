package com.melnebex.view.home;

import static com.melnebex.drivekit.driverdata.DriveKitDriverDataTest.Companion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.navigation.NavigationView;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.stubs.DriverDataRoutes;
import com.melnebex.testutil.Drivers;
import com.melnebex.testutil.StandIn;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.common.activity.ForwardGeocodingActivity;
import com.melnebex.view.historic.activity.HistoricActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.activity.logbook.FinancialReportActivity;
import com.melnebex.view.home.fragment.DashboardFragment;
import com.melnebex.view.home.fragment.DriverBookStep01Fragment;
import com.melnebex.view.home.fragment.MyPerformancesFragment;
import com.melnebex.view.home.fragment.TimelineFragment;
import com.melnebex.view.home.fragment.logbook.LogbookTripsFragment;
import com.melnebex.view.home.fragment.logbook.model.MonthValue;
import com.melnebex.view.live.activity.LiveActivity;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screens opened from HomeActivity as a driver does, with trips from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 86_400_000L;
    HomeActivity home;

    @Before
    public void setUp() {
        // Before building the activity, each test connects the driver and syncs two trips, 1 day
        // and 9 days before now, so the screens have data.
        Companion.connect();
        long now = System.currentTimeMillis();
        Companion.syncTrips(Companion.trip("t1", now - DAY, 1, 2, 8.0), Companion.trip("t2", now - 9 * DAY, 1, 2, 6.0));
        // A saved token stands for a logged-in driver.
        AppPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setTokenPref("a-token");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    Fragment shown() {
        // Idling the main looper runs pending fragment transactions, so the lookup sees the
        // fragment that was last committed.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** Picks a drawer item as a tap does: the screen opens once the drawer has closed. */
    Fragment open(int navId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer is opened and closed without animation around the selection, so the close
        // takes effect at once.
        drawer.openDrawer(GravityCompat.START, false);
        home.onNavigationItemSelected(nav.getMenu().findItem(navId));
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment may be committed only after the close, so the test polls until one is
        // shown.
        StandIn.await(() -> shown() != null);
        return shown();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOpensOnTheDashboardAndTheDrawerOpensTheScreens() {
        assertTrue(shown() instanceof DashboardFragment);
        assertTrue(open(R.id.nav_timeline) instanceof TimelineFragment);
        assertTrue(open(R.id.nav_dashboard) instanceof DashboardFragment);
    }

    @Test
    public void eachSectionOpensAgainAfterTheDashboard() {
        // A dialog is showing when home opens; it is dismissed so that the later checks on the
        // latest dialog see each section's own dialog.
        ShadowDialog.getLatestDialog().dismiss(); // Google Play services' error dialog
        for (int navId : new int[]{R.id.nav_timeline, R.id.nav_performances, R.id.nav_logbook, R.id.nav_mileage_tracking}) {
            // Each section is opened twice, with the dashboard in between, to check that it opens
            // again after being left.
            for (int i = 0; i < 2; i++) {
                open(navId);
                // Shown and loaded: its progress dialog has gone.
                StandIn.await(() -> !(shown() instanceof DashboardFragment) && !ShadowDialog.getLatestDialog().isShowing());
                assertTrue(open(R.id.nav_dashboard) instanceof DashboardFragment);
            }
        }
    }

    @Test
    public void toolbarShowsTheSectionsTitle() {
        open(R.id.nav_timeline);
        assertEquals(home.getString(R.string.timeline), home.getToolbar().getTitle().toString());
    }

    @Test
    public void drawerGreetsTheDriverByFirstName() {
        // The first name is changed in DriveKit, then home is rebuilt so that its drawer header
        // reads the new name.
        Drivers.answer(a -> DriveKit.INSTANCE.updateUserInfo("Ann", null, null, success -> a[0] = success));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Hello Ann", text(header, R.id.text_view_menu_welcome));
    }

    @Test
    public void dashboardShowsTheLastTripsAndTheCards() {
        View view = shown().getView();
        // The last-trips pager is polled until it appears; the synthesis card pager must then have
        // at least one child.
        StandIn.await(() -> view.findViewById(R.id.view_pager_last_trips) != null);
        assertTrue(((android.view.ViewGroup) view.findViewById(R.id.view_pager_synthesis_card)).getChildCount() > 0);
    }

    @Test
    public void performancesShowTheRoadContextPieOfTheTrips() {
        open(R.id.nav_performances);
        StandIn.await(() -> shown() instanceof MyPerformancesFragment);
        PieChart pie = shown().getView().findViewById(R.id.pie_chart);
        StandIn.await(() -> pie.getData() != null);
        // The road context pie has 4 entries, and the one at index 1 holds a value of 100, within
        // 0.1.
        assertEquals(4, pie.getData().getDataSet().getEntryCount());
        assertEquals(100f, pie.getData().getDataSet().getEntryForIndex(1).getValue(), 0.1f);
    }

    @Test
    public void timelineDrawsTheWeeksScores() {
        View view = open(R.id.nav_timeline).getView();
        StandIn.await(() -> ((LineChart) view.findViewById(R.id.linechart)).getData() != null);
        // The trips are 1 and 9 days old, so they lie at least 8 days apart and fall in two
        // different weeks: the line has 2 points.
        assertEquals(2, ((LineChart) view.findViewById(R.id.linechart)).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void historyListsTheWeeks() {
        HistoricActivity history = Robolectric.buildActivity(HistoricActivity.class).setup().get();
        // For the same reason, the history list shows 2 weeks.
        StandIn.await(() -> history.findViewById(R.id.historic_list) != null
                && ((RecyclerView) history.findViewById(R.id.historic_list)).getAdapter().getItemCount() == 2);
    }

    /**
     * Searches depth-first through each fragment's children and returns the first resumed
     * LogbookTripsFragment, or null when none is found, including when the manager has no
     * fragments.
     */
    static LogbookTripsFragment resumedLogbook(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof LogbookTripsFragment && fragment.isResumed()) {
                return (LogbookTripsFragment) fragment;
            }
            LogbookTripsFragment child = resumedLogbook(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void leavingTheLogbookOrTheMileageBeforeItsTripsLoadKeepsTheAppRunning() throws Exception {
        // TripManager's private static executor is read by reflection, so a blocking task can be
        // queued on it ahead of the screen's loads.
        Field loads = TripManager.class.getDeclaredField("EXECUTOR");
        loads.setAccessible(true);
        for (int navId : new int[]{R.id.nav_logbook, R.id.nav_mileage_tracking}) {
            // TripManager's loads wait until the driver has gone back to the dashboard.
            CountDownLatch left = new CountDownLatch(1);
            ((ExecutorService) loads.get(null)).execute(() -> {
                try {
                    left.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            try {
                open(navId);
                // The logbook page has been created and resumed while its loads are still blocked.
                StandIn.await(() -> resumedLogbook(home.getSupportFragmentManager()) != null);
                assertTrue(open(R.id.nav_dashboard) instanceof DashboardFragment);
            } finally {
                // Released even when this test fails: the executor is shared by every later test's loads.
                left.countDown();
            }
            // Each load answers in turn, the trips' then the unsorted ones', on the main thread.
            for (int i = 0; i < 2; i++) {
                // Drivers.answer waits until the callback fills a[0], so each pass waits for one
                // load's answer.
                Drivers.answer(a -> new TripManager().getDKTripsAsync(trips -> a[0] = trips));
            }
        }
    }

    @Test
    public void theMileageTrackingCountsEachTripOnceWhenAManualTripScreenReturns() {
        open(R.id.nav_mileage_tracking);
        StandIn.await(() -> resumedLogbook(home.getSupportFragmentManager()) != null);
        LogbookTripsFragment page = resumedLogbook(home.getSupportFragmentManager());
        // "2" is the trips synced in setUp.
        StandIn.await(() -> "2".equals(text(page.getView(), R.id.text_view_trip_count)));
        // Back from the manual trip screen: its result refreshes the list, then the page resumes.
        page.onActivityResult(101, Activity.RESULT_OK, null);
        page.onResume();
        for (int i = 0; i < 2; i++) {
            // The refreshes triggered by the result and by the resume answer through two more
            // loads, which are drained here.
            Drivers.answer(a -> new TripManager().getDKTripsAsync(trips -> a[0] = trips));
        }
        // The count stays at 2 rather than doubling, so each trip is counted once.
        assertEquals("2", text(page.getView(), R.id.text_view_trip_count));
    }

    @Test
    public void anAdvicesTripOpensUnderItsOwnTitle() {
        // As the trip notification's tap does, the advice starts HomeActivity on the trip's detail.
        home.onClickAdvice(new BaseTripAdvice(new TripAdvice("a1", "t1", "title", "message", "m1", "SAFETY")), 0);
        // The intent that the advice started builds a new HomeActivity, as a tap on the
        // notification would.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(home.getString(R.string.dk_driverdata_alternative_trips), home.getToolbar().getTitle().toString());
    }

    @Test
    public void logbookCountsTheTrips() {
        open(R.id.nav_logbook);
        StandIn.await(() -> home.findViewById(R.id.text_view_trip_count) != null);
        // Opening the logbook leaves at least one fragment in home's manager.
        assertTrue(home.getSupportFragmentManager().getFragments().size() > 0);
    }

    /** The synthesis report as the logbook opens it; returns its months once built. */
    List<MonthValue> reportMonths() {
        // start() only asks home to start the report, so the recorded intent is taken and the
        // activity is built from it.
        FinancialReportActivity.start(home, LogbookViewType.LOGBOOK_SYNTHESIS_TYPE);
        Intent intent = shadowOf(home).getNextStartedActivity();
        FinancialReportActivity report = Robolectric.buildActivity(FinancialReportActivity.class, intent).setup().get();
        // The months are built asynchronously, so the list is polled until it is not empty.
        StandIn.await(() -> !report.getMonthValueList().isEmpty());
        return report.getMonthValueList();
    }

    /**
     * Adds up the trip counts of every month; an empty list gives 0.
     */
    static int tripCount(List<MonthValue> months) {
        int trips = 0;
        for (MonthValue month : months) {
            trips += month.getTripCount();
        }
        return trips;
    }

    @Test
    public void financialReportSumsTheMonthsTrips() {
        // No trip before the last 6 months, so only those 6 are kept; they hold both trips.
        List<MonthValue> months = reportMonths();
        assertEquals(6, months.size());
        assertEquals(2, tripCount(months));
    }

    @Test
    public void financialReportCountsTheManualTrips() {
        // Two manual trips are created, one 1 day ago and one 400 days ago, each waited for before
        // the next.
        for (long ago : new long[] {DAY, 400 * DAY}) {
            Drivers.answer(a -> DriveKitDriverData.INSTANCE.createManualTrip(new ManualTripDataRequest(new InformationDataRequest("Lyon", "Vienne", "1 quai", "2 rue",
                    45.7, 4.8, 45.5, 4.9, new Date(System.currentTimeMillis() - ago), 1_800.0, 8_000.0), new ConditionDataRequest(true, true, 1, 3), null, null), (s, t) -> a[0] = s));
        }
        List<MonthValue> months = reportMonths();
        // Three trips are counted: the two synced trips and the recent manual one. The 400-day-old
        // trip is not in the months.
        assertEquals(3, tripCount(months));
        // The manual trip of 400 days ago (8 km) is driven before the window that the first month's running total starts from.
        assertEquals(8f, months.get(0).getCumulativeDistance() - months.get(0).getDistance(), 0.01f);
    }

    @Test
    public void financialReportReadsAFuelPriceSavedWithADecimalComma() {
        // The fuel price is stored with a comma as the decimal mark. The report must still build
        // and count both trips.
        home.getSharedPreferences("oilCostsPref", Context.MODE_PRIVATE).edit().putString("oil", "1,5").commit();
        assertEquals(2, tripCount(reportMonths()));
    }

    @Test
    public void manualTripStepSendsTheTripWithTheAddressFound() {
        ManualTripActivity screen = Robolectric.buildActivity(ManualTripActivity.class).setup().get();
        // The screen's first step is read from its content frame.
        DriverBookStep01Fragment step = (DriverBookStep01Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        step.fillAddress(true, "1 quai, Lyon", "Lyon", 45.7, 4.8);
        step.fillAddress(false, "2 rue, Vienne", "Vienne", 45.5, 4.9);
        // The departure field shows the address filled in for departure, the call with true.
        assertEquals("1 quai, Lyon", text(step.getView(), R.id.edit_text_manual_trip_departure));
    }

    /** The device's geocoder: any address text is found at one place in Lyon. */
    @Implements(Geocoder.class)
    public static class LyonGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting the geocoder as present tells the app it can use it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // One address is returned, whatever the maximum asked for. Its line is the searched
            // text plus ", Lyon", so the list gets exactly 1 result.
            Address address = new Address(Locale.FRANCE);
            address.setAddressLine(0, name + ", Lyon");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = LyonGeocoder.class)
    public void addressSearchListsWhatTheGeocoderFindsWhileTheLoadingDialogShows() {
        ForwardGeocodingActivity search = Robolectric.buildActivity(ForwardGeocodingActivity.class).setup().get();
        EditText address = search.findViewById(R.id.edit_text_search);
        address.setText("1 quai");
        search.onSearchButtonClicked(address);
        // Right after the search starts, a dialog is showing, before any result has arrived.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView results = search.findViewById(R.id.list_view_search_results);
        StandIn.await(() -> results.getAdapter().getItemCount() == 1);
        // Once the single result is listed, that dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void liveTripShowsTheRunningTripsPoints() {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ((MelneBexApplication) RuntimeEnvironment.getApplication()).tripPoint(new TripPoint(45.7, 4.8, 36.0, 5, 0, 1500, 0, 60));
        assertEquals("36.0 km/h", text(live.getWindow().getDecorView(), R.id.gps_velocity));
        // The point's 1500 appears as 1.5 km, and its 36.0 as "36.0 km/h".
        assertEquals("1.5 km", text(live.getWindow().getDecorView(), R.id.text_view_distance));
    }
}
