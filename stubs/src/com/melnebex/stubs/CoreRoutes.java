package com.melnebex.stubs;

/** STAND-IN part: the SDK core's routes (auth, driver, access, account) of StandInServer. */
final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(StandInServer server) {
    }
}
