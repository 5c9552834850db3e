/*
 * Scores how actively the phone is being used. A device that is not interactive scores 0.
 * Otherwise the score is 100 when the keyguard is unlocked or any camera is in use, and 50 when
 * the keyguard is locked and no camera is in use. Camera use comes from this class acting as a
 * camera availability callback that keeps, per camera id, whether that camera is unavailable.
 * getScreenActivityScore hands off to getKeyguardActivityScore as soon as it finds a display that
 * is on.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.app.KeyguardManager
import android.content.Context
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.os.PowerManager
import android.view.Display
import com.melnebex.drivekit.core.DriveKit

internal class DeviceUsageMonitor : CameraManager.AvailabilityCallback() {

    /**
     * Maps each camera id to true while that camera is unavailable and to false once it is
     * available again. An id appears only after a callback for it has fired.
     */
    internal val cameraStates = mutableMapOf<String, Boolean>()
    /**
     * This is evaluated at construction, so the DriveKit application context must already be set
     * or construction throws.
     */
    internal val cameraManager: CameraManager? =
        DriveKit.applicationContext!!.getSystemService(Context.CAMERA_SERVICE) as CameraManager?

    fun getKeyguardActivityScore(): Double {
        val keyguardManager: KeyguardManager? =
            DriveKit.applicationContext!!.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        return if (keyguardManager == null) {
            // Without a keyguard service, only camera activity can raise the score above the
            // baseline of 50.
            if (cameraStates.containsValue(true)) {
                100.0
            } else {
                50.0
            }
        } else {
            // Example: a locked screen with one camera id mapped to true still scores 100, while a
            // locked screen with every camera false scores 50.
            if (!keyguardManager.isKeyguardLocked || cameraStates.containsValue(true)) {
                100.0
            } else {
                50.0
            }
        }
    }

    fun getScreenActivityScore(): Double {
        val powerManager: PowerManager? =
            DriveKit.applicationContext!!.getSystemService(Context.POWER_SERVICE) as PowerManager?

        if (powerManager != null && powerManager.isInteractive == false) {
            return 0.0
        } else {
            val d: DisplayManager? =
                DriveKit.applicationContext!!.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
            if (d != null) {
                // A single display that is not off, dozing or doze-suspended is enough to return
                // the keyguard score.
                for (display in d.displays) {
                    val state = display.state
                    if (state != Display.STATE_OFF &&
                        state != Display.STATE_DOZE_SUSPEND &&
                        state != Display.STATE_DOZE
                    ) {
                        return getKeyguardActivityScore()
                    }
                }
            }

            // This is reached when no display is on or the display service is absent, and the
            // interactive flag alone then decides.
            return if ((powerManager != null) && (powerManager?.isInteractive == true)) {
                return getKeyguardActivityScore()
            } else {
                0.0
            }

        }
    }

    override fun onCameraAvailable(cameraId: String) {
        super.onCameraAvailable(cameraId)
        cameraStates[cameraId] = false
    }

    override fun onCameraUnavailable(cameraId: String) {
        super.onCameraUnavailable(cameraId)
        cameraStates[cameraId] = true
    }
}
