package com.melnebex.stubs;

import static com.melnebex.stubs.StandInServer.GSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnebex.stubs.StandInServer.Request;
import com.melnebex.stubs.StandInServer.Response;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * STAND-IN part: the vehicle and vehicle-picker routes of StandInServer. Each user's vehicles, with
 * their beacon, Bluetooth device and odometer histories, live in memory; the picker's cars and
 * trucks and the beacons the server knows come from stubs/data/vehicles.json (made-up rows).
 */
final class VehicleRoutes {

    private static final String BASE = "/v2/drivekit/driver";
    private static final String VEHICLE = BASE + "/vehicles/([^/]+)";

    /** A vehicle as the sync route sends it (field names of the SDK's VehicleSyncResponse). */
    static final class VehicleState {
        String vehicleId, name, brand, model, version, year, dqIndex, frontTireSize, rearTireSize, detectionMode;
        String status = "ENABLED";
        boolean defaultVehicle;
        int typeIndex, engineIndex, autoGearboxNumber, gearboxIndex, engineCylinderNb, driveWheels;
        double power, mass, consumption, engineDisplacement;
        Double length, width, height, ptac;
        BeaconState beaconIdentifier;
        JsonObject bluetoothDeviceIdentifier;
        Map<String, String> extraData;
        JsonObject odometer;
        transient long updated;
        transient String userId;
        transient final List<JsonObject> histories = new ArrayList<>();
        transient int nextHistoryId = 1;
    }

    static final class BeaconState {
        String proximityUuid, uniqueId;
        int major, minor;
        transient Integer batteryLevel;

        boolean sameAs(JsonObject o) {
            return proximityUuid.equalsIgnoreCase(o.get("proximityUuid").getAsString())
                    && major == o.get("major").getAsInt() && minor == o.get("minor").getAsInt();
        }
    }

    private final JsonObject data;
    private final List<BeaconState> knownBeacons = new ArrayList<>();
    private final Map<String, VehicleState> vehicles = new LinkedHashMap<>();

    private VehicleRoutes() throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs", "data", "vehicles.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement beacon : data.getAsJsonArray("beacons")) {
            knownBeacons.add(GSON.fromJson(beacon, BeaconState.class));
        }
    }

    static void register(StandInServer server) throws IOException {
        VehicleRoutes r = new VehicleRoutes();
        server.route("GET", BASE + "/vehicles", true, r::list);
        // The app server's extra-data route (see AppRoutes) writes into the same vehicles.
        server.route("PUT", "/api\\.example/v2/vehicles/([^/]+)/extraData", true, q -> r.edit(q, v -> {
            v.extraData = v.extraData == null ? new LinkedHashMap<>() : v.extraData;
            v.extraData.putAll(q.json(Map.class));
        }));
        server.route("POST", BASE + "/vehicle", true, r::create);
        server.route("POST", BASE + "/custom/vehicle", true, r::createCustom);
        server.route("PUT", BASE + "/vehicles/detectionMode", true, r::twoDetectionModes);
        server.route("PUT", VEHICLE + "/name", true, q -> r.edit(q, v -> v.name = q.json(JsonObject.class).get("name").getAsString()));
        server.route("DELETE", VEHICLE, true, q -> r.edit(q, v -> v.status = "DELETED"));
        server.route("PUT", VEHICLE + "/detectionMode", true, r::detectionMode);
        server.route("PUT", VEHICLE + "/beacon/(add|change)", true, r::setBeacon);
        server.route("DELETE", VEHICLE + "/beacon/remove", true, q -> r.edit(q, v -> v.beaconIdentifier = null));
        server.route("PUT", BASE + "/beacons/batteryLevel", true, r::batteryLevel);
        server.route("GET", BASE + "/beacons/([^/]+)", true, r::beacon);
        server.route("PUT", VEHICLE + "/bluetooth", true, r::addBluetooth);
        server.route("DELETE", VEHICLE + "/bluetooth", true, q -> r.edit(q, v -> v.bluetoothDeviceIdentifier = null));
        server.route("GET", VEHICLE + "/odometer", true, r::odometer);
        server.route("PUT", VEHICLE + "/odometer", true, r::addHistory);
        server.route("PUT", VEHICLE + "/odometer/(\\d+)", true, r::updateHistory);
        server.route("DELETE", VEHICLE + "/odometer/(\\d+)", true, r::deleteHistory);
        for (String kind : new String[] {"car", "truck"}) {
            String picker = BASE + "/" + kind + "/melnebex/";
            server.route("GET", picker + "(model|year)", true, q -> r.pick(q, kind));
            server.route("GET", picker + "version", true, q -> r.versions(q, kind));
            server.route("GET", picker + "([^/]+)", true, q -> r.characteristics(q, kind));
        }
    }

    private interface Edit {
        void apply(VehicleState vehicle) throws Exception;
    }

    /** The caller's enabled vehicle with this id, or null. */
    private VehicleState own(Request q, String vehicleId) {
        VehicleState v = vehicles.get(vehicleId);
        return v != null && q.userId.equals(v.userId) && "ENABLED".equals(v.status) ? v : null;
    }

    private synchronized Response edit(Request q, Edit edit) throws Exception {
        VehicleState v = own(q, q.group(1));
        if (v == null) {
            return Response.status(404);
        }
        edit.apply(v);
        v.updated = System.currentTimeMillis();
        return Response.status(200);
    }

    private synchronized Response list(Request q) {
        long lastUpdate = Long.parseLong(q.query.getOrDefault("lastUpdate", "0"));
        List<VehicleState> changed = new ArrayList<>();
        for (VehicleState v : vehicles.values()) {
            if (q.userId.equals(v.userId) && v.updated > lastUpdate) {
                v.odometer = odometerOf(v);
                changed.add(v);
            }
        }
        return Response.json(200, changed);
    }

    private VehicleState add(Request q, VehicleState v, String id, String name, String detectionMode) {
        v.vehicleId = id;
        v.name = name;
        v.detectionMode = detectionMode;
        v.userId = q.userId;
        v.updated = System.currentTimeMillis();
        vehicles.put(id, v);
        return v;
    }

    private synchronized Response create(Request q) {
        JsonObject body = q.json(JsonObject.class);
        String kind = "TRUCK".equals(body.get("vehicleType").getAsString()) ? "trucks" : "cars";
        JsonObject row = rows(kind, Map.of("dqIndex", body.get("dqIndex").getAsString())).stream().findFirst().orElse(null);
        if (row == null) {
            return Response.status(404);
        }
        VehicleState v = GSON.fromJson(row, VehicleState.class);
        v.defaultVehicle = body.has("liteConfig") && body.get("liteConfig").getAsBoolean();
        add(q, v, UUID.randomUUID().toString(), body.get("name").getAsString(), body.get("detectionMode").getAsString());
        return Response.json(200, Map.of("status", true, "vehicleId", v.vehicleId));
    }

    /** errorCode 1: a type or engine index the picker doesn't know, or no power or mass; 2: the id is taken. */
    private synchronized Response createCustom(Request q) {
        JsonObject body = q.json(JsonObject.class);
        VehicleState v = GSON.fromJson(body.get("characteristics"), VehicleState.class);
        String id = body.get("id").getAsString();
        boolean knownType = (v.typeIndex >= 1 && v.typeIndex <= 99) || (v.typeIndex >= 200 && v.typeIndex <= 299);
        int errorCode = vehicles.containsKey(id) ? 2
                : !knownType || v.engineIndex < 1 || v.engineIndex > 5 || v.power <= 0 || v.mass <= 0 ? 1 : 0;
        if (errorCode == 0) {
            add(q, v, id, body.get("name").getAsString(), "DISABLED");
        }
        return Response.json(200, Map.of("status", errorCode == 0, "errorCode", errorCode));
    }

    /** At most one vehicle of a user detects trips by GPS: 409 when another one already does. */
    private synchronized Response detectionMode(Request q) throws Exception {
        String mode = q.json(JsonObject.class).get("detectionMode").getAsString();
        boolean gpsTaken = "GPS".equals(mode) && vehicles.values().stream().anyMatch(o -> q.userId.equals(o.userId)
                && "ENABLED".equals(o.status) && "GPS".equals(o.detectionMode) && !o.vehicleId.equals(q.group(1)));
        return gpsTaken ? Response.status(409) : edit(q, v -> v.detectionMode = mode);
    }

    private synchronized Response twoDetectionModes(Request q) {
        JsonObject body = q.json(JsonObject.class);
        VehicleState first = own(q, body.get("vehicleId1").getAsString());
        VehicleState second = own(q, body.get("vehicleId2").getAsString());
        if (first == null || second == null) {
            return Response.status(404);
        }
        first.detectionMode = body.get("detectionMode1").getAsString();
        second.detectionMode = body.get("detectionMode2").getAsString();
        first.updated = second.updated = System.currentTimeMillis();
        return Response.status(200);
    }

    /**
     * add: 409 when any other vehicle holds the beacon. change: the beacon moves from the user's
     * other vehicles; 409 when another user's vehicle holds it.
     */
    private synchronized Response setBeacon(Request q) throws Exception {
        if (own(q, q.group(1)) == null) {
            return Response.status(404);
        }
        JsonObject body = q.json(JsonObject.class);
        boolean change = "change".equals(q.group(2));
        for (VehicleState o : vehicles.values()) {
            if (o.beaconIdentifier != null && o.beaconIdentifier.sameAs(body) && !o.vehicleId.equals(q.group(1))
                    && "ENABLED".equals(o.status)) {
                if (!change || !q.userId.equals(o.userId)) {
                    return Response.status(409);
                }
                o.beaconIdentifier = null;
                o.updated = System.currentTimeMillis();
            }
        }
        return edit(q, v -> {
            v.beaconIdentifier = GSON.fromJson(body, BeaconState.class);
            v.beaconIdentifier.uniqueId = body.has("code") ? body.get("code").getAsString() : null;
        });
    }

    /** 404: a beacon the server doesn't know; 403: none of the user's vehicles holds it. */
    private synchronized Response batteryLevel(Request q) {
        JsonObject body = q.json(JsonObject.class);
        BeaconState known = knownBeacons.stream().filter(b -> b.sameAs(body)).findFirst().orElse(null);
        if (known == null) {
            return Response.status(404);
        }
        boolean held = vehicles.values().stream().anyMatch(v -> q.userId.equals(v.userId) && "ENABLED".equals(v.status)
                && v.beaconIdentifier != null && v.beaconIdentifier.sameAs(body));
        if (!held) {
            return Response.status(403);
        }
        known.batteryLevel = body.get("batteryLevel").getAsInt();
        return Response.status(200);
    }

    private synchronized Response beacon(Request q) {
        return knownBeacons.stream().filter(b -> b.uniqueId.equals(q.group(1))).findFirst()
                .map(b -> Response.json(200, b)).orElse(Response.status(404));
    }

    /** 409 when another vehicle holds the device. */
    private synchronized Response addBluetooth(Request q) throws Exception {
        if (own(q, q.group(1)) == null) {
            return Response.status(404);
        }
        JsonObject body = q.json(JsonObject.class);
        String mac = body.get("macAddress").getAsString();
        boolean taken = vehicles.values().stream().anyMatch(o -> "ENABLED".equals(o.status)
                && o.bluetoothDeviceIdentifier != null && !o.vehicleId.equals(q.group(1))
                && mac.equalsIgnoreCase(o.bluetoothDeviceIdentifier.get("macAddress").getAsString()));
        return taken ? Response.status(409) : edit(q, v -> v.bluetoothDeviceIdentifier = body);
    }

    /** The odometer: the distance of the latest history entry, all of it declared (the stand-in analyses no trips). */
    private static JsonObject odometerOf(VehicleState v) {
        JsonObject odometer = new JsonObject();
        JsonObject last = v.histories.isEmpty() ? null : v.histories.get(v.histories.size() - 1);
        double distance = last == null ? 0 : last.get("distance").getAsDouble();
        for (String field : new String[] {"distance", "realDistance", "offsetDistance"}) {
            odometer.addProperty(field, distance);
        }
        if (last != null) {
            odometer.add("updateDate", last.get("updateDate"));
        }
        JsonArray histories = new JsonArray();
        v.histories.forEach(histories::add);
        odometer.add("histories", histories);
        return odometer;
    }

    private synchronized Response odometer(Request q) {
        VehicleState v = own(q, q.group(1));
        return v == null ? Response.status(404) : Response.json(200, odometerOf(v));
    }

    private static JsonObject history(int historyId, double distance) {
        JsonObject history = new JsonObject();
        history.addProperty("historyId", historyId);
        for (String field : new String[] {"distance", "realDistance", "offsetDistance"}) {
            history.addProperty(field, distance);
        }
        history.add("updateDate", GSON.toJsonTree(new Date()));
        return history;
    }

    private static double distanceAt(VehicleState v, int index, double outside) {
        return index < 0 || index >= v.histories.size() ? outside : v.histories.get(index).get("distance").getAsDouble();
    }

    private static Response badDistance() {
        return Response.json(422, Map.of("errorKey", "odometer_bad_distance"));
    }

    private static int historyIndex(VehicleState v, String historyId) {
        for (int i = 0; i < v.histories.size(); i++) {
            if (v.histories.get(i).get("historyId").getAsString().equals(historyId)) {
                return i;
            }
        }
        return -1;
    }

    /** 422 when the distance is negative or below the latest one: an odometer doesn't go back. */
    private synchronized Response addHistory(Request q) {
        VehicleState v = own(q, q.group(1));
        if (v == null) {
            return Response.status(404);
        }
        double distance = q.json(JsonObject.class).get("distance").getAsDouble();
        if (distance < 0 || distance < distanceAt(v, v.histories.size() - 1, 0)) {
            return badDistance();
        }
        v.histories.add(history(v.nextHistoryId++, distance));
        v.updated = System.currentTimeMillis();
        return Response.json(200, odometerOf(v));
    }

    private interface HistoryEdit {
        /** Changes the vehicle's history entry at index, or answers why not. */
        Response apply(VehicleState vehicle, int index);
    }

    /** 404 for an unknown vehicle, 422 odometer_history_not_found for an unknown history entry. */
    private synchronized Response editHistory(Request q, HistoryEdit edit) {
        VehicleState v = own(q, q.group(1));
        if (v == null) {
            return Response.status(404);
        }
        int index = historyIndex(v, q.group(2));
        if (index < 0) {
            return Response.json(422, Map.of("errorKey", "odometer_history_not_found"));
        }
        Response refused = edit.apply(v, index);
        if (refused != null) {
            return refused;
        }
        v.updated = System.currentTimeMillis();
        return Response.json(200, odometerOf(v));
    }

    /** 422 when the distance leaves the order of its neighbours. */
    private Response updateHistory(Request q) {
        double distance = q.json(JsonObject.class).get("distance").getAsDouble();
        return editHistory(q, (v, index) -> {
            if (distance < Math.max(0, distanceAt(v, index - 1, 0)) || distance > distanceAt(v, index + 1, Double.MAX_VALUE)) {
                return badDistance();
            }
            v.histories.set(index, history(Integer.parseInt(q.group(2)), distance));
            return null;
        });
    }

    /** 403 for the vehicle's only history entry. */
    private Response deleteHistory(Request q) {
        return editHistory(q, (v, index) -> {
            if (v.histories.size() == 1) {
                return Response.json(403, Map.of("errorKey", "last_odometer_history"));
            }
            v.histories.remove(index);
            return null;
        });
    }

    /** The rows of "cars" or "trucks" whose fields equal the given values. */
    private List<JsonObject> rows(String kind, Map<String, String> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            JsonObject row = element.getAsJsonObject();
            if (filter.entrySet().stream().allMatch(f -> row.has(f.getKey())
                    && Objects.equals(row.get(f.getKey()).getAsString(), f.getValue()))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private Response pick(Request q, String kind) {
        String field = q.group(1);
        return Response.json(200, rows(kind + "s", q.query).stream().map(row -> row.get(field).getAsString())
                .collect(Collectors.toCollection(LinkedHashSet::new)));
    }

    private Response versions(Request q, String kind) {
        List<JsonObject> rows = rows(kind + "s", q.query);
        return Response.json(200, Map.of(
                "versions", rows.stream().map(row -> row.get("version").getAsString()).collect(Collectors.toList()),
                "dqIndexes", rows.stream().map(row -> row.get("dqIndex").getAsString()).collect(Collectors.toList())));
    }

    /** A car's characteristics carry the "car" prefix on the fields that the SDK reads so. */
    private Response characteristics(Request q, String kind) {
        JsonObject row = rows(kind + "s", Map.of("dqIndex", q.group(1))).stream().findFirst().orElse(null);
        if (row == null) {
            return Response.status(404);
        }
        JsonObject answer = row.deepCopy();
        if (kind.equals("car")) {
            for (String field : new String[] {"typeIndex", "engineIndex", "power", "mass", "gearboxIndex", "consumption", "autoGearboxNumber"}) {
                answer.add("car" + Character.toUpperCase(field.charAt(0)) + field.substring(1), answer.remove(field));
            }
        }
        return Response.json(200, answer);
    }
}
