package com.melnebex.drivekit.vehicle.ui.picker.viewmodel

/**
 * How much of a vehicle's category the vehicle picker asks for (BuildConfig.CATEGORY_CONFIG_TYPE).
 */
enum class CategoryConfigType {
    LITE_CONFIG_ONLY
}
