package com.melnebex.model.enums;

/** What a logbook screen shows: professional or personal trips, the synthesis, all trips, the reports by duration or by price. */
public enum LogbookViewType {
    LOGBOOK_PRO_TYPE(0), LOGBOOK_PERSO_TYPE(1), LOGBOOK_SYNTHESIS_TYPE(2), LOGBOOK_DEFAULT_TYPE(3),
    LOGBOOK_SYNTHESIS_DURATION_TYPE(4), LOGBOOK_SYNTHESIS_PRICING_TYPE(5);

    public final int value;

    LogbookViewType(int value) {
        this.value = value;
    }

    /** The type of a value, or null. */
    public static LogbookViewType getEnum(int value) {
        for (LogbookViewType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
