package com.melnebex.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN, not the real thing: a small replacement for the servers that this program calls and
 * that can't be had here (the SDK's API under /v2/drivekit/...). A plain JDK HTTP server on this
 * machine whose every answer comes from its own in-memory state: the API keys it was started with,
 * the tokens it issued and what each user sent before. Route groups (CoreRoutes, VehicleRoutes, ...)
 * register their routes here.
 *
 * Run: java -cp ... com.melnebex.stubs.StandInServer [port] [apiKey ...] (see the README).
 */
public final class StandInServer {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** One request as received, with the path's groups and the user that its token belongs to. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final Headers headers;
        final List<String> groups = new ArrayList<>();
        /** The user of the Authorization token, on routes that need one. */
        public String userId;

        Request(String method, String path, Map<String, String> query, String body, Headers headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** The n-th group (from 1) of the route's path pattern. */
        public String group(int n) {
            return groups.get(n - 1);
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }
    }

    /** A status and a JSON body (or a file's bytes and type). */
    public static final class Response {
        public final int status;
        public final String body;
        byte[] bytes;
        String type = "application/json";

        private Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response json(int status, Object value) {
            return new Response(status, GSON.toJson(value));
        }

        public static Response status(int status) {
            return new Response(status, "{}");
        }

        public static Response file(String type, byte[] bytes) {
            Response response = new Response(200, "");
            response.bytes = bytes;
            response.type = type;
            return response;
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern path, boolean auth, Handler handler) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    /** API keys that the server accepts. */
    public final Set<String> apiKeys;
    /** Issued access tokens, to their user. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Issued refresh tokens, to their user. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** While false, every request gets no answer: the connection is closed, as when a server is down. */
    public volatile boolean up = true;

    private StandInServer(int port, String... apiKeys) throws IOException {
        this.apiKeys = new HashSet<>(Arrays.asList(apiKeys));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        CoreRoutes.register(this);
        VehicleRoutes.register(this);
        AppRoutes.register(this);
        CrashRoutes.register(this);
        DriverDataRoutes.register(this);
        SocialRoutes.register(this);
        TripRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) that accepts the given API keys. */
    public static StandInServer start(int port, String... apiKeys) throws IOException {
        StandInServer standIn = new StandInServer(port, apiKeys);
        standIn.server.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a route: method, a path pattern whose groups the handler reads, and whether a token is needed. */
    public void route(String method, String pathPattern, boolean auth, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathPattern), auth, handler));
    }

    /** Issues a new access token and refresh token pair for the user: {token, refreshToken}. */
    public String[] issueTokens(String userId) {
        String token = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        tokens.put(token, userId);
        refreshTokens.put(refreshToken, userId);
        return new String[] {token, refreshToken};
    }

    /** The user of a refresh token, or null. */
    public String userOfRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }

    /** Every access token issued so far stops working, as when they expire; refresh tokens still work. */
    public void expireTokens() {
        tokens.clear();
    }

    /** The tokens of a user now belong to its new id, as when the user id is changed. */
    public void renameUser(String userId, String newUserId) {
        tokens.replaceAll((token, user) -> user.equals(userId) ? newUserId : user);
        refreshTokens.replaceAll((token, user) -> user.equals(userId) ? newUserId : user);
    }

    /** Forgets every token of a user, as when the account is deleted. */
    public void forgetUser(String userId) {
        tokens.values().removeIf(userId::equals);
        refreshTokens.values().removeIf(userId::equals);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!up) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    exchange.getRequestHeaders());
            Response response = dispatch(request);
            byte[] bytes = response.bytes != null ? response.bytes : response.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", response.type);
            exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Response dispatch(Request request) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(request.path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(request.method)) {
                continue;
            }
            for (int i = 1; i <= matcher.groupCount(); i++) {
                request.groups.add(matcher.group(i));
            }
            if (route.auth) {
                String token = request.header("Authorization");
                request.userId = token == null ? null : tokens.get(token);
                if (request.userId == null) {
                    return Response.status(401);
                }
            }
            try {
                return route.handler.handle(request);
            } catch (Exception e) {
                return Response.json(400, Map.of("errorKey", "bad_request", "message", String.valueOf(e.getMessage())));
            }
        }
        return Response.status(pathKnown ? 405 : 404);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String[] keys = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[] {"local-api-key"};
        StandInServer standIn = start(port, keys);
        System.out.println("Stand-in server on " + standIn.url() + ", API keys " + standIn.apiKeys);
    }
}
