/*
 * Drives a trip with crash detection on, stops the car, simulates a crash and checks the feedback
 * alert three ways: answered during the countdown, left to time out, and answered for a crash id
 * the server lacks. The listener fields collect what the alert reports across the whole test, so
 * later phases still hold the earlier phases' entries.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.tripanalysis.entity.Movements
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus
import com.melnebex.drivekit.tripanalysis.receiver.CrashSimulatorReceiver
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.DKCrashFeedbackListener
import com.melnebex.stubs.CrashRoutes
import com.melnebex.testutil.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The crash alert: its countdown, the user's answer and the answer sent when none comes. */
@RunWith(RobolectricTestRunner::class)
class CrashFeedbackTest {

    /**
     * Current step of each progress callback, in arrival order; two entries mean the countdown
     * ticked at least twice before the answer.
     */
    private val steps = mutableListOf<Int>()
    /**
     * Counts timeoutReached calls; the timeout phase expects exactly one.
     */
    private var timeouts = 0

    /** A 6 g crash, sent by the crash simulator, and its alert, once the car has stopped. */
    private fun crashAlert() {
        val g6 = listOf<Short>(6000)
        val zero = listOf<Short>(0)
        CrashSimulatorReceiver.sendCrashData(System.currentTimeMillis(), Movements(zero, g6, zero, zero, zero, zero, zero, zero, zero))
        CrashDetectionTest.runAlert()
    }

    @Test
    fun theAlertCountsDownSendsTheAnswerAndOnTimeoutSendsNoFeedbackOnce() {
        val listener = RecordingTripListener()
        CrashDetectionTest.driveWithCrashDetection(listener)
        DriveKitTripAnalysis.setCrashFeedbackListener(object : DKCrashFeedbackListener {
            override fun onProgress(currentStep: Int, totalStep: Int) { steps += currentStep }
            override fun timeoutReached() { timeouts++ }
        })
        // Four fixes at 0 km/h, seconds 5 to 8, so the car is stopped before the crash arrives.
        for (second in 5..8) {
            TripTests.fix(second, 0.0)
        }
        crashAlert()
        StandIn.await { steps.size >= 2 }
        var status: CrashFeedbackStatus? = null
        DriveKitTripAnalysis.sendUserFeedback(CrashFeedbackType.CRASH_CONFIRMED, CrashFeedbackSeverity.MINOR) { status = it }
        // Waiting for isFeedbackActive to fall as well keeps the next crash from arriving while
        // this alert is still open.
        StandIn.await { status != null && !CrashFeedbackManager.isFeedbackActive }
        assertEquals(CrashFeedbackStatus.SUCCESS, status)
        assertEquals(listOf(CrashFeedbackType.CRASH_CONFIRMED), listener.feedbacks)

        // A one-second timer, so the second alert runs out without an answer.
        DriveKitTripAnalysis.setCrashFeedbackTimer(1)
        crashAlert()
        // The listener's second crash is the one this phase's feedback is filed under.
        val sent = { CrashRoutes.feedbacksOf(StandIn.server(), listener.crashes[1].crashId) }
        // the countdown ends, and the server's answer is slow to come (the main looper stands still)
        repeat(1000) { if (sent().isEmpty()) Thread.sleep(10) }
        // Waits after the first entry appears so that any second send lands before the list is
        // checked to hold exactly one.
        Thread.sleep(2500)
        StandIn.await { timeouts == 1 && !CrashFeedbackManager.isFeedbackActive }
        assertEquals(listOf("NO_FEEDBACK/NONE"), sent())

        // an answer about a crash that the server doesn't know
        CrashFeedbackManager.crashInfo = listener.crashes[0].copy(crashId = "unknown")
        status = null
        DriveKitTripAnalysis.sendUserFeedback(CrashFeedbackType.NO_CRASH, CrashFeedbackSeverity.NONE) { status = it }
        StandIn.await { status != null }
        assertEquals(CrashFeedbackStatus.CRASH_NOT_FOUND, status)
    }
}
