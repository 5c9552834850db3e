package com.melnebex.stubs;

import com.melnebex.stubs.StandInServer.Request;
import com.melnebex.stubs.StandInServer.Response;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part, not the real server: the trip-analysis crash, crash feedback, working hours and
 * share position routes of StandInServer, per user in memory. The crash "analysis" is a plain
 * threshold: a crash is CONFIRMED when the posted movements hold an acceleration of at least 4 g.
 */
public final class CrashRoutes {

    /** Peak acceleration (mg) from which a posted crash is CONFIRMED. */
    static final double CONFIRMED_PEAK_MG = 4000;
    static final List<String> DAYS =
            Arrays.asList("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");

    static final class Movements { List<Short> accX, accY, accZ; }
    static final class Gps { List<Float> speeds; List<Double> latitudes, longitudes; }
    static final class Parameters { String tripId; Date date; }
    static final class CrashData { Parameters parameters; Gps gps; Movements movements; }

    /** A crash as the server keeps it, and as POST v1/crash answers it. */
    static final class Crash {
        String message = "crash received";
        String crashId;
        Date date;
        String status;
        short probability;
        double latitude, longitude, velocity;
        transient String userId;
        /** Each feedback received, "FEEDBACK/SEVERITY". */
        transient List<String> feedbacks = new ArrayList<>();
    }

    static final class Day { String day; boolean entireDayOff; Boolean reverse; Double startTime, endTime; }

    static final class WorkingHoursSent { boolean enable; String insideHours, outsideHours; List<Day> days; }

    static final class WorkingHours { boolean enable; String insideHours, outsideHours; List<Day> dayConfiguration; }

    private static final Map<StandInServer, Map<String, Crash>> CRASHES = new ConcurrentHashMap<>();
    private static final Map<StandInServer, Map<String, WorkingHours>> HOURS = new ConcurrentHashMap<>();
    private static final Map<StandInServer, Map<String, List<Map<String, Object>>>> POSITIONS = new ConcurrentHashMap<>();

    private CrashRoutes() {
    }

    /** The feedbacks received for a crash, "FEEDBACK/SEVERITY" each, in order. */
    public static List<String> feedbacksOf(StandInServer server, String crashId) {
        return CRASHES.computeIfAbsent(server, s -> new ConcurrentHashMap<>()).get(crashId).feedbacks;
    }

    /** The positions a user's trips shared, in the order received. */
    public static List<Map<String, Object>> positionsOf(StandInServer server, String userId) {
        return POSITIONS.computeIfAbsent(server, s -> new ConcurrentHashMap<>()).getOrDefault(userId, List.of());
    }

    static void register(StandInServer server) {
        Map<String, Crash> crashes = CRASHES.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
        Map<String, WorkingHours> hours = HOURS.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
        Map<String, List<Map<String, Object>>> positions = POSITIONS.computeIfAbsent(server, s -> new ConcurrentHashMap<>());

        server.route("POST", "/v1/crash", true, request -> {
            if (!server.apiKeys.contains(request.header("MelneBex-API-Key"))) {
                return Response.status(403);
            }
            CrashData data = request.json(CrashData.class);
            if (data.parameters == null || data.movements == null || data.movements.accX == null) {
                return Response.json(422, Map.of("message", "parameters and movements are required"));
            }
            Crash crash = analyse(data);
            crash.userId = request.userId;
            crashes.put(crash.crashId, crash);
            return Response.json(200, crash);
        });
        // 404: no such crash; 403: the crash is another user's.
        server.route("POST", "/v1/crash/feedback", true, request -> {
            Map<?, ?> sent = request.json(Map.class);
            Crash crash = crashes.get(String.valueOf(sent.get("crashId")));
            if (crash == null) {
                return Response.json(404, Map.of("message", "unknown crash"));
            }
            if (!crash.userId.equals(request.userId)) {
                return Response.json(403, Map.of("message", "crash of another user"));
            }
            crash.feedbacks.add(sent.get("feedback") + "/" + sent.get("severity"));
            return Response.json(200, Map.of("message", "feedback saved"));
        });
        server.route("GET", "/v2/drivekit/driver/workingHours", true,
                request -> Response.json(200, hours.computeIfAbsent(request.userId, u -> defaultHours())));
        server.route("POST", "/v2/drivekit/driver/workingHours", true, request -> {
            WorkingHoursSent sent = request.json(WorkingHoursSent.class);
            int code = check(sent.days);
            if (code != 0) {
                return Response.json(400, Map.of("code", code));
            }
            WorkingHours saved = new WorkingHours();
            saved.enable = sent.enable;
            saved.insideHours = sent.insideHours;
            saved.outsideHours = sent.outsideHours;
            saved.dayConfiguration = sent.days;
            hours.put(request.userId, saved);
            return Response.json(200, Map.of());
        });
        server.route("POST", "/v2/drivekit/driver/shareposAuth", true, request -> {
            List<?> sent = StandInServer.GSON.fromJson(request.body, List.class);
            List<Map<String, Object>> list = positions.computeIfAbsent(request.userId, u -> new ArrayList<>());
            for (Object position : sent) {
                @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) position;
                list.add(map);
            }
            return Response.json(200, Map.of("message", sent.size() + " positions saved"));
        });
    }

    /** Status from the peak of |acc| (mg); place and velocity at the fastest fix (km/h). */
    static Crash analyse(CrashData data) {
        Movements m = data.movements;
        double peak = 0;
        for (int i = 0; i < m.accX.size(); i++) {
            peak = Math.max(peak, Math.sqrt(sq(m.accX.get(i)) + sq(m.accY.get(i)) + sq(m.accZ.get(i))));
        }
        Crash crash = new Crash();
        crash.crashId = UUID.randomUUID().toString();
        crash.date = data.parameters.date;
        crash.status = peak >= CONFIRMED_PEAK_MG ? "CONFIRMED" : "UNCONFIRMED";
        crash.probability = (short) Math.min(100, Math.round(100 * peak / (2 * CONFIRMED_PEAK_MG)));
        Gps gps = data.gps;
        if (gps != null && gps.speeds != null && !gps.speeds.isEmpty()) {
            int fastest = 0;
            for (int i = 1; i < gps.speeds.size(); i++) {
                if (gps.speeds.get(i) > gps.speeds.get(fastest)) {
                    fastest = i;
                }
            }
            crash.velocity = gps.speeds.get(fastest);
            crash.latitude = gps.latitudes.get(fastest);
            crash.longitude = gps.longitudes.get(fastest);
        }
        return crash;
    }

    private static double sq(double v) {
        return v * v;
    }

    /**
     * 0 when valid, else the first error: 1 unknown day, 2 missing or out-of-range time, 3 start
     * after end, 4 a day twice, 5 not the seven days.
     */
    static int check(List<Day> days) {
        if (days == null) {
            return 5;
        }
        Set<String> seen = new HashSet<>();
        for (Day day : days) {
            if (!DAYS.contains(day.day)) {
                return 1;
            }
            if (!day.entireDayOff) {
                if (day.startTime == null || day.endTime == null || day.startTime < 0 || day.endTime > 24) {
                    return 2;
                }
                if (day.startTime > day.endTime) {
                    return 3;
                }
            }
            if (!seen.add(day.day)) {
                return 4;
            }
        }
        return days.size() == DAYS.size() ? 0 : 5;
    }

    /** A new user's hours: off, weekdays 8:00 to 18:00, weekend off. */
    private static WorkingHours defaultHours() {
        WorkingHours hours = new WorkingHours();
        hours.insideHours = "WORKING";
        hours.outsideHours = "NON_WORKING";
        hours.dayConfiguration = new ArrayList<>();
        for (String name : DAYS) {
            Day day = new Day();
            day.day = name;
            day.entireDayOff = name.startsWith("S");
            day.reverse = false;
            day.startTime = 8.0;
            day.endTime = 18.0;
            hours.dayConfiguration.add(day);
        }
        return hours;
    }
}
