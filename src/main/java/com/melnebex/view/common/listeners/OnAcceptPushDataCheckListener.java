/*
 * Callback interface passing one boolean: whether push data was accepted.
 */
package com.melnebex.view.common.listeners;

public interface OnAcceptPushDataCheckListener {
    void acceptPushData(boolean accepted);
}
