package com.melnebex.utils;

import android.content.Context;

/** How the driver's insurance is priced, from the client data's "pricingType" (kilometre when absent). */
public enum PricingType {
    MINUTE, KILOMETER, DAY;

    public static PricingType getPricingType(Context context) {
        String pricingType = AppPreferencesUtils.getInstance(context).getPricingTypePref();
        for (PricingType type : values()) {
            if (type.name().equalsIgnoreCase(pricingType)) {
                return type;
            }
        }
        return KILOMETER;
    }
}
