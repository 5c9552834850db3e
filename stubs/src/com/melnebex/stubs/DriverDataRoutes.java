package com.melnebex.stubs;

import com.google.gson.JsonObject;
import com.melnebex.stubs.StandInServer.Request;
import com.melnebex.stubs.StandInServer.Response;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part: the driver-data routes of StandInServer (trips, routes, manual trips, timeline,
 * synthesis). Each user's trips live in memory, as the trip sync sends them (the SDK's TripResponse
 * fields); other route groups store the trips they analyse through {@link #saveTrip} and read them
 * through {@link #trips}. Timeline and synthesis are computed from the held trips.
 */
public final class DriverDataRoutes {

    static final String BASE = "/v2/drivekit/driver";

    /** A trip held for a user and when it last changed; a deleted trip stays as such for the sync. */
    private static final class Held {
        JsonObject trip;
        long updated;
        boolean deleted;
    }

    private static final Map<StandInServer, Map<String, Map<String, Held>>> TRIPS = new ConcurrentHashMap<>();

    private static Map<String, Held> held(StandInServer server, String user) {
        return TRIPS.computeIfAbsent(server, s -> new ConcurrentHashMap<>())
                .computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    /** Holds (or replaces) a trip of the user, keyed by its "itinId"; the next trip sync sends it. */
    public static void saveTrip(StandInServer server, String user, JsonObject trip) {
        Map<String, Held> trips = held(server, user);
        synchronized (trips) {
            Held h = new Held();
            h.trip = trip;
            h.updated = System.currentTimeMillis();
            trips.put(trip.get("itinId").getAsString(), h);
        }
    }

    /** The user's trips that are not deleted, in the order they were first held. */
    public static List<JsonObject> trips(StandInServer server, String user) {
        Map<String, Held> trips = held(server, user);
        synchronized (trips) {
            List<JsonObject> list = new ArrayList<>();
            for (Held h : trips.values()) {
                if (!h.deleted) {
                    list.add(h.trip);
                }
            }
            return list;
        }
    }

    static void register(StandInServer server) {
        server.route("GET", BASE + "/trips", true, q -> sync(server, q));
    }

    /** Trips changed since lastupdate (ms), and the ids of those deleted since. */
    private static Response sync(StandInServer server, Request q) {
        long since = Long.parseLong(q.query.getOrDefault("lastupdate", "0"));
        Map<String, Held> trips = held(server, q.userId);
        List<JsonObject> updated = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        synchronized (trips) {
            trips.forEach((id, h) -> {
                if (h.updated >= since) {
                    if (h.deleted) {
                        deleted.add(id);
                    } else {
                        updated.add(h.trip);
                    }
                }
            });
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("updatedTrips", updated);
        body.put("deletedTrips", deleted);
        return Response.json(200, body);
    }
}
