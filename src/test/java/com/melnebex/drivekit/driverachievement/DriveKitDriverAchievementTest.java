package com.melnebex.drivekit.driverachievement;

import static com.melnebex.testutil.Drivers.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.Badge;
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory;
import com.melnebex.drivekit.databaseutils.entity.DriverRanked;
import com.melnebex.drivekit.databaseutils.entity.Ranking;
import com.melnebex.drivekit.databaseutils.entity.RankingType;
import com.melnebex.drivekit.databaseutils.entity.Streak;
import com.melnebex.drivekit.databaseutils.entity.StreakTheme;
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod;
import com.melnebex.testutil.Drivers;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The achievement jobs through DriveKitDriverAchievement, as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DriveKitDriverAchievementTest {

    /** Set once DriveKit is initialized: the module reads DriveKit's settings when first used. */
    static DriveKitDriverAchievement ACHIEVEMENTS;
    /**
     * The ranking test expects this login id to appear as the driver's nickname among the ranked
     * drivers.
     */
    String user;

    @Before
    public void setUp() {
        user = Drivers.login();
        ACHIEVEMENTS = DriveKitDriverAchievement.INSTANCE;
        // Each test then starts without the badges, streaks or rankings that an earlier test
        // synced into the module.
        ACHIEVEMENTS.reset();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void badgesShowTheProgressOfTheUsersTripsAndResetClearsThem() {
        Drivers.trip(user, 1, "\"itineraryStatistics\": {\"distance\": 15000}");
        Object[] synced = answer(a -> ACHIEVEMENTS.getBadges((s, b, code) -> { a[0] = s; a[1] = b; a[2] = code; }));
        assertEquals(BadgeSyncStatus.NO_ERROR, synced[0]);
        assertEquals(200, synced[2]);
        // get() throws when no badge has the "distance" theme, which fails the test before the
        // level checks.
        Badge distance = ((List<Badge>) synced[1]).stream().filter(b -> b.getTheme().equals("distance")).findFirst().get();
        assertEquals(BadgeCategory.GENERIC, distance.getCategory());
        // A progress of 15000 reaches the first level of the badge but not the second, so only
        // characteristic 0 is achieved.
        assertEquals(15000, distance.getBadgeCharacteristics().get(0).getProgressValue(), 0);
        assertTrue(distance.getBadgeCharacteristics().get(0).getAchieved());
        assertFalse(distance.getBadgeCharacteristics().get(1).getAchieved());

        // Badges read from the cache after reset come back as an empty list with code 0, which
        // shows that reset dropped the badges synced above.
        ACHIEVEMENTS.reset();
        Object[] cached = answer(a -> ACHIEVEMENTS.getBadges((s, b, code) -> { a[0] = s; a[1] = b; a[2] = code; },
                SynchronizationType.CACHE));
        assertEquals(List.of(), cached[1]);
        assertEquals(0, cached[2]);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void streaksCountTheCurrentAndBestRunsOfTrips() {
        // One trip per entry. The second argument runs 4, 3, 2, 1, so the trips without
        // accelerations come as two, then one with 2 accelerations, then one more; the expected
        // best run is 2 and the current run is 1.
        int[] accelerations = {0, 0, 2, 0};
        for (int i = 0; i < accelerations.length; i++) {
            Drivers.trip(user, 4 - i, "\"safety\": {\"nbAccel\": " + accelerations[i] + "}");
        }
        Object[] synced = answer(a -> ACHIEVEMENTS.getStreaks((s, streaks) -> { a[0] = s; a[1] = streaks; }));
        assertEquals(StreakSyncStatus.NO_ERROR, synced[0]);
        Streak acceleration = ((List<Streak>) synced[1]).stream()
                .filter(s -> s.getTheme() == StreakTheme.ACCELERATION).findFirst().get();
        assertEquals(2, acceleration.getBest().getTripNumber());
        assertEquals(1, acceleration.getCurrent().getTripNumber());
    }

    static List<String> nicknames(Ranking ranking) {
        return ranking.getDriversRanked().stream().map(DriverRanked::getNickname).collect(Collectors.toList());
    }

    @Test
    public void rankingPlacesTheUserAmongTheDriversAndIsKeptForTheCache() {
        // other keeps the first login's id while the following login makes user a second driver.
        // other scores 8 on one trip; user scores 7 on a trip like it and 10 on the trip at 24 *
        // 10.
        String other = user;
        Drivers.trip(other, 5, "\"speedingStatistics\": {\"score\": 8}");
        user = Drivers.login();
        Drivers.trip(user, 5, "\"speedingStatistics\": {\"score\": 7}");
        Drivers.trip(user, 24 * 10, "\"speedingStatistics\": {\"score\": 10}");

        Object[] synced = answer(a -> ACHIEVEMENTS.getRanking(RankingType.SPEEDING, (s, r) -> { a[0] = s; a[1] = r; }, null, 100));
        assertEquals(RankingSyncStatus.NO_ERROR, synced[0]);
        Ranking ranking = (Ranking) synced[1];
        // getUserPosition is 1-based, so one is subtracted to index the nickname list.
        assertEquals(user, nicknames(ranking).get(ranking.getUserPosition() - 1));
        // In this ranking other is ahead of user, so the score-10 trip doesn't count here, while
        // it lifts user above other in the ALL_TIME ranking below.
        assertTrue(nicknames(ranking).indexOf(other) < nicknames(ranking).indexOf(user));
        Object[] cached = answer(a -> ACHIEVEMENTS.getRanking(RankingType.SPEEDING, (s, r) -> { a[0] = s; a[1] = r; }, null,
                100, RankingPeriod.WEEKLY, SynchronizationType.CACHE));
        // The WEEKLY cache read returns the same ranking with CACHE_DATA_ONLY, so the first
        // request, with no period, ranked and stored the weekly period.
        assertEquals(RankingSyncStatus.CACHE_DATA_ONLY, cached[0]);
        assertEquals(ranking, cached[1]);

        Ranking allTime = (Ranking) answer(a -> ACHIEVEMENTS.getRanking(RankingType.SPEEDING, (s, r) -> { a[0] = s; a[1] = r; },
                null, 100, RankingPeriod.ALL_TIME))[1];
        assertEquals(user, nicknames(allTime).get(allTime.getUserPosition() - 1));
        assertTrue(allTime.getUserPosition() - 1 < nicknames(allTime).indexOf(other));
        Object[] group = answer(a -> ACHIEVEMENTS.getRanking(RankingType.SPEEDING, (s, r) -> { a[0] = s; a[1] = r; }, "fleet"));
        // Asking within group "fleet" gives USER_NOT_RANKED, since user is not ranked there.
        assertEquals(RankingSyncStatus.USER_NOT_RANKED, group[0]);
    }
}
