package com.melnebex.model.enums;

import com.melnebex.drivekit.databaseutils.entity.TransportationMode;

/** The app's side of a trip's transportation mode (the SDK's TransportationMode value). */
public enum TransportationModeType {
    UNKNOWN, CAR, MOTO, TRUCK, BUS, TRAIN, BOAT, BIKE, FLIGHT, SKIING, ON_FOOT, IDLE, OTHER;

    public static TransportationModeType getEnum(int value) {
        return valueOf(TransportationMode.Companion.getEnum(value).name());
    }

    public boolean isAlternativeMode() {
        return TransportationMode.valueOf(name()).isAlternative();
    }

    /** No notification type of this app is an alternative mode's own: such trips get the scored one. */
    public static NotificationType getAlternativeTripNotificationType(int value) {
        return null;
    }
}
