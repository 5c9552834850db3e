package com.melnebex.stubs;

import com.melnebex.stubs.StandInServer.Request;
import com.melnebex.stubs.StandInServer.Response;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part, not the real server: the SDK core's routes (auth, driver names and user id, access
 * rights, account deletion) of StandInServer. Users are created at their first login with an
 * accepted API key; each keeps its names and access rights in memory.
 */
public final class CoreRoutes {

    /** The access rights that a new user gets: every kind the SDK knows. */
    static final List<String> ALL_ACCESS =
            Arrays.asList("CRASH_DETECTION", "ECODRIVING", "PHONE_DISTRACTION", "SAFETY", "SPEEDING");

    /** What the server holds for one user. */
    static final class User {
        String firstname;
        String lastname;
        String pseudo;
        List<String> authorizedAccess = new ArrayList<>(ALL_ACCESS);
    }

    private static final Map<StandInServer, Map<String, User>> USERS = new ConcurrentHashMap<>();

    private CoreRoutes() {
    }

    /** Sets the access rights of a user, as the console of the real server would. */
    public static void setAccess(StandInServer server, String userId, String... rights) {
        users(server).get(userId).authorizedAccess = new ArrayList<>(Arrays.asList(rights));
    }

    /** Each user's id and pseudonym (null when none is set), for the rankings of other route groups. */
    static Map<String, String> pseudos(StandInServer server) {
        Map<String, String> pseudos = new HashMap<>();
        users(server).forEach((id, user) -> pseudos.put(id, user.pseudo));
        return pseudos;
    }

    private static Map<String, User> users(StandInServer server) {
        return USERS.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    static void register(StandInServer server) {
        Map<String, User> users = users(server);

        // Authorization: Base64("apiKey:userId"); an unknown key is refused.
        server.route("POST", "/v2/drivekit/auth/login", false, request -> {
            String credentials = request.header("Authorization");
            String decoded = credentials == null ? ""
                    : new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            if (colon < 0 || !server.apiKeys.contains(decoded.substring(0, colon))
                    || decoded.substring(colon + 1).isBlank()) {
                return Response.json(401, Map.of("errorKey", "invalid_credentials"));
            }
            String userId = decoded.substring(colon + 1);
            return login(server, userId, users.computeIfAbsent(userId, id -> new User()));
        });
        server.route("POST", "/v2/drivekit/auth/refresh", false, request -> {
            String userId = server.userOfRefreshToken(request.header("MelneBex-User-RefreshToken"));
            if (userId == null || !users.containsKey(userId)) {
                return Response.json(401, Map.of("errorKey", "invalid_refresh_token"));
            }
            return login(server, userId, users.get(userId));
        });
        server.route("GET", "/v2/drivekit/driver/names", true, request -> names(users.get(request.userId)));
        server.route("PUT", "/v2/drivekit/driver/names", true, request -> {
            User user = users.get(request.userId);
            User sent = request.json(User.class);
            // A field left out keeps its value.
            if (sent.firstname != null) {
                user.firstname = sent.firstname;
            }
            if (sent.lastname != null) {
                user.lastname = sent.lastname;
            }
            if (sent.pseudo != null) {
                user.pseudo = sent.pseudo;
            }
            return names(user);
        });
        server.route("PUT", "/v2/drivekit/driver/userid", true, request -> {
            String newUserId = String.valueOf(request.json(Map.class).get("userId"));
            if (newUserId.isBlank()) {
                return Response.json(400, Map.of("errorKey", "invalid_user_id"));
            }
            synchronized (users) {
                if (users.containsKey(newUserId) && !newUserId.equals(request.userId)) {
                    return Response.json(409, Map.of("errorKey", "user_id_already_used"));
                }
                users.put(newUserId, users.remove(request.userId));
                server.renameUser(request.userId, newUserId);
            }
            return Response.json(200, Map.of("userId", newUserId));
        });
        server.route("GET", "/v2/drivekit/access", true, request -> Response.json(200,
                Map.of("deviceIds", List.of(), "authorizedAccess", users.get(request.userId).authorizedAccess)));
        server.route("DELETE", "/v2/drivekit/driver/account", true, request -> {
            users.remove(request.userId);
            server.forgetUser(request.userId);
            boolean instant = Boolean.parseBoolean(request.query.get("instantDeletion"));
            return Response.json(200, Map.of("message", "Account " + request.userId
                    + (instant ? " deleted" : " will be deleted")));
        });
    }

    private static Response login(StandInServer server, String userId, User user) {
        String[] tokens = server.issueTokens(userId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", tokens[0]);
        body.put("refreshToken", tokens[1]);
        body.put("deviceIds", List.of());
        body.put("authorizedAccess", user.authorizedAccess);
        return Response.json(200, body);
    }

    private static Response names(User user) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("firstname", user.firstname);
        body.put("lastname", user.lastname);
        body.put("pseudo", user.pseudo);
        return Response.json(200, body);
    }
}
