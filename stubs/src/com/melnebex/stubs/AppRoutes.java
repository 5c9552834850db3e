package com.melnebex.stubs;

import static com.melnebex.stubs.StandInServer.GSON;

import com.google.gson.JsonObject;
import com.melnebex.stubs.StandInServer.Request;
import com.melnebex.stubs.StandInServer.Response;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part, not the real server: the app's own server (hosts backend.example, api.example and
 * service.example, reached as /<host>/v2/...). Accounts are made by sign-up and live in memory;
 * tokens are the ones StandInServer issues; the terms of use, the app versions, the customers with
 * their activation codes and the groups come from stubs/data/app.json (made-up rows). A customer
 * that names an API key and a logo (a file of stubs/data) gives the accounts signed up with that key
 * its logo's address on this server as client data "logourl".
 * Error codes in {status, errorCode} answers: sign-up 1 e-mail already used; password change 1 wrong
 * old password (AccountSettingsActivity reads 1 as the wrong password, 2 as a failure).
 */
public final class AppRoutes {

    private static final String B = "/backend\\.example/v2/";
    private static final String A = "/api\\.example/v2/";
    private static final String S = "/service\\.example/v2/";

    /** One driver's account. */
    static final class Account {
        String username, password, firstname, lastname, acceptPushData, companyId, notificationId;
        HashMap<String, String> clientData;
        boolean notRanked;
        List<String> groups = new ArrayList<>();
        int exports;
    }

    private static final Map<StandInServer, AppRoutes> ALL = new HashMap<>();

    private final StandInServer server;
    private final JsonObject data;
    private final Map<String, Account> accounts = new HashMap<>();

    private AppRoutes(StandInServer server) throws IOException {
        this.server = server;
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs", "data", "app.json")),
                StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The versions that the store holds for the app, as its console would set them. */
    public static synchronized void setVersions(StandInServer server, int min, int current) {
        JsonObject versions = ALL.get(server).data.getAsJsonObject("versions");
        versions.addProperty("minAndroidVersion", min);
        versions.addProperty("currentAndroidVersion", current);
    }

    /** How many trips exports a driver asked for. */
    public static synchronized int exports(StandInServer server, String username) {
        return ALL.get(server).accounts.get(username).exports;
    }

    /** The push token that a driver's app last sent. */
    public static synchronized String notificationId(StandInServer server, String username) {
        return ALL.get(server).accounts.get(username).notificationId;
    }

    static void register(StandInServer server) throws IOException {
        AppRoutes r = new AppRoutes(server);
        synchronized (AppRoutes.class) {
            ALL.put(server, r);
        }
        server.route("POST", B + "signin", false, r::signin);
        server.route("POST", B + "authentication/login", false, r::login);
        server.route("POST", A + "auth/refreshToken", false, r::refresh);
        server.route("GET", A + "auth/refreshToken", true, q -> Response.json(200,
                Map.of("refreshToken", server.issueTokens(q.userId)[1])));
        server.route("GET", A + "driver/identity", true, r::identity);
        server.route("PUT", B + "driver/email", true, r::changeMail);
        server.route("POST", B + "driver/changepassword", true, r::changePassword);
        server.route("PUT", B + "driver/acceptPushData", true, q -> r.edit(q, a -> a.acceptPushData =
                q.json(JsonObject.class).get("acceptPushData").getAsBoolean() ? "ACCEPT" : "DENY"));
        server.route("POST", B + "driver/notification", true, q -> r.edit(q, a -> a.notificationId =
                q.json(JsonObject.class).get("notificationId").getAsString()));
        server.route("GET", B + "customer/cgu", false, r::cgu);
        server.route("GET", B + "customer/valid/([^/]+)", false, q -> status(r.customer(q.group(1)) != null, 0));
        server.route("POST", B + "customer/([^/]+)/validate/code", false, r::code);
        server.route("GET", B + "customer/([^/]+)/logo", false, r::logo);
        server.route("GET", B + "customer/apikey", true, r::apiKey);
        server.route("GET", B + "app/([^/]+)/versions", false, q -> r.reply(r.data.getAsJsonObject("versions")));
        server.route("GET", S + "driver/groups", true, r::groups);
        server.route("GET", S + "trips/export", true, q -> r.edit(q, a -> a.exports++));
        server.route("GET", A + "driver/rankstatus/(true|false)", true, q -> r.edit(q, a ->
                a.notRanked = !Boolean.parseBoolean(q.group(1))));
    }

    private interface Edit {
        void apply(Account account);
    }

    private static Response status(boolean status, int errorCode) {
        return Response.json(200, Map.of("status", status, "errorCode", errorCode));
    }

    private synchronized Response reply(Object value) {
        return Response.json(200, value);
    }

    private synchronized Response edit(Request q, Edit edit) {
        Account account = accounts.get(q.userId);
        if (account == null) {
            return Response.status(404);
        }
        edit.apply(account);
        return status(true, 0);
    }

    private JsonObject customer(String name) {
        for (var c : data.getAsJsonArray("customers")) {
            if (c.getAsJsonObject().get("name").getAsString().equals(name)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** 401 for an API key that the server does not accept; 1 for an e-mail already used. */
    private synchronized Response signin(Request q) {
        Account a = q.json(Account.class);
        if (a.companyId == null || !server.apiKeys.contains(a.companyId)) {
            return Response.json(401, Map.of("errorKey", "unknown_company"));
        }
        if (a.username == null || a.username.isBlank() || a.password == null || a.password.isEmpty()) {
            return Response.json(400, Map.of("errorKey", "missing_credentials"));
        }
        if (accounts.containsKey(a.username)) {
            return status(false, 1);
        }
        for (var c : data.getAsJsonArray("customers")) {
            JsonObject customer = c.getAsJsonObject();
            if (customer.has("logo") && a.companyId.equals(customer.get("apiKey").getAsString())) {
                a.clientData = a.clientData == null ? new HashMap<>() : a.clientData;
                a.clientData.put("logourl", server.url() + "/backend.example/v2/customer/" + customer.get("name").getAsString() + "/logo");
            }
        }
        a.groups = new ArrayList<>();
        for (var g : data.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("joinedAtSignUp").getAsBoolean()) {
                a.groups.add(g.getAsJsonObject().get("label").getAsString());
            }
        }
        accounts.put(a.username, a);
        return status(true, 0);
    }

    private synchronized Response login(Request q) {
        Account sent = q.json(Account.class);
        Account a = accounts.get(sent.username);
        if (a == null || !a.password.equals(sent.password)) {
            return Response.json(401, Map.of("errorKey", "invalid_credentials"));
        }
        Map<String, Object> body = identityOf(a);
        String[] tokens = server.issueTokens(a.username);
        body.put("token", tokens[0]);
        body.put("refreshToken", tokens[1]);
        return Response.json(200, body);
    }

    private synchronized Response refresh(Request q) {
        String user = server.userOfRefreshToken(q.header("MelneBex-User-RefreshToken"));
        if (user == null || !accounts.containsKey(user)) {
            return Response.json(401, Map.of("errorKey", "invalid_refresh_token"));
        }
        String[] tokens = server.issueTokens(user);
        return Response.json(200, Map.of("token", tokens[0], "refreshToken", tokens[1]));
    }

    private static Map<String, Object> identityOf(Account a) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userId", a.username);
        body.put("email", a.username);
        body.put("acceptPushData", a.acceptPushData);
        body.put("notRanked", a.notRanked);
        body.put("clientData", a.clientData);
        body.put("firstName", a.firstname);
        body.put("lastName", a.lastname);
        return body;
    }

    private synchronized Response identity(Request q) {
        Account a = accounts.get(q.userId);
        return a == null ? Response.status(404) : Response.json(200, identityOf(a));
    }

    /** 409 for an e-mail that another account uses; the account and its tokens move to the new one. */
    private synchronized Response changeMail(Request q) {
        String email = q.json(JsonObject.class).get("email").getAsString();
        Account a = accounts.get(q.userId);
        if (a == null) {
            return Response.status(404);
        }
        if (accounts.containsKey(email) && !email.equals(q.userId)) {
            return Response.json(409, Map.of("errorKey", "email_already_used"));
        }
        accounts.put(email, accounts.remove(q.userId));
        a.username = email;
        server.renameUser(q.userId, email);
        String[] tokens = server.issueTokens(email);
        return Response.json(200, Map.of("token", tokens[0], "refreshToken", tokens[1]));
    }

    private synchronized Response changePassword(Request q) {
        JsonObject body = q.json(JsonObject.class);
        Account a = accounts.get(q.userId);
        if (a == null || !a.password.equals(body.get("oldPassword").getAsString())) {
            return status(false, 1);
        }
        a.password = body.get("password").getAsString();
        return status(true, 0);
    }

    /** 401 for an API key that the server does not accept. */
    private Response cgu(Request q) {
        if (!server.apiKeys.contains(String.valueOf(q.header("MelneBex-API-Key")))) {
            return Response.json(401, Map.of("errorKey", "unknown_api_key"));
        }
        JsonObject cgu = data.getAsJsonObject("cgu");
        boolean uptodate = Integer.parseInt(q.query.getOrDefault("version", "0")) >= cgu.get("version").getAsInt();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uptodate", uptodate);
        body.put("version", cgu.get("version").getAsInt());
        body.put("content", uptodate ? null : cgu.get("content").getAsString());
        return Response.json(200, body);
    }

    /** 404 for an unknown customer or code. */
    private Response code(Request q) {
        JsonObject customer = customer(q.group(1));
        String code = q.json(JsonObject.class).get("code").getAsString();
        if (customer == null || !customer.getAsJsonObject("codes").has(code)) {
            return Response.json(404, Map.of("errorKey", "unknown_code"));
        }
        return Response.json(200, Map.of("teamName", customer.getAsJsonObject("codes").get(code).getAsString()));
    }

    /** The customer's logo (a PNG of stubs/data); 404 for a customer without one. */
    private Response logo(Request q) throws IOException {
        JsonObject customer = customer(q.group(1));
        if (customer == null || !customer.has("logo")) {
            return Response.status(404);
        }
        return Response.file("image/png", Files.readAllBytes(Paths.get("stubs", "data", customer.get("logo").getAsString())));
    }

    /** The API key that the account signed up with. */
    private synchronized Response apiKey(Request q) {
        Account a = accounts.get(q.userId);
        return a == null ? Response.status(404) : Response.json(200, Map.of("apiKey", a.companyId));
    }

    private synchronized Response groups(Request q) {
        Account a = accounts.get(q.userId);
        if (a == null) {
            return Response.status(404);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (var g : data.getAsJsonArray("groups")) {
            String label = g.getAsJsonObject().get("label").getAsString();
            groups.add(Map.of("groupLabel", label, "inGroup", a.groups.contains(label)));
        }
        return Response.json(200, groups);
    }
}
