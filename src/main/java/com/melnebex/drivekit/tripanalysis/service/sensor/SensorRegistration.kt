/*
 * Pairs a SensorDataListener with the Timer that runs its polling.
 */
package com.melnebex.drivekit.tripanalysis.service.sensor

import java.util.Timer

class SensorRegistration(val listener: SensorDataListener) {
    internal var timer: Timer? = null
}
