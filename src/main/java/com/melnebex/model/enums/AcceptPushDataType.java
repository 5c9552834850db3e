package com.melnebex.model.enums;

/** The driver's answer about push data, sent by name. */
public enum AcceptPushDataType {
    UNKNOWN, ACCEPT, DENY
}
