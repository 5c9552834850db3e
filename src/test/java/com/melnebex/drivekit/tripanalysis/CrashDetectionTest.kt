/*
 * Drives a trip with crash detection and its feedback alert on, feeds motion readings through
 * Robolectric's shadow sensor manager, runs the alert service as Android would, and checks that
 * the trip listener got exactly one crash, with status CONFIRMED. Readings go to the SensorManager
 * that SensorDispatcher holds, read by reflection, because only the listeners registered on it
 * receive them. The helpers run in order: driveWithCrashDetection, then the sensor peak, then
 * runAlert.
 */
package com.melnebex.drivekit.tripanalysis

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashFeedbackConfig
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashFeedbackNotification
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionEvent
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashStatus
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackService
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorDispatcher
import com.melnebex.testutil.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** Crash detection during a trip, with the device's motion sensors fed through Robolectric. */
@RunWith(RobolectricTestRunner::class)
class CrashDetectionTest {

    companion object {
        /**
         * Each of these types is given a sensor if the device lacks one, so the detection finds
         * all four.
         */
        val SENSORS = listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR)

        /** The sensor manager that SensorDispatcher holds (made with the first test's context). */
        fun sensors(): SensorManager = SensorDispatcher::class.java.getDeclaredField("sensorManager")
            .apply { isAccessible = true }.get(null) as SensorManager

        /**
         * getDefaultSensor returns null for a type with no sensor, so each type is added before
         * any event is sent.
         */
        fun send(type: Int, vararg values: Float) = shadowOf(sensors())
            .sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors().getDefaultSensor(type), values).build())

        /** A phone with the motion sensors, crash detection and its alert on, in a running trip. */
        fun driveWithCrashDetection(listener: TripListener) {
            TripTests.login(listener)
            val app = RuntimeEnvironment.getApplication()
            // A set, so the loop runs once when the application's manager and the dispatcher's
            // manager are the same object.
            for (manager in setOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager, sensors())) {
                SENSORS.filter { manager.getDefaultSensor(it) == null }
                    .forEach { shadowOf(manager).addSensor(ShadowSensor.newInstance(it)) }
            }
            DriveKitTripAnalysis.enableCrashFeedback(DKCrashFeedbackConfig(DKCrashFeedbackNotification(
                android.R.drawable.ic_dialog_alert, channelName = "Crash", notificationId = 7, title = "Crash?",
                message = "Are you all right?", activity = Activity::class.java)))
            TripTests.startTrip()
            // Sensor readings are sent only once the manager has reached Stopped after the trip
            // start.
            StandIn.await { CrashDetectionManager.state == CrashDetectionEvent.Stopped }
            send(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, 0f, 1f)
            // Five fixes with 50.0, for seconds 0 to 4, before the peak.
            for (second in 0..4) {
                TripTests.fix(second, 50.0)
            }
        }

        /** The alert that the crash answer asks Android to show, run as Android would. */
        fun runAlert() {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // peek doesn't consume the intent, so the wait can poll until the alert service is
            // requested, and nextStartedService then takes its intent.
            StandIn.await { app.peekNextStartedService()?.component?.className == CrashFeedbackService::class.java.name }
            Robolectric.buildService(CrashFeedbackService::class.java, app.nextStartedService).create().startCommand(0, 1)
        }
    }

    @Test
    fun aSensorPeakDuringATripIsDetectedPostedAndReportedToTheTripListener() {
        val listener = RecordingTripListener()
        driveWithCrashDetection(listener)
        // 6 g for 100 ms, then the car stops
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f)
        // 60 m/s² on x is about 6 g, since 60 / 9.81 ≈ 6.1.
        send(Sensor.TYPE_LINEAR_ACCELERATION, 60f, 0f, 0f)
        send(Sensor.TYPE_ACCELEROMETER, 60f, 0f, 9.81f)
        // The 100 ms wait gives the peak its length before the readings drop back.
        Thread.sleep(100)
        send(Sensor.TYPE_LINEAR_ACCELERATION, 0f, 0f, 0f)
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f)
        for (second in 5..8) {
            TripTests.fix(second, 0.0)
        }
        // the data of the 20 s after the peak goes with it
        Thread.sleep(20_500)
        runAlert()
        assertEquals(CrashStatus.CONFIRMED, listener.crashes.single().status)
    }
}
