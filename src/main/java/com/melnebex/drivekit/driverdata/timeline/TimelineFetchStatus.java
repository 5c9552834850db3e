package com.melnebex.drivekit.driverdata.timeline;

/**
 * Outcome of a timeline fetch; NO_TIMELINE is reported apart from FAILED.
 */
public enum TimelineFetchStatus {

    /**
     * Successfully fetched data
     */
    SUCCEED,
    /**
     * Error during fetch
     */
    FAILED,
    /**
     * There is zero timeline to fetch
     */
    NO_TIMELINE
}
