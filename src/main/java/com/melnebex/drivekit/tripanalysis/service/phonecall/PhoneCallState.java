package com.melnebex.drivekit.tripanalysis.service.phonecall;

/**
 * The three call states, from no call through ringing to a call in progress.
 */
public enum PhoneCallState {

    // no phone call
    NO_CALL,
    // phone ringing
    RINGING,
    // phone call in progress
    IN_PROGRESS;

}
