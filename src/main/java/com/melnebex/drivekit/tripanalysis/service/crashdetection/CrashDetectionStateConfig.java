/*
 * Holds a shared singleton instance and a read-only Kotlin list, activeStates, containing the
 * recorder states RUNNING and STOPPING.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection;

import com.melnebex.drivekit.tripanalysis.service.recorder.State;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CrashDetectionStateConfig {
    public static final CrashDetectionStateConfig instance = new CrashDetectionStateConfig();
    public static final List<State> activeStates = CollectionsKt.listOf(State.RUNNING, State.STOPPING);
}
