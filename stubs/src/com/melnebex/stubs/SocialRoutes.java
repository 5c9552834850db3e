/*
 * Serves challenge, coaching-message, badge, streak and ranking routes, with fixed definitions
 * read once from stubs/data/social.json when register builds the instance and attaches the eight
 * handlers. Challenge dates count in days and message times in minutes from that moment; joins and
 * read marks live only in memory maps. Every figure is recomputed on each request from the trips
 * DriverDataRoutes returns, wrapped as Trip and summed per driver into a Standing, which ranking
 * orders by mean score, then distance.
 */
package com.melnebex.stubs;

import static com.melnebex.stubs.StandInServer.GSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnebex.stubs.StandInServer.Request;
import com.melnebex.stubs.StandInServer.Response;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part: the challenge, coaching-message and achievement (badges, streaks, ranking) routes
 * of StandInServer. The challenges, messages and badge levels are made up in stubs/data/social.json
 * (read from the working directory's stubs/); who joined which challenge and who read which message
 * live in memory. Every figure (challenge conditions, stats and ranking, badge progress, streaks,
 * rankings) is computed from the trips that DriverDataRoutes holds for the drivers of CoreRoutes.
 */
final class SocialRoutes {

    private static final String BASE = "/v2/drivekit/driver";
    private static final long DAY = 86_400_000L;
    /** Ranking key (a challenge's rankKey, a ranking's rankingType) to the trip's section and score. */
    private static final Map<String, String[]> SCORES = Map.of("safety", new String[] {"safety", "safetyScore"},
            "ecoDriving", new String[] {"ecoDriving", "score"}, "distraction", new String[] {"driverDistraction", "score"},
            "speeding", new String[] {"speedingStatistics", "score"});

    /** What keeps a streak going: the trip's field at or above limit (a score, 0 to 10), or at most limit (a count). */
    private record StreakRule(String section, String field, double limit, boolean score) {
    }

    private static final Map<String, StreakRule> STREAKS = Map.of(
            "PHONE_DISTRACTION", new StreakRule("driverDistraction", "nbUnlock", 0, false),
            "CALL", new StreakRule("driverDistraction", "scoreCall", 10, true),
            "SAFETY", new StreakRule("safety", "safetyScore", 9, true),
            "ACCELERATION", new StreakRule("safety", "nbAccel", 0, false),
            "BRAKE", new StreakRule("safety", "nbDecel", 0, false),
            "ADHERENCE", new StreakRule("safety", "nbAdh", 0, false),
            "SPEEDING", new StreakRule("speedingStatistics", "speedingDuration", 0, false));

    /** A held trip, as the trip sync sends it, with the figures these routes read. */
    private static final class Trip {
        final JsonObject json;
        final String itinId;
        final Date start;
        final Date end;
        final double distance;
        final double duration;

        Trip(JsonObject json) {
            this.json = json;
            itinId = json.get("itinId").getAsString();
            JsonObject data = json.get("itineraryData") instanceof JsonObject o ? o : json;
            start = GSON.fromJson(data.get("startDate"), Date.class);
            end = GSON.fromJson(data.get("endDate"), Date.class);
            Double d = value("itineraryStatistics", "distance");
            Double t = value("itineraryStatistics", "tripDuration");
            distance = d == null ? 0 : d;
            duration = t == null ? 0 : t;
        }

        Double value(String section, String field) {
            JsonElement s = json.get(section);
            JsonElement v = s == null || !s.isJsonObject() ? null : s.getAsJsonObject().get(field);
            return v == null || v.isJsonNull() ? null : v.getAsDouble();
        }

        /** The trip's score for a ranking key; null when the trip has none (over 10: not scored). */
        Double score(String key) {
            String[] at = SCORES.get(key);
            Double v = value(at[0], at[1]);
            return v == null || v > 10 ? null : v;
        }

        boolean within(long from, long to) {
            return end != null && end.getTime() >= from && end.getTime() <= to;
        }
    }

    /** One driver's trips over a period for a ranking key: ranked on the mean score of the scored ones. */
    private static final class Standing {
        final String userId;
        final List<Trip> trips = new ArrayList<>();
        double distance;
        double duration;
        double scoreSum;
        int scored;
        int rank;

        Standing(String userId) {
            this.userId = userId;
        }

        void add(Trip trip, String key) {
            trips.add(trip);
            distance += trip.distance;
            duration += trip.duration;
            Double score = trip.score(key);
            if (score != null) {
                scoreSum += score;
                scored++;
            }
        }

        double score() {
            return scored == 0 ? 0 : scoreSum / scored;
        }
    }

    private final StandInServer server;
    private final JsonObject data;
    private final long started = System.currentTimeMillis();
    /** Challenge id to the users who joined it. */
    private final Map<String, Set<String>> joined = new ConcurrentHashMap<>();
    /** User to the messages read, with when. */
    private final Map<String, Map<String, Long>> read = new ConcurrentHashMap<>();

    private SocialRoutes(StandInServer server) throws IOException {
        this.server = server;
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs", "data", "social.json")),
                StandardCharsets.UTF_8), JsonObject.class);
    }

    static void register(StandInServer server) throws IOException {
        SocialRoutes r = new SocialRoutes(server);
        server.route("GET", BASE + "/challenges", true, r::challenges);
        server.route("GET", BASE + "/challenges/([^/]+)", true, r::challengeDetail);
        server.route("PUT", BASE + "/challenges/([^/]+)/join", true, r::join);
        server.route("GET", BASE + "/messages", true, r::messages);
        server.route("PUT", BASE + "/messages/([^/]+)/messageread", true, r::markRead);
        server.route("GET", BASE + "/achievements/badges", true, r::badges);
        server.route("GET", BASE + "/games/streaks", true, r::streaks);
        server.route("GET", BASE + "/ranking", true, r::ranking);
    }

    private List<Trip> trips(String userId) {
        List<Trip> trips = new ArrayList<>();
        DriverDataRoutes.trips(server, userId).forEach(t -> trips.add(new Trip(t)));
        trips.sort(Comparator.comparing(t -> t.end, Comparator.nullsFirst(Comparator.naturalOrder())));
        return trips;
    }

    private Standing standing(String userId, String key, long from, long to) {
        Standing standing = new Standing(userId);
        trips(userId).stream().filter(t -> t.within(from, to)).forEach(t -> standing.add(t, key));
        return standing;
    }

    /** The drivers with a scored trip in the period, best mean score first (then the longer distance), ranked from 1. */
    private List<Standing> ranking(Collection<String> users, String key, long from, long to) {
        List<Standing> ranked = new ArrayList<>();
        for (String user : users) {
            Standing standing = standing(user, key, from, to);
            if (standing.scored > 0) {
                ranked.add(standing);
            }
        }
        ranked.sort(Comparator.comparingDouble((Standing s) -> -s.score()).thenComparingDouble(s -> -s.distance));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).rank = i + 1;
        }
        return ranked;
    }

    private static int rankOf(List<Standing> ranking, String userId) {
        return ranking.stream().filter(s -> s.userId.equals(userId)).mapToInt(s -> s.rank).findFirst().orElse(0);
    }

    private JsonObject find(String array, String id) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private long day(JsonObject challenge, String field) {
        return started + challenge.get(field).getAsLong() * DAY;
    }

    private Set<String> members(String challengeId) {
        return joined.computeIfAbsent(challengeId, id -> ConcurrentHashMap.newKeySet());
    }

    private String pseudo(String userId) {
        String pseudo = CoreRoutes.pseudos(server).get(userId);
        return pseudo == null ? "" : pseudo;
    }

    /** Every challenge, with its status from its dates and the user's conditions from the user's trips. */
    private Response challenges(Request q) {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("challenges")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            long from = day(c, "startDays");
            long to = day(c, "endDays");
            c.add("startDate", GSON.toJsonTree(new Date(from)));
            c.add("endDate", GSON.toJsonTree(new Date(to)));
            c.addProperty("status", now > to ? "ARCHIVED" : now < from ? "SCHEDULED" : "PENDING");
            c.addProperty("registered", members(c.get("id").getAsString()).contains(q.userId));
            Standing mine = standing(q.userId, c.get("rankKey").getAsString(), from, to);
            JsonObject driverConditions = new JsonObject();
            boolean filled = true;
            for (Map.Entry<String, JsonElement> condition : c.getAsJsonObject("conditions").entrySet()) {
                double value = switch (condition.getKey()) {
                    case "nbTrip" -> mine.trips.size();
                    case "distance" -> mine.distance;
                    default -> throw new IllegalStateException("unknown condition " + condition.getKey());
                };
                driverConditions.addProperty(condition.getKey(), value);
                filled &= value >= condition.getValue().getAsDouble();
            }
            c.add("driverConditions", driverConditions);
            c.addProperty("conditionsFilled", filled);
            list.add(c);
        }
        return Response.json(200, list);
    }

    /** The user's stats, the ranking of the drivers who joined and their stats, over the challenge's period. */
    private Response challengeDetail(Request q) {
        JsonObject c = find("challenges", q.group(1));
        if (c == null) {
            return Response.json(404, Map.of("errorKey", "challenge_not_found"));
        }
        String key = c.get("rankKey").getAsString();
        long from = day(c, "startDays");
        long to = day(c, "endDays");
        Set<String> members = members(q.group(1));
        List<Standing> ranking = ranking(members, key, from, to);
        List<Standing> previous = ranking(members, key, from, Math.min(to, System.currentTimeMillis() - DAY));
        Standing mine = standing(q.userId, key, from, to);
        int rank = rankOf(ranking, q.userId);

        List<Map<String, Object>> drivers = new ArrayList<>();
        for (Standing s : ranking) {
            drivers.add(rankedDriver(s, s.rank, rankOf(previous, s.userId)));
        }
        Map<String, Object> driverRanking = new LinkedHashMap<>();
        driverRanking.put("userRanked", rankedDriver(mine, rank, rankOf(previous, q.userId)));
        driverRanking.put("driversRanked", drivers);
        driverRanking.put("nbDriverRanked", ranking.size());

        List<Standing> all = members.stream().map(u -> standing(u, key, from, to)).toList();
        Map<String, Object> challengeStats = new LinkedHashMap<>();
        challengeStats.put("numberDriver", members.size());
        challengeStats.put("numberTrip", all.stream().mapToInt(s -> s.trips.size()).sum());
        challengeStats.put("distance", all.stream().mapToDouble(s -> s.distance).sum());
        challengeStats.put("duration", all.stream().mapToDouble(s -> s.duration).sum());
        challengeStats.put("score", ranking.stream().mapToDouble(Standing::score).average().orElse(0));
        challengeStats.put("minScore", ranking.stream().mapToDouble(Standing::score).min().orElse(0));
        challengeStats.put("maxScore", ranking.stream().mapToDouble(Standing::score).max().orElse(0));

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("driverStats", Map.of("rank", rank, "numberTrip", mine.trips.size(), "distance", mine.distance,
                "duration", mine.duration, "score", mine.score()));
        body.put("driverRanking", driverRanking);
        body.put("challengeStats", challengeStats);
        body.put("itinIds", mine.trips.stream().map(t -> t.itinId).toList());
        return Response.json(200, body);
    }

    private Map<String, Object> rankedDriver(Standing s, int rank, int previousRank) {
        return Map.of("pseudo", pseudo(s.userId), "rank", rank, "score", s.score(), "previousRank", previousRank,
                "distance", s.distance, "userId", s.userId);
    }

    private Response join(Request q) {
        if (find("challenges", q.group(1)) == null) {
            return Response.json(404, Map.of("errorKey", "challenge_not_found"));
        }
        if (!members(q.group(1)).add(q.userId)) {
            return Response.json(409, Map.of("errorKey", "already_joined"));
        }
        return Response.json(200, Map.of("message", "Challenge joined"));
    }

    /** The messages emitted, or read by the user, since lastupdate (ms), with the user's read flag. */
    private Response messages(Request q) {
        long since = Long.parseLong(q.query.getOrDefault("lastupdate", "0"));
        long now = System.currentTimeMillis();
        Map<String, Long> readAt = read.computeIfAbsent(q.userId, u -> new ConcurrentHashMap<>());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            long emitted = started + m.remove("minutes").getAsLong() * 60_000;
            Long readTime = readAt.get(m.get("id").getAsString());
            if (emitted <= now && Math.max(emitted, readTime == null ? 0 : readTime) >= since) {
                m.add("emissionDate", GSON.toJsonTree(new Date(emitted)));
                m.addProperty("read", readTime != null);
                list.add(m);
            }
        }
        return Response.json(200, list);
    }

    /** 404 for an unknown message, 403 when the type sent is not the message's. */
    private Response markRead(Request q) {
        JsonObject m = find("messages", q.group(1));
        if (m == null) {
            return Response.json(404, Map.of("errorKey", "message_not_found"));
        }
        String type = q.query.get("type");
        if (type != null && Integer.parseInt(type) != m.get("type").getAsInt()) {
            return Response.json(403, Map.of("errorKey", "invalid_message_id"));
        }
        read.computeIfAbsent(q.userId, u -> new ConcurrentHashMap<>()).put(q.group(1), System.currentTimeMillis());
        return Response.json(200, Map.of());
    }

    /** Each badge's levels with the user's progress: distance driven, trips, or trips scored minScore or more. */
    private Response badges(Request q) {
        List<Trip> trips = trips(q.userId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("badges")) {
            JsonObject b = e.getAsJsonObject();
            String metric = b.get("metric").getAsString();
            double progress = switch (metric) {
                case "distance" -> trips.stream().mapToDouble(t -> t.distance).sum();
                case "tripNumber" -> trips.size();
                default -> trips.stream().filter(t -> t.score(metric) != null
                        && t.score(metric) >= b.get("minScore").getAsDouble()).count();
            };
            List<JsonObject> levels = new ArrayList<>();
            for (JsonElement l : b.getAsJsonArray("levels")) {
                JsonObject level = l.getAsJsonObject().deepCopy();
                level.addProperty("progressValue", progress);
                level.addProperty("achieved", progress >= level.get("threshold").getAsDouble());
                levels.add(level);
            }
            list.add(Map.of("theme", b.get("theme").getAsString(), "category", b.get("category").getAsString(),
                    "badgeCharacteristics", levels));
        }
        return Response.json(200, list);
    }

    /** For each theme, over the user's trips by end date, the current run of trips that keep the rule and the best. */
    private Response streaks(Request q) {
        List<Trip> trips = trips(q.userId);
        List<Map<String, Object>> list = new ArrayList<>();
        STREAKS.forEach((theme, rule) -> {
            List<Trip> current = new ArrayList<>();
            List<Trip> best = new ArrayList<>();
            for (Trip t : trips) {
                Double v = t.value(rule.section(), rule.field());
                if (v == null || rule.score() && v > 10) {
                    continue;
                }
                if (rule.score() ? v >= rule.limit() : v <= rule.limit()) {
                    current.add(t);
                    if (current.size() > best.size()) {
                        best = new ArrayList<>(current);
                    }
                } else {
                    current.clear();
                }
            }
            list.add(Map.of("theme", theme, "current", streak(current), "best", streak(best)));
        });
        return Response.json(200, list);
    }

    private static Map<String, Object> streak(List<Trip> run) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("distance", run.stream().mapToDouble(t -> t.distance).sum());
        result.put("duration", run.stream().mapToDouble(t -> t.duration).sum());
        result.put("startDate", run.isEmpty() ? null : run.get(0).start);
        result.put("endDate", run.isEmpty() ? null : run.get(run.size() - 1).end);
        result.put("tripNumber", run.size());
        return result;
    }

    /**
     * The drivers ranked on the type's mean score over the period (weekly: 7 days, monthly: 30, allTime),
     * the first rankingDepth of them, and the user's place now and a day ago. The group "All" holds
     * every driver; the server holds no other group, so no one is ranked in one.
     */
    private Response ranking(Request q) {
        String key = q.query.get("rankingType");
        if (!SCORES.containsKey(key)) {
            return Response.json(400, Map.of("errorKey", "invalid_ranking_type"));
        }
        long period = switch (q.query.getOrDefault("rankingPeriod", "weekly")) {
            case "weekly" -> 7 * DAY;
            case "monthly" -> 30 * DAY;
            case "allTime" -> Long.MAX_VALUE / 2;
            default -> throw new IllegalArgumentException("unknown ranking period");
        };
        int depth = Integer.parseInt(q.query.getOrDefault("rankingDepth", "5"));
        Collection<String> users = "All".equals(q.query.get("groupName"))
                ? CoreRoutes.pseudos(server).keySet() : List.of();
        long now = System.currentTimeMillis();
        List<Standing> ranking = ranking(users, key, now - period, now);
        int previous = rankOf(ranking(users, key, now - DAY - period, now - DAY), q.userId);

        List<Map<String, Object>> drivers = new ArrayList<>();
        for (Standing s : ranking.subList(0, Math.min(depth, ranking.size()))) {
            Map<String, Object> driver = new LinkedHashMap<>();
            driver.put("nickname", CoreRoutes.pseudos(server).get(s.userId));
            driver.put("distance", s.distance);
            driver.put("score", s.score());
            driver.put("rank", s.rank);
            drivers.add(driver);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userPosition", rankOf(ranking, q.userId));
        body.put("userPreviousPosition", previous == 0 ? null : previous);
        body.put("nbDriverRanked", ranking.size());
        body.put("driversRanked", drivers);
        return Response.json(200, body);
    }
}
