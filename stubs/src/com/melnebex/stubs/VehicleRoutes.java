package com.melnebex.stubs;

/** STAND-IN part: the vehicle and vehicle-picker routes of StandInServer. */
final class VehicleRoutes {

    private VehicleRoutes() {
    }

    static void register(StandInServer server) {
    }
}
