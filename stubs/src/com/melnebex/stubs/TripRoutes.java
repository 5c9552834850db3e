package com.melnebex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnebex.stubs.StandInServer.Request;
import com.melnebex.stubs.StandInServer.Response;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part, not the real analysis: the trip-analysis trip routes of StandInServer. POST
 * /v2/trip answers a plain analysis computed from the posted fixes: distance (between the
 * positions), duration, driving and idling time, hard accelerations and brakings (from the speeds)
 * that make the safety score, their spread that makes the eco-driving score, the posted calls that
 * make the distraction score, advice for each of these, and comments with their error codes (0
 * analysed, 13 too short to analyse, 21 API key not allowed, 31 trip already received). An analysed
 * trip is held for the driver-data routes (DriverDataRoutes.saveTrip). The cancel route keeps each
 * user's cancelled trip ids with their reasons.
 */
public final class TripRoutes {

    /** Speed change (m/s per second) from which an acceleration / a braking counts, and its critical level. */
    static final double ACCEL = 2.5, DECEL = -3.0, ACCEL_CRIT = 3.5, DECEL_CRIT = -5.0;

    private static final Map<StandInServer, Set<String>> POSTED = new ConcurrentHashMap<>();
    private static final Map<StandInServer, Map<String, Map<String, String>>> CANCELLED = new ConcurrentHashMap<>();

    private TripRoutes() {
    }

    /** The trips a user cancelled: local trip id to reason. */
    public static Map<String, String> cancelledOf(StandInServer server, String userId) {
        return CANCELLED.computeIfAbsent(server, s -> new ConcurrentHashMap<>())
                .computeIfAbsent(userId, u -> new ConcurrentHashMap<>());
    }

    static void register(StandInServer server) {
        Set<String> posted = POSTED.computeIfAbsent(server, s -> ConcurrentHashMap.newKeySet());
        server.route("POST", "/v2/trip", true, request -> {
            JsonObject trip = request.json(JsonObject.class);
            JsonObject account = trip.getAsJsonObject("account");
            JsonObject answer = new JsonObject();
            answer.addProperty("itinId", UUID.randomUUID().toString());
            answer.addProperty("userId", request.userId);
            String localTripId = trip.getAsJsonObject("smartphoneData").get("localTripId").getAsString();
            if (!server.apiKeys.contains(account.get("account").getAsString())) {
                return done(answer, 21, "trip analysis not allowed for this API key");
            }
            if (!posted.add(request.userId + "/" + localTripId)) {
                return done(answer, 31, "trip already received");
            }
            JsonObject analysis = analyse(trip, answer);
            if (analysis == null) {
                return done(answer, 13, "not enough GPS data to analyse the trip");
            }
            done(answer, 0, "trip analysed");
            answer.addProperty("status", true);
            answer.add("vehicleId", account.get("vehicleId"));
            answer.add("endDate", answer.getAsJsonObject("itineraryData").get("endDate"));
            DriverDataRoutes.saveTrip(server, request.userId, answer);
            return Response.json(200, answer);
        });
        server.route("PUT", DriverDataRoutes.BASE + "/trips/([^/]+)/cancel", true, request -> {
            String reason = request.json(JsonObject.class).get("reason").getAsString();
            cancelledOf(server, request.userId).put(request.group(1), reason);
            return Response.json(200, Map.of("message", "trip cancelled: " + reason));
        });
    }

    private static Response done(JsonObject answer, int errorCode, String comment) {
        JsonObject c = new JsonObject();
        c.addProperty("errorCode", errorCode);
        c.addProperty("comment", comment);
        JsonArray comments = new JsonArray();
        comments.add(c);
        answer.add("comments", comments);
        return Response.json(200, answer);
    }

    /** Fills the answer's analysis from the posted route; null when it has fewer than two fixes. */
    private static JsonObject analyse(JsonObject trip, JsonObject answer) {
        JsonObject route = trip.getAsJsonObject("route");
        double[] t = doubles(route.get("date")), v = doubles(route.get("speed"));
        double[] lat = doubles(route.get("latitude")), lon = doubles(route.get("longitude"));
        if (t.length < 2) {
            return null;
        }
        double distance = 0, driving = 0;
        List<Double> accelerations = new ArrayList<>();
        int nbAccel = 0, nbDecel = 0, nbAccelCrit = 0, nbDecelCrit = 0;
        for (int i = 1; i < t.length; i++) {
            double dt = t[i] - t[i - 1];
            distance += meters(lat[i - 1], lon[i - 1], lat[i], lon[i]);
            if ((v[i] + v[i - 1]) / 2 >= 5) {
                driving += dt;
            }
            if (dt > 0) {
                double a = (v[i] - v[i - 1]) / 3.6 / dt;
                accelerations.add(a);
                nbAccel += a >= ACCEL ? 1 : 0;
                nbAccelCrit += a >= ACCEL_CRIT ? 1 : 0;
                nbDecel += a <= DECEL ? 1 : 0;
                nbDecelCrit += a <= DECEL_CRIT ? 1 : 0;
            }
        }
        double duration = t[t.length - 1] - t[0];
        JsonArray posted = trip.has("phoneCalls") && trip.get("phoneCalls").isJsonArray() ? trip.getAsJsonArray("phoneCalls") : new JsonArray();
        // Scores out of 10; a trip under 1 km is too short to score (11, as the server marks it).
        boolean scored = distance >= 1000;
        double safety = scored ? Math.max(0, 10 - nbAccel - nbDecel - 2 * (nbAccelCrit + nbDecelCrit)) : 11;
        double spread = standardDeviation(accelerations);
        double eco = scored ? Math.max(0, 10 - 2 * spread) : 11;
        double call = scored ? Math.max(0, 10 - 2 * posted.size()) : 11;

        JsonObject itinerary = trip.getAsJsonObject("itineraryData").deepCopy();
        Date end = StandInServer.GSON.fromJson(itinerary.get("endDate"), Date.class);
        itinerary.add("startDate", StandInServer.GSON.toJsonTree(new Date(end.getTime() - (long) (duration * 1000))));
        answer.add("itineraryData", itinerary);
        Calendar start = Calendar.getInstance();
        start.setTime(end);
        int day = start.get(Calendar.DAY_OF_WEEK), hour = start.get(Calendar.HOUR_OF_DAY);
        answer.add("itineraryStatistics", object("tripDuration", duration, "drivingDuration", driving,
                "idlingDuration", duration - driving, "drivingPercentage", 100 * driving / Math.max(duration, 1),
                "idlingPercentage", 100 * (duration - driving) / Math.max(duration, 1), "distance", distance,
                "speedMean", driving > 0 ? distance / driving * 3.6 : 0, "subdispNb", 0, "day", hour >= 7 && hour < 20,
                "meteo", 0, "weekDay", day != Calendar.SATURDAY && day != Calendar.SUNDAY, "transportationMode", 1));
        answer.add("safety", object("safetyScore", safety, "nbAdh", 0, "nbAccel", nbAccel, "nbDecel", nbDecel,
                "nbAdhCrit", 0, "nbAccelCrit", nbAccelCrit, "nbDecelCrit", nbDecelCrit));
        answer.add("ecoDriving", object("score", eco, "scoreMain", eco, "scoreAccel", eco, "scoreDecel", eco,
                "stdDevAccel", spread, "stdDevMain", spread, "stdDevDecel", spread, "energyClass", eco >= 7 ? 1 : eco >= 4 ? 2 : 3));
        JsonArray calls = new JsonArray();
        for (JsonElement e : posted) {
            JsonObject p = e.getAsJsonObject();
            double s = p.get("start").getAsDouble(), f = p.get("end").getAsDouble();
            calls.add(object("start", s, "end", f, "durationS", (int) (f - s),
                    "duration", (int) (100 * (f - s) / Math.max(duration, 1)), "distanceM", 0, "distance", 0,
                    "status", p.get("status").getAsString(), "audioSystem", p.get("audioSystem").getAsString(),
                    "bluetoothClass", p.get("bluetoothClass").getAsInt(), "forbidden", true));
        }
        JsonObject distraction = object("nbUnlock", 0, "durationUnlock", 0, "durationUnlockPercent", 0,
                "distanceUnlock", 0, "distancePercentUnlock", 0, "score", call, "scoreUnlock", 10, "scoreCall", call);
        distraction.add("calls", calls);
        answer.add("driverDistraction", distraction);
        JsonArray advice = new JsonArray();
        if (nbAccel + nbDecel > 0) {
            advice.add(object("id", UUID.randomUUID().toString(), "title", "Smoother driving", "message",
                    (nbAccel + nbDecel) + " hard accelerations or brakings: look further ahead.", "messageId", "SAFETY", "theme", "SAFETY"));
        }
        if (posted.size() > 0) {
            advice.add(object("id", UUID.randomUUID().toString(), "title", "Phone calls", "message",
                    posted.size() + " call(s) while driving: stop before calling.", "messageId", "DISTRACTION", "theme", "DISTRACTION"));
        }
        answer.add("tripAdvicesData", advice);
        if (trip.has("logbook") && trip.get("logbook").isJsonObject()) {
            JsonObject logbook = trip.getAsJsonObject("logbook").deepCopy();
            logbook.add("updateDate", StandInServer.GSON.toJsonTree(new Date()));
            answer.add("logbook", logbook);
        }
        return answer;
    }

    private static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], StandInServer.GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static double[] doubles(JsonElement list) {
        JsonArray a = list.getAsJsonArray();
        double[] d = new double[a.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = a.get(i).getAsDouble();
        }
        return d;
    }

    private static double standardDeviation(List<Double> values) {
        double mean = values.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        return Math.sqrt(values.stream().mapToDouble(x -> (x - mean) * (x - mean)).average().orElse(0));
    }

    /** Haversine distance in metres. */
    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }
}
