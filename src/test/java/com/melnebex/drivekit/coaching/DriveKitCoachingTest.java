/*
 * Exercises the coaching module through DriveKitCoaching.INSTANCE after a fresh login and a reset
 * of its stored messages. getMessages syncs four messages into the local store. Later CACHE reads,
 * the unread counts and markMessageAsRead all work from that stored copy, so each test syncs
 * first. Statuses and lists come back through callbacks that fill the array Drivers.answer
 * returns.
 */
package com.melnebex.drivekit.coaching;

import static com.melnebex.testutil.Drivers.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.dbcoachingaccess.DbCoachingAccess;
import com.melnebex.testutil.Drivers;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coaching jobs through DriveKitCoaching, as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DriveKitCoachingTest {

    /** Set once DriveKit is initialized: the module reads DriveKit's settings when first used. */
    static DriveKitCoaching COACHING;

    @Before
    public void setUp() {
        Drivers.login();
        COACHING = DriveKitCoaching.INSTANCE;
        // Clears messages an earlier test stored, so the counts below come only from this test's
        // sync.
        COACHING.reset();
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(Object messages) {
        // Keeps the order the module returns, since the tests assert that order.
        return ((List<CoachingMessage>) messages).stream().map(CoachingMessage::getId).collect(Collectors.toList());
    }

    @Test
    public void syncStoresTheMessagesNewestFirstAndResetClearsThem() {
        Object[] synced = answer(a -> COACHING.getMessages((s, m) -> { a[0] = s; a[1] = m; }));
        assertEquals(MessagesSynchronizationStatus.SUCCESS, synced[0]);
        // Newest first as synced: report-safety, then tip-phone, tip-braking and welcome.
        assertEquals(List.of("report-safety", "tip-phone", "tip-braking", "welcome"), ids(synced[1]));
        // ADVICE only, read from the cache; with true, the two advices come back in the reverse of
        // their synced order.
        Object[] advices = answer(a -> COACHING.getMessages(DKCoachingType.ADVICE, true, SynchronizationType.CACHE,
                (s, m) -> { a[0] = s; a[1] = m; }));
        assertEquals(MessagesSynchronizationStatus.CACHE_DATA_ONLY, advices[0]);
        assertEquals(List.of("tip-braking", "tip-phone"), ids(advices[1]));

        COACHING.reset();
        // With no type given, the count covers every type, and after reset there is nothing left
        // to count.
        assertEquals(0, COACHING.getUnreadMessagesCountByType());
    }

    @Test
    public void markAsReadLowersTheUnreadCountOfItsType() {
        answer(a -> COACHING.getMessages((s, m) -> a[0] = s));
        // All four synced messages start unread, and two of them are advices.
        assertEquals(4, COACHING.getUnreadMessagesCountByType());
        assertEquals(2, COACHING.getUnreadMessagesCountByType(DKCoachingType.ADVICE));

        assertEquals(MessageMarkAsReadStatus.SUCCESS,
                answer(a -> COACHING.markMessageAsRead("tip-phone", DKCoachingType.ADVICE, s -> a[0] = s))[0]);
        assertTrue(DbCoachingAccess.INSTANCE.findMessageById("tip-phone").getRead());
        assertEquals(1, COACHING.getUnreadMessagesCountByType(DKCoachingType.ADVICE));
        assertEquals(3, COACHING.getUnreadMessagesCountByType());

        // An unknown id answers MESSAGE_NOT_FOUND even when the type is null.
        assertEquals(MessageMarkAsReadStatus.MESSAGE_NOT_FOUND,
                answer(a -> COACHING.markMessageAsRead("nope", null, s -> a[0] = s))[0]);
    }
}
