package com.melnebex.stubs;

import static com.melnebex.stubs.StandInServer.GSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.melnebex.stubs.StandInServer.Request;
import com.melnebex.stubs.StandInServer.Response;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * STAND-IN part: the driver-data routes of StandInServer (trips, routes, manual trips, timeline,
 * synthesis). Each user's trips live in memory, as the trip sync sends them (the SDK's TripResponse
 * fields); other route groups store the trips they analyse through {@link #saveTrip} (and
 * {@link #saveRoute}) and read them through {@link #trips}. Timeline and synthesis are computed
 * from the held trips.
 */
public final class DriverDataRoutes {

    static final String BASE = "/v2/drivekit/driver";
    private static final String TRIP = BASE + "/trips/([^/]+)";
    private static final String MANUAL = BASE + "/manualtrips/([^/]+)";
    /** The SDK's TransportationMode names, in the order of their values. */
    private static final List<String> MODES = List.of("UNKNOWN", "CAR", "MOTO", "TRUCK", "BUS", "TRAIN", "BOAT",
            "BIKE", "FLIGHT", "SKIING", "ON_FOOT", "IDLE", "OTHER");
    /** Road contexts by contextId (1 to 5). */
    private static final String[] ROAD_CONTEXTS = {"TRAFFIC_JAM", "HEAVY_URBAN_TRAFFIC", "CITY", "SUBURBAN", "EXPRESSWAYS"};

    /** A trip (or manual trip) held for a user and when it last changed; a deleted one stays as such for the sync. */
    private static final class Held {
        JsonObject json;
        JsonObject route;
        long updated;
        boolean deleted;

        Held touch() {
            updated = System.currentTimeMillis();
            return this;
        }
    }

    /** One server's state: per user, trips and manual trips by id. */
    private static final class Store {
        final Map<String, Map<String, Held>> trips = new HashMap<>();
        final Map<String, Map<String, Held>> manualTrips = new HashMap<>();
    }

    private static final Map<StandInServer, Store> STORES = new ConcurrentHashMap<>();

    private static Store store(StandInServer server) {
        return STORES.computeIfAbsent(server, s -> new Store());
    }

    private static Map<String, Held> of(Map<String, Map<String, Held>> byUser, String user) {
        return byUser.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    /**
     * Holds (or replaces) a trip of the user, keyed by its "itinId"; the next trip sync sends it. A trip as
     * the analysis (POST v2/trip) answers it names the unlock percentage durationUnlockPercent, which
     * the sync calls durationPercentUnlock.
     */
    public static void saveTrip(StandInServer server, String user, JsonObject trip) {
        JsonElement distraction = trip.get("driverDistraction");
        if (distraction != null && distraction.isJsonObject() && distraction.getAsJsonObject().has("durationUnlockPercent")) {
            distraction.getAsJsonObject().add("durationPercentUnlock", distraction.getAsJsonObject().get("durationUnlockPercent"));
        }
        Store st = store(server);
        synchronized (st) {
            Held h = new Held();
            h.json = trip;
            of(st.trips, user).put(trip.get("itinId").getAsString(), h.touch());
        }
    }

    /** Holds the route of a held trip (the SDK's RouteResponse fields: latitude, longitude, ...). */
    public static void saveRoute(StandInServer server, String user, String itinId, JsonObject route) {
        Store st = store(server);
        synchronized (st) {
            of(st.trips, user).get(itinId).route = route;
        }
    }

    /** The user's trips that are not deleted, in the order they were first held. */
    public static List<JsonObject> trips(StandInServer server, String user) {
        Store st = store(server);
        synchronized (st) {
            List<JsonObject> list = new ArrayList<>();
            of(st.trips, user).values().stream().filter(h -> !h.deleted).forEach(h -> list.add(h.json));
            return list;
        }
    }

    private interface Handler {
        Response handle(Request q, Store st) throws Exception;
    }

    static void register(StandInServer server) {
        Store st = store(server);
        Map<String, Handler> routes = new LinkedHashMap<>();
        routes.put("GET " + BASE + "/trips", (q, s) -> changed(s.trips, q, "updatedTrips", "deletedTrips"));
        routes.put("GET " + TRIP + "/safetyEvents", (q, s) -> trip(s, q, t -> Response.json(200,
                t.json.has("safetyEvents") ? t.json.get("safetyEvents") : new JsonArray())));
        routes.put("GET " + TRIP + "/route", (q, s) -> trip(s, q, t -> t.route == null ? Response.status(404) : Response.json(200, t.route)));
        routes.put("DELETE " + TRIP, (q, s) -> trip(s, q, t -> {
            t.deleted = true;
            return Response.status(200);
        }));
        routes.put("POST " + TRIP + "/transportationMode", (q, s) -> trip(s, q, t -> {
            JsonObject body = q.json(JsonObject.class);
            int mode = MODES.indexOf(body.get("transportationMode").getAsString());
            if (mode < 0) {
                return Response.json(400, Map.of("errorKey", "unknown_transportation_mode"));
            }
            body.addProperty("transportationMode", mode);
            t.json.add("declaredTransportationMode", body);
            return Response.status(200);
        }));
        routes.put("PUT " + TRIP + "/cities", (q, s) -> trip(s, q, t -> {
            JsonObject data = t.json.has("itineraryData") ? t.json.getAsJsonObject("itineraryData") : new JsonObject();
            q.json(JsonObject.class).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            t.json.add("itineraryData", data);
            return Response.status(200);
        }));
        routes.put("PUT " + TRIP + "/(evaluation|maneuver)", (q, s) -> trip(s, q, t -> {
            t.json.add(q.group(2) + "Data", q.json(JsonObject.class));
            return Response.status(200);
        }));
        routes.put("PUT " + BASE + "/tripAdvices/([^/]+)/feedback", DriverDataRoutes::adviceFeedback);
        routes.put("POST " + BASE + "/manualtrip", DriverDataRoutes::createManualTrip);
        routes.put("GET " + BASE + "/manualtrips", (q, s) -> changed(s.manualTrips, q, null, null));
        routes.put("DELETE " + MANUAL, (q, s) -> manualTrip(s, q, t -> {
            t.deleted = true;
            return Response.status(200);
        }));
        routes.put("PUT " + MANUAL + "/(condition|evaluation|information|maneuver)", (q, s) -> manualTrip(s, q, t -> {
            JsonObject part = q.json(JsonObject.class);
            if (q.group(2).equals("information") && !validInformation(part)) {
                return Response.json(422, Map.of("errorKey", "invalid_data"));
            }
            t.json.add(q.group(2) + "Data", part);
            return Response.status(200);
        }));
        routes.put("GET " + BASE + "/timeline", (q, s) -> timeline(trips(server, q.userId)));
        routes.put("GET " + BASE + "/synthesis", (q, s) -> synthesis(trips(server, q.userId)));
        routes.forEach((key, handler) -> server.route(key.substring(0, key.indexOf(' ')), key.substring(key.indexOf(' ') + 1),
                true, q -> {
                    synchronized (st) {
                        return handler.handle(q, st);
                    }
                }));
    }

    private interface Edit {
        Response apply(Held held) throws Exception;
    }

    /** Applies the edit to the caller's trip named by the path (404 when it holds none); a change is sent by the next sync. */
    private static Response trip(Store st, Request q, Edit edit) throws Exception {
        return edit(of(st.trips, q.userId).get(q.group(1)), edit);
    }

    private static Response manualTrip(Store st, Request q, Edit edit) throws Exception {
        return edit(of(st.manualTrips, q.userId).get(q.group(1)), edit);
    }

    private static Response edit(Held held, Edit edit) throws Exception {
        if (held == null || held.deleted) {
            return Response.status(404);
        }
        Response response = edit.apply(held);
        held.touch();
        return response;
    }

    /**
     * Trips (or manual trips) changed since lastupdate (ms). Trips come as {updatedTrips (without their
     * safety events), deletedTrips (ids)}; manual trips as a plain list of those still held.
     */
    private static Response changed(Map<String, Map<String, Held>> byUser, Request q, String updatedKey, String deletedKey) {
        long since = Long.parseLong(q.query.getOrDefault("lastupdate", "0"));
        JsonArray updated = new JsonArray();
        JsonArray deleted = new JsonArray();
        of(byUser, q.userId).forEach((id, h) -> {
            if (h.updated >= since) {
                if (h.deleted) {
                    deleted.add(id);
                } else if (updatedKey == null) {
                    updated.add(h.json);
                } else {
                    // A trip's safety events are fetched on their own route, when the trip is read.
                    JsonObject trip = h.json.deepCopy();
                    trip.remove("safetyEvents");
                    updated.add(trip);
                }
            }
        });
        if (updatedKey == null) {
            return Response.json(200, updated);
        }
        JsonObject body = new JsonObject();
        body.add(updatedKey, updated);
        body.add(deletedKey, deleted);
        return Response.json(200, body);
    }

    /** Body {itinId, evaluation, feedback, comment}: becomes the advice's adviceEvaluation. */
    private static Response adviceFeedback(Request q, Store st) throws Exception {
        JsonObject body = q.json(JsonObject.class);
        return edit(of(st.trips, q.userId).get(body.get("itinId").getAsString()), t -> {
            JsonArray advices = t.json.has("tripAdvicesData") ? t.json.getAsJsonArray("tripAdvicesData") : new JsonArray();
            for (JsonElement advice : advices) {
                if (q.group(1).equals(advice.getAsJsonObject().get("id").getAsString())) {
                    body.remove("itinId");
                    advice.getAsJsonObject().add("adviceEvaluation", body);
                    return Response.status(200);
                }
            }
            return Response.status(404);
        });
    }

    /** A trip needs a start date and a positive duration and distance. */
    private static boolean validInformation(JsonObject information) {
        return information != null && information.has("startDate")
                && information.get("duration").getAsDouble() > 0 && information.get("distance").getAsDouble() > 0;
    }

    private static Response createManualTrip(Request q, Store st) {
        JsonObject body = q.json(JsonObject.class);
        if (!validInformation(body.getAsJsonObject("informationData")) || !body.has("conditionData")) {
            return Response.json(422, Map.of("errorKey", "invalid_data"));
        }
        String id = UUID.randomUUID().toString();
        body.addProperty("tripId", id);
        if (!body.has("maneuverData")) {
            JsonObject none = new JsonObject();
            for (String name : new String[] {"StraightReverseDrivings", "CurveReverseDrivings", "Turns", "HillStarts",
                    "RoundAbouts", "EmergencyStops", "AngledParkings", "ParallelParkings", "BayParkings"}) {
                none.addProperty("nb" + name, 0);
            }
            body.add("maneuverData", none);
        }
        if (!body.has("evaluationData")) {
            body.add("evaluationData", GSON.toJsonTree(Map.of("evaluation", 0)));
        }
        Held h = new Held();
        h.json = body;
        of(st.manualTrips, q.userId).put(id, h.touch());
        return Response.json(200, Map.of("manualTripId", id));
    }

    // Timeline and synthesis, from the trips' own figures.

    /** The number at a dotted path of a trip, or NaN when it is missing. */
    private static double num(JsonObject o, String path) {
        JsonElement e = o;
        for (String key : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) {
                return Double.NaN;
            }
            e = e.getAsJsonObject().get(key);
        }
        return e == null || e instanceof JsonNull ? Double.NaN : e.getAsDouble();
    }

    /** A trip is scored when both its safety and eco-driving scores are at most 10, as the SDK reads it. */
    private static boolean scored(JsonObject trip) {
        return num(trip, "safety.safetyScore") <= 10 && num(trip, "ecoDriving.score") <= 10;
    }

    private interface Metric {
        Object of(List<JsonObject> trips);
    }

    private static Metric sum(String path, boolean whole) {
        return trips -> {
            double total = trips.stream().mapToDouble(t -> num(t, path)).filter(d -> !Double.isNaN(d)).sum();
            return whole ? (Object) Math.round(total) : (Object) total;
        };
    }

    /** Mean over the scored trips; 0 when none is scored. */
    private static Metric mean(String path) {
        return trips -> trips.stream().filter(DriverDataRoutes::scored).mapToDouble(t -> num(t, path))
                .filter(d -> !Double.isNaN(d)).average().orElse(0);
    }

    private static Metric count(Predicate<JsonObject> which) {
        return trips -> trips.stream().filter(which).count();
    }

    private static List<JsonObject> calls(JsonObject trip, boolean forbidden) {
        List<JsonObject> calls = new ArrayList<>();
        JsonElement all = trip.has("driverDistraction") && trip.get("driverDistraction").isJsonObject()
                ? trip.getAsJsonObject("driverDistraction").get("calls") : null;
        if (all != null && all.isJsonArray()) {
            all.getAsJsonArray().forEach(c -> {
                if (c.getAsJsonObject().get("forbidden").getAsBoolean() == forbidden) {
                    calls.add(c.getAsJsonObject());
                }
            });
        }
        return calls;
    }

    private static Metric calls(boolean forbidden, boolean duration) {
        return trips -> trips.stream().flatMap(t -> calls(t, forbidden).stream())
                .mapToLong(c -> duration ? c.get("durationS").getAsLong() : 1).sum();
    }

    /** The figures of the timeline's allContext, by field name; the road contexts use the ones in ROAD. */
    private static final Map<String, Metric> METRICS = new LinkedHashMap<>();
    private static final List<String> ROAD = List.of("numberTripTotal", "numberTripScored", "distance", "duration",
            "efficiency", "safety", "acceleration", "braking", "adherence", "co2Mass", "fuelVolume",
            "efficiencyAcceleration", "efficiencyBrake", "efficiencySpeedMaintain");

    static {
        METRICS.put("numberTripScored", count(DriverDataRoutes::scored));
        METRICS.put("numberTripTotal", count(t -> true));
        METRICS.put("distance", sum("itineraryStatistics.distance", false));
        METRICS.put("duration", sum("itineraryStatistics.tripDuration", true));
        METRICS.put("efficiency", mean("ecoDriving.score"));
        METRICS.put("safety", mean("safety.safetyScore"));
        METRICS.put("acceleration", sum("safety.nbAccel", true));
        METRICS.put("braking", sum("safety.nbDecel", true));
        METRICS.put("adherence", sum("safety.nbAdh", true));
        METRICS.put("phoneDistraction", mean("driverDistraction.score"));
        METRICS.put("speeding", mean("speedingStatistics.score"));
        METRICS.put("co2Mass", sum("fuelEstimation.co2Mass", false));
        METRICS.put("fuelVolume", sum("fuelEstimation.fuelVolume", false));
        METRICS.put("unlock", sum("driverDistraction.nbUnlock", true));
        // Each unlock ends a time the screen was locked while driving.
        METRICS.put("lock", sum("driverDistraction.nbUnlock", true));
        METRICS.put("callAuthorized", calls(false, false));
        METRICS.put("callForbidden", calls(true, false));
        METRICS.put("callAuthorizedDuration", calls(false, true));
        METRICS.put("callForbiddenDuration", calls(true, true));
        METRICS.put("numberTripWithForbiddenCall", count(t -> !calls(t, true).isEmpty()));
        METRICS.put("speedingDuration", sum("speedingStatistics.speedingDuration", true));
        METRICS.put("speedingDistance", sum("speedingStatistics.speedingDistance", false));
        METRICS.put("efficiencyBrake", mean("ecoDriving.scoreDecel"));
        METRICS.put("efficiencyAcceleration", mean("ecoDriving.scoreAccel"));
        METRICS.put("efficiencySpeedMaintain", mean("ecoDriving.scoreMain"));
    }

    private static Date endDate(JsonObject trip) {
        JsonElement date = trip.has("itineraryData") ? trip.getAsJsonObject("itineraryData").get("endDate") : null;
        date = date == null || date instanceof JsonNull ? trip.get("endDate") : date;
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(date.getAsString());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Start of the week (Monday) or month of the date, in the server's time zone. */
    private static Date periodStart(Date date, boolean week) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (week) {
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * A trip seen in one road context, in the shape of a trip: its safety, eco-driving and fuel context
     * rows stand for the trip's; null when the trip never drove in that context.
     */
    private static JsonObject inContext(JsonObject trip, int contextId) {
        JsonObject view = new JsonObject();
        String[][] parts = {{"advancedSafety", "safetyContext", "safety"}, {"advancedEcoDriving", "ecoDrivingContext", "ecoDriving"},
                {"advancedFuelEstimation", "fuelEstimationContext", "fuelEstimation"}};
        for (String[] part : parts) {
            JsonElement rows = trip.has(part[0]) && trip.get(part[0]).isJsonObject() ? trip.getAsJsonObject(part[0]).get(part[1]) : null;
            if (rows != null && rows.isJsonArray()) {
                for (JsonElement row : rows.getAsJsonArray()) {
                    JsonObject r = row.getAsJsonObject().deepCopy();
                    if (r.get("contextId").getAsInt() == contextId) {
                        if (part[2].equals("ecoDriving")) {
                            r.add("score", r.get("efficiencyScore"));
                        }
                        view.add(part[2], r);
                        if (!view.has("itineraryStatistics")) {
                            view.add("itineraryStatistics", GSON.toJsonTree(Map.of("distance", r.get("distance").getAsDouble(),
                                    "tripDuration", r.get("duration").getAsDouble())));
                        }
                    }
                }
            }
        }
        return view.size() == 0 ? null : view;
    }

    /** The trips of each road context that they drove in, by context name. */
    private static Map<String, List<JsonObject>> byContext(List<JsonObject> trips) {
        Map<String, List<JsonObject>> contexts = new LinkedHashMap<>();
        for (int id = 1; id <= ROAD_CONTEXTS.length; id++) {
            for (JsonObject trip : trips) {
                JsonObject view = inContext(trip, id);
                if (view != null) {
                    contexts.computeIfAbsent(ROAD_CONTEXTS[id - 1], k -> new ArrayList<>()).add(view);
                }
            }
        }
        return contexts;
    }

    /** One list per figure, one value per period that has trips, oldest first. */
    private static JsonObject series(TreeMap<Date, List<JsonObject>> periods, List<String> names) {
        JsonObject item = new JsonObject();
        JsonArray dates = new JsonArray();
        periods.keySet().forEach(d -> dates.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(d)));
        item.add("date", dates);
        for (String name : names) {
            JsonArray values = new JsonArray();
            periods.values().forEach(trips -> values.add(GSON.toJsonTree(METRICS.get(name).of(trips))));
            item.add(name, values);
        }
        return item;
    }

    /** {allContext, roadContexts} of the trips, by week or by month. */
    private static JsonObject timelineItem(List<JsonObject> trips, boolean week) {
        TreeMap<Date, List<JsonObject>> periods = new TreeMap<>();
        trips.forEach(t -> periods.computeIfAbsent(periodStart(endDate(t), week), d -> new ArrayList<>()).add(t));
        JsonObject item = new JsonObject();
        item.add("allContext", series(periods, new ArrayList<>(METRICS.keySet())));
        JsonArray roadContexts = new JsonArray();
        Map<String, TreeMap<Date, List<JsonObject>>> contexts = new LinkedHashMap<>();
        periods.forEach((date, inPeriod) -> byContext(inPeriod).forEach((context, views) ->
                contexts.computeIfAbsent(context, c -> new TreeMap<>()).put(date, views)));
        contexts.forEach((context, contextPeriods) -> {
            // Every period is listed, with no trip where none drove in this context.
            periods.keySet().forEach(d -> contextPeriods.putIfAbsent(d, List.of()));
            JsonObject road = series(contextPeriods, ROAD);
            road.addProperty("roadContext", context);
            roadContexts.add(road);
        });
        item.add("roadContexts", roadContexts);
        return item;
    }

    /** The week and month timelines; no body (null) while the user has no trip. */
    private static Response timeline(List<JsonObject> trips) {
        if (trips.isEmpty()) {
            return Response.json(200, null);
        }
        JsonObject body = new JsonObject();
        body.add("week", timelineItem(trips, true));
        body.add("month", timelineItem(trips, false));
        return Response.json(200, body);
    }

    /** Scores overall, this week and this month, and per road context. */
    private static Response synthesis(List<JsonObject> trips) {
        Date now = new Date();
        Map<String, List<JsonObject>> ranges = new LinkedHashMap<>();
        ranges.put("overall", trips);
        ranges.put("currentWeek", trips.stream().filter(t -> periodStart(endDate(t), true).equals(periodStart(now, true))).toList());
        ranges.put("currentMonth", trips.stream().filter(t -> periodStart(endDate(t), false).equals(periodStart(now, false))).toList());
        JsonObject timeRange = new JsonObject();
        for (String name : new String[] {"efficiency", "safety", "phoneDistraction", "speeding", "distance"}) {
            JsonObject values = new JsonObject();
            ranges.forEach((range, inRange) -> values.add(range, GSON.toJsonTree(METRICS.get(name).of(inRange))));
            timeRange.add(name, values);
        }
        JsonArray roadContexts = new JsonArray();
        byContext(trips).forEach((context, views) -> {
            JsonObject road = new JsonObject();
            road.addProperty("roadContext", context);
            road.add("distance", GSON.toJsonTree(METRICS.get("distance").of(views)));
            road.add("duration", GSON.toJsonTree(METRICS.get("duration").of(views)));
            road.add("efficiencyScore", GSON.toJsonTree(METRICS.get("efficiency").of(views)));
            road.add("safetyScore", GSON.toJsonTree(METRICS.get("safety").of(views)));
            roadContexts.add(road);
        });
        JsonObject body = new JsonObject();
        body.add("scoresTimeRange", timeRange);
        body.add("scoresRoadContext", roadContexts);
        body.add("customerData", new JsonObject());
        return Response.json(200, body);
    }
}
