/*
 * Drives the challenge module end to end through DriveKitChallenge.INSTANCE. Each test logs a
 * driver in with Drivers and resets the module's stored challenges. It then calls getChallenges,
 * joinChallenge or getChallengeDetail and reads the status and data that the callbacks put into
 * the array Drivers.answer returns. Sync results are checked against later CACHE reads and against
 * DbChallengeAccess, so the tests rely on the module writing to the local database before it calls
 * back. The detail test logs two drivers in turn and joins both to one challenge, so the ranking
 * holds more than one driver.
 */
package com.melnebex.drivekit.challenge;

import static com.melnebex.testutil.Drivers.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnebex.MelneBexApplication;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;
import com.melnebex.testutil.Drivers;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The challenge jobs through DriveKitChallenge, as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DriveKitChallengeTest {

    /** Set once DriveKit is initialized: the module reads DriveKit's settings when first used. */
    static DriveKitChallenge CHALLENGES;
    /**
     * Id of the driver that setUp logged in; the detail test replaces it with a second login and
     * keeps the first in a local.
     */
    String user;

    @Before
    public void setUp() {
        user = Drivers.login();
        CHALLENGES = DriveKitChallenge.INSTANCE;
        // Empties the challenges an earlier test stored, so a CACHE read returns only what this
        // test synced.
        CHALLENGES.reset();
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(Object challenges) {
        // Sorting the ids lets the comparisons hold whatever order the module returns the list in.
        return ((List<Challenge>) challenges).stream().map(Challenge::getId).sorted().collect(Collectors.toList());
    }

    @Test
    public void syncDropsArchivedChallengesAndResetClearsThem() {
        // A default sync: the callback puts its status in slot 0 and the list in slot 1 of the
        // array that answer returns.
        Object[] synced = answer(a -> CHALLENGES.getChallenges((s, c) -> { a[0] = s; a[1] = c; }));
        assertEquals(ChallengesSyncStatus.SUCCESS, synced[0]);
        // The sync keeps exactly eco-month and safe-week.
        assertEquals(List.of("eco-month", "safe-week"), ids(synced[1]));
        // A CACHE read answers CACHE_DATA_ONLY with the same ids the sync gave, so the sync had
        // written them to the database.
        Object[] cached = answer(a -> CHALLENGES.getChallenges((s, c) -> { a[0] = s; a[1] = c; }, SynchronizationType.CACHE));
        assertEquals(ChallengesSyncStatus.CACHE_DATA_ONLY, cached[0]);
        assertEquals(ids(synced[1]), ids(cached[1]));

        CHALLENGES.reset();
        // After reset the CACHE read gives an empty list, not null, since ids would throw on null.
        assertEquals(List.of(), ids(answer(a -> CHALLENGES.getChallenges((s, c) -> { a[0] = s; a[1] = c; },
                SynchronizationType.CACHE))[1]));
    }

    @Test
    public void joinMarksTheChallengeRegisteredOnce() {
        // Syncs the challenges first, so eco-month is in the database that findChallengeById reads
        // below.
        answer(a -> CHALLENGES.getChallenges((s, c) -> a[0] = s));
        assertEquals(JoinChallengeSyncStatus.JOIN_SUCCESS, answer(a -> CHALLENGES.joinChallenge("eco-month", s -> a[0] = s))[0]);
        assertTrue(DbChallengeAccess.INSTANCE.findChallengeById("eco-month").getRegistered());
        // A second join of the same challenge answers ALREADY_JOINED, and an unknown id answers
        // CHALLENGE_NOT_FOUND.
        assertEquals(JoinChallengeSyncStatus.ALREADY_JOINED, answer(a -> CHALLENGES.joinChallenge("eco-month", s -> a[0] = s))[0]);
        assertEquals(JoinChallengeSyncStatus.CHALLENGE_NOT_FOUND, answer(a -> CHALLENGES.joinChallenge("nope", s -> a[0] = s))[0]);
    }

    @Test
    public void detailRanksTheDriversWhoJoinedOnTheirTrips() {
        // Keeps the first driver's id: after the second login, user holds the new driver and other
        // holds the one who joined first.
        String other = user;
        // The first driver's trip scores 9.5 before that driver joins safe-week.
        Drivers.trip(other, 2, "\"safety\": {\"safetyScore\": 9.5}");
        answer(a -> CHALLENGES.joinChallenge("safe-week", s -> a[0] = s));
        user = Drivers.login();
        // The second driver's counted trip: score 6, distance 12000.
        Drivers.trip(user, 3, "\"safety\": {\"safetyScore\": 6}, \"itineraryStatistics\": {\"distance\": 12000}");
        // A trip 30 * 24 back, which the detail leaves out: the stats below count one trip of
        // 12000, not two.
        Drivers.trip(user, 30 * 24, "\"safety\": {\"safetyScore\": 10}");
        answer(a -> CHALLENGES.joinChallenge("safe-week", s -> a[0] = s));

        // Separate holder for the second call's status, because answer's array takes the first
        // call's status and detail.
        Object[] again = new Object[1];
        Object[] detail = answer(a -> {
            CHALLENGES.getChallengeDetail("safe-week", (s, d, t) -> { a[0] = s; a[1] = d; });
            // Made while the first request is still running, so it answers
            // SYNC_ALREADY_IN_PROGRESS instead of starting another.
            CHALLENGES.getChallengeDetail("safe-week", (s, d, t) -> again[0] = s);
        });
        assertEquals(ChallengeDetailSyncStatus.SYNC_ALREADY_IN_PROGRESS, again[0]);
        assertEquals(ChallengeDetailSyncStatus.SUCCESS, detail[0]);
        ChallengeDetail d = (ChallengeDetail) detail[1];
        assertEquals(1, d.getDriverStats().getNumberTrip());
        assertEquals(12000, d.getDriverStats().getDistance(), 0);
        int index = d.getUserIndex();
        // userIndex points at the current driver in driversRanked; the driver whose trip scored
        // 9.5 sits right above, at index - 1, over the one whose trip scored 6.
        assertEquals(user, d.getDriversRanked().get(index).getPseudo());
        assertEquals(other, d.getDriversRanked().get(index - 1).getUserId());
        // nbDriverRanked matches the number of entries in the ranked list.
        assertEquals(d.getDriversRanked().size(), d.getNbDriverRanked());

        // An unknown id answers CHALLENGE_NOT_FOUND with a null detail.
        Object[] missing = answer(a -> CHALLENGES.getChallengeDetail("nope", (s, c, t) -> { a[0] = s; a[1] = c; }));
        assertEquals(ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND, missing[0]);
        assertNull(missing[1]);
    }

    @Test
    public void aDetailLeftPendingByALogoutLoadsForTheNextDriver() {
        // Started and not waited for, so its request is still pending when cleanAppData logs the
        // driver out.
        CHALLENGES.getChallengeDetail("safe-week", (s, d, t) -> { });
        ((MelneBexApplication) RuntimeEnvironment.getApplication()).cleanAppData();
        Drivers.login();
        // The next driver's request answers SUCCESS, not SYNC_ALREADY_IN_PROGRESS, so the request
        // left pending before the logout does not block it.
        assertEquals(ChallengeDetailSyncStatus.SUCCESS, answer(a -> CHALLENGES.getChallengeDetail("safe-week", (s, d, t) -> a[0] = s))[0]);
    }
}
