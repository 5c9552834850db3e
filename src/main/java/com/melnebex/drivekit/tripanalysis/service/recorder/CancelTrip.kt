package com.melnebex.drivekit.tripanalysis.service.recorder

/**
 * Value of different state that triggers the cancellation of the given trip
 */
enum class CancelTrip {
    /**
     * User has triggered the cancellation
     */
    USER,
    /**
     * Cancel trip because high speed was detected during of before the trip start
     */
    HIGHSPEED,
    /**
     * Cancel trip because no speed were registered before the trip end
     */
    NO_SPEED,
    /**
     * Cancel trip because no beacon was registered before the trip end
     */
    NO_BEACON,
    /**
     * Cancel trip because no bluetooth device was connected
     */
    NO_BLUETOOTH_DEVICE,
    /**
     * Cancel trip because the configuration is not valid
     */
    MISSING_CONFIGURATION,
    /**
     * Cancel trip because no GPS data was detected
     */
    NO_GPS_DATA,
    /**
     * Cancel trip because the reset method was called
     */
    RESET,
    /**
     * Cancel trip because no beacon ws detected before a specific delay after speed detected.
     */
    BEACON_NO_SPEED,
    /**
     * Cancel trip that the user stopped by hand
     */
    MANUAL,
    /**
     * Cancel trip because another device records the same trip
     */
    SAME_DEVICE,
    /**
     * Cancel trip because a sensor failed
     */
    SENSOR_ERROR,
    /**
     * Cancel trip because the sensors gave unusable values
     */
    BAD_SENSOR_VALUES
}
