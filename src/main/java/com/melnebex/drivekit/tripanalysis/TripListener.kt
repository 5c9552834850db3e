/*
 * Declares the callbacks that are set as TripAnalysisConfig.tripListener, covering SDK state, trip
 * start and end, crashes and crash feedback, beacons, trip points, reposting and device config
 * events. The interface has no default bodies, so an implementation must define every method.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State

interface TripListener {

    fun sdkStateChanged(state: State)

    fun tripStarted(startMode: StartMode)

    fun tripFinished(post: PostGeneric, response: PostGenericResponse)

    fun crashDetected(crashInfo: DKCrashInfo)

    fun crashFeedbackSent(crashInfo: DKCrashInfo, feedbackType: CrashFeedbackType, severity: CrashFeedbackSeverity)

    fun beaconDetected()

    fun tripPoint(tripPoint: TripPoint)
    fun potentialTripStart(startMode: StartMode)

    fun tripSavedForRepost()

    /**
     * Receives DeviceConfigEvent values, such as BLUETOOTH_SENSOR_STATE_CHANGED with its enabled
     * and required flags.
     */
    fun onDeviceConfigEvent(deviceConfigEvent: DeviceConfigEvent)
}
