package com.melnebex.testutil;

import com.google.gson.JsonObject;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.driver.UpdateUserInfoQueryListener;
import com.melnebex.stubs.DriverDataRoutes;
import com.melnebex.stubs.StandInServer;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import org.robolectric.RuntimeEnvironment;

/** Drivers of the stand-in server and the trips it holds for them, for the tests of the modules that rank them. */
public final class Drivers {

    private Drivers() {
    }

    /** Starts DriveKit as the app does, logs the previous user out and a new one in, whose pseudonym is its id; returns the id. */
    public static String login() {
        StandIn.server();
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication(), null);
        DriveKit.INSTANCE.reset();
        String userId = "user-" + UUID.randomUUID();
        DriveKit.INSTANCE.setApiKey(StandIn.API_KEY);
        DriveKit.INSTANCE.setUserId(userId);
        StandIn.await(DriveKit.INSTANCE::isUserConnected);
        answer(a -> DriveKit.INSTANCE.updateUserInfo(null, null, userId, (UpdateUserInfoQueryListener) ok -> a[0] = ok));
        return userId;
    }

    /** Holds a trip of the user, ended hoursAgo, with the given trip-sync sections ("safety": {...}, ...). */
    public static void trip(String userId, int hoursAgo, String sections) {
        Date end = new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L);
        JsonObject trip = StandInServer.GSON.fromJson("{" + sections + "}", JsonObject.class);
        trip.addProperty("itinId", UUID.randomUUID().toString());
        trip.add("itineraryData", StandInServer.GSON.toJsonTree(
                Map.of("startDate", new Date(end.getTime() - 600_000), "endDate", end)));
        DriverDataRoutes.saveTrip(StandIn.server(), userId, trip);
    }

    /** Makes the call, which stores its answer's values in the array, and waits for the answer. */
    public static Object[] answer(Consumer<Object[]> call) {
        Object[] answer = new Object[3];
        call.accept(answer);
        StandIn.await(() -> answer[0] != null);
        return answer;
    }
}
