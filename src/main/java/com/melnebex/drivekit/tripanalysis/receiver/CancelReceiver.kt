/*
 * Treats any broadcast it gets as a user cancellation of the current trip and passes
 * CancelTrip.USER to the recorder state machine; the intent's action and extras are never read.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager

internal class CancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        RecorderStateManager.stateMachine.onTripCancelled(CancelTrip.USER)
    }
}
