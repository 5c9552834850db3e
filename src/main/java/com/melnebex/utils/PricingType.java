package com.melnebex.utils;

import android.content.Context;

/** How the driver's insurance is priced (client data "pricingType"): by the minute, the km or the day. */
public enum PricingType {
    MINUTE, KILOMETER, DAY;

    /** The stored pricing, KILOMETER when none or unknown. */
    public static PricingType getPricingType(Context context) {
        String stored = AppPreferencesUtils.getInstance(context).getPricingTypePref();
        for (PricingType type : values()) {
            if (type.name().equalsIgnoreCase(stored)) {
                return type;
            }
        }
        return KILOMETER;
    }
}
