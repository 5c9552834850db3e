/*
 * Calls three managers in turn for one logged-in driver: the groups list, the trips export and the
 * ranking status update. Every listener writes its outcome into the shared result reference.
 * await() polls that reference and empties it, so each step starts from null and cannot see the
 * previous answer. Failures are stored in a form that cannot pass the success assertions.
 */
package com.melnebex.tripmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.melnebex.authentication.AuthenticationTest;
import com.melnebex.authentication.Driver;
import com.melnebex.stubs.AppRoutes;
import com.melnebex.stubs.StandInServer;
import com.melnebex.testutil.StandIn;
import com.melnebex.tripmanager.group.GetGroupsListener;
import com.melnebex.tripmanager.group.GroupManager;
import com.melnebex.tripmanager.itinerary.ItineraryListeners;
import com.melnebex.tripmanager.itinerary.ItineraryManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.tripmanager.ranking.RankingManager;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Groups, trips export and ranking status, as the settings and logbook screens call them. */
@RunWith(RobolectricTestRunner.class)
public class TripManagersTest {

    final StandInServer server = StandIn.server();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the one slot every listener writes to. It only works because the steps run one after
     * another.
     */
    final AtomicReference<Object> result = new AtomicReference<>();

    Object await() {
        StandIn.await(() -> result.get() != null);
        // getAndSet(null) returns the answer and empties the slot in one step, ready for the next
        // call.
        return result.getAndSet(null);
    }

    @Test
    public void groupsListExportAndRankingStatus() {
        String mail = AuthenticationTest.loggedIn(app);
        new GroupManager(new GetGroupsListener() {
            @Override
            public void getGroups(List<DriverGroup> driverGroups) {
                StringBuilder groups = new StringBuilder();
                for (DriverGroup group : driverGroups) {
                    // Each group becomes its label plus "+" when the driver is in it, or "-"
                    // otherwise. So "All drivers+Fleet managers-" means two groups, in that order,
                    // with only the first one joined.
                    groups.append(group.getGroupLabel()).append(group.isInGroup() ? "+" : "-");
                }
                result.set(groups.toString());
            }

            @Override
            public void error(int errorCode) {
                // An error code is stored as an Integer, which cannot equal the expected String,
                // so a failure makes the assertion fail.
                result.set(errorCode);
            }
        }).getGroups(app);
        assertEquals("All drivers+Fleet managers-", await());

        new ItineraryManager(new ItineraryListeners.ExportTripsListener() {
            @Override
            public void exportTrips(boolean isTripListEmpty, int statusCode) {
                result.set(statusCode);
            }

            @Override
            public void error(int statusCode) {
                // The status is negated so that an error cannot pass for the expected 0. For
                // example, an error status of 500 is stored as -500.
                result.set(-statusCode);
            }
        }).exportTrips(app);
        assertEquals(0, await());
        // The server must have counted exactly one export for this mail: not zero, and not a
        // duplicate.
        assertEquals(1, AppRoutes.exports(server, mail));

        // result::set serves as the listener, so the ranking manager's answer lands directly in
        // the slot.
        new RankingManager(result::set).updateStatusRanking(false, app);
        assertEquals(true, await());
        // A fresh login with the same credentials returns a string. Its ending " true" is checked
        // after the ranking status update.
        assertTrue(AuthenticationTest.login(app, new Driver(mail, "Secret-123")).endsWith(" true"));
    }
}
