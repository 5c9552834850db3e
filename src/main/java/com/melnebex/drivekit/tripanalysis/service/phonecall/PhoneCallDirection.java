/*
 * Phone call directions; getAll builds a new array of both constants on every call.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall;

public enum PhoneCallDirection {

    // incoming phone call
    INCOMING,
    UNKNOWN;

    public static final PhoneCallDirection[] getAll() {
        return
            new PhoneCallDirection[] {INCOMING, UNKNOWN};
    };

}
