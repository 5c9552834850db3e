/*
 * Wraps another CheckRepostListener and forwards each onCheckRepostFinished call to it unchanged;
 * the wrapped listener stays reachable as a public final field.
 */
package com.melnebex.drivekit.tripanalysis.networking;

import com.melnebex.drivekit.tripanalysis.listener.CheckRepostListener;

public final class CheckRepostListenerDelegate implements CheckRepostListener {
    public final CheckRepostListener delegate;

    public CheckRepostListenerDelegate(CheckRepostListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onCheckRepostFinished() {
        this.delegate.onCheckRepostFinished();
    }
}
