/*
 * Checks how DeviceUsageMonitor's screen activity score follows the shadowed power manager, the
 * keyguard lock and the camera availability callbacks in a Robolectric application. The test
 * changes each system state and then reads the score, so each assertion holds only if the score
 * reflects the state at the moment getScreenActivityScore is called.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import org.robolectric.RuntimeEnvironment
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.testutil.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceUsageMonitorTest {

    @Test
    fun screenScoreFollowsTheScreenTheLockAndTheCameras() {
        StandIn.server()
        val context = RuntimeEnvironment.getApplication()
        DriveKit.initialize(context)
        val monitor = DeviceUsageMonitor()
        val keyguard = shadowOf(context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
        val power = shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager)

        // With the screen not interactive the score is 0, before any lock or camera state is set.
        power.setIsInteractive(false)
        assertEquals(0.0, monitor.getScreenActivityScore(), 0.0)
        power.setIsInteractive(true)
        keyguard.setKeyguardLocked(false)
        assertEquals(100.0, monitor.getScreenActivityScore(), 0.0)
        keyguard.setKeyguardLocked(true)
        // An interactive but locked screen scores 50, half of the 100 given when it is unlocked.
        assertEquals(50.0, monitor.getScreenActivityScore(), 0.0)
        // A camera becoming unavailable, which Android reports when a client opens it, lifts a
        // locked screen back to 100, and reporting it available again returns the score to 50.
        monitor.onCameraUnavailable("0")
        assertEquals(100.0, monitor.getScreenActivityScore(), 0.0)
        monitor.onCameraAvailable("0")
        assertEquals(50.0, monitor.getScreenActivityScore(), 0.0)
    }
}
