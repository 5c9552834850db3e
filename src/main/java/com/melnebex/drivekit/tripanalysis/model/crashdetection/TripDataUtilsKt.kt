/*
 * Helpers for recorded trips: mapping samples to a rounded Route, statistics, conversions to
 * Short, and checks on battery optimization and returned scores.
 */
package com.melnebex.drivekit.tripanalysis.model.crashdetection

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.Route
import com.melnebex.drivekit.tripanalysis.service.recorder.RecordedData
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Dates, speeds and accuracies keep 2 decimals, coordinates keep 6, altitudes and screen lock
 * values keep 1, and bearings keep 3; the remaining series and route pass through unchanged.
 */
internal fun RecordedData.toRoute(route: Route?): Route {
    return Route(
        roundAllToDecimals(this.dates, 2),
        roundAllToDecimals(this.speeds, 2),
        roundAllToDecimals(this.longitudes, 6),
        roundAllToDecimals(this.latitudes, 6),
        roundAllToDecimals(this.altitudes, 1),
        roundAllToDecimals(this.accuracies, 2),
        roundAllToDecimals(this.bearings, 3),
        roundAllToDecimals(this.screenLockedValues, 1),
        this.activityValues,
        this.rolls,
        this.pitches,
        this.yaws,
        this.gyroscopeNormVars,
        route
    )
}

/**
 * HALF_EVEN rounds the exact binary value, so 2.5 with 0 decimals gives 2.0.
 */
internal fun roundToDecimals(number: Double, decimals: Int): Double =
    BigDecimal(number).setScale(decimals, RoundingMode.HALF_EVEN).toDouble()

/**
 * Divides by the count, not count minus one; an empty list gives 0.0. For [1, 3] the mean is 2,
 * giving sqrt(2/2) = 1.0.
 */
internal fun standardDeviation(values: List<Float>): Double {
    var standardDeviation = 0.0

    if (values.isNotEmpty()) {
        val average = values.average()
        values.forEach {
            standardDeviation += (it - average).pow(2)
        }
        standardDeviation = sqrt(standardDeviation / values.size)
    }

    return standardDeviation
}

internal fun roundAllToDecimals(values: List<Double>, decimals: Int) =
    values.map { roundToDecimals(it, decimals) }

internal fun Float.toDegreesTenths(): Short {
    // Radians times 10 become tenths of a degree, so 0.1 gives 57; NaN gives 0.
    return if (this.isNaN()) 0 else Math.toDegrees(this * 10.0).roundToInt().toShort()
}

internal fun Float.toClampedShort(): Short = this.coerceAtMost(32000.0f).toInt().toShort()

/**
 * Always true below API S. Otherwise it is false without a context and true if
 * ActivityNotFoundException is thrown.
 */
internal fun isBatteryOptimizationDisabled(): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || try {
        val context = DriveKit.applicationContext
        context?.let {
            val powerManager = it.getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isIgnoringBatteryOptimizations(it.packageName)
        } ?: false
    } catch (e: ActivityNotFoundException) {
        true
    }
}

/**
 * A safety result is required, with safetyScore at most 10; ecoDriving may be absent, and if
 * present its score must be at most 10.
 */
internal fun isScoreValid(tripPostGenericResponse: PostGenericResponse) =
    (tripPostGenericResponse.safety != null && tripPostGenericResponse.safety!!.safetyScore <= 10.0)
            && (tripPostGenericResponse.ecoDriving == null || tripPostGenericResponse.ecoDriving!!.score <= 10.0)
