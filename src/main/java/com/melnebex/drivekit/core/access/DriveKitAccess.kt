/*
 * Keeps the set of granted AccessType values in memory, persists it in shared preferences and
 * tells weakly held listeners when it changes. initialize loads the saved set, or, when none is
 * saved, grants every type and asks the server for the real list. The server's reply comes back
 * through the internal updateAccessRights(list), which replaces, saves and broadcasts the rights.
 * reset wipes the saved copy, grants everything again and drops all listeners.
 */
package com.melnebex.drivekit.core.access

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

object DriveKitAccess {

    const val version = 1
    private var authorizedAccess: MutableSet<AccessType> = mutableSetOf()
    /**
     * Weak references let registered listeners be garbage-collected without unregistering, and
     * collected entries are skipped when notifying.
     */
    private val accessRightsListeners: MutableList<WeakReference<AccessRightListener>> = mutableListOf()

    fun updateAccessRights() {
        // Without a connected user no request is queued and the current rights stay as they are.
        if (DriveKit.isUserConnected()) {
            NetworkingTaskManager.addRequest(
                Method.GET,
                DriveKitCoreConstants.accessUrl,
                "drivekit-access",
                null,
                mutableMapOf(Pair("version", version.toString())),
                "",
                true
            )
        }
    }

    fun addAccessRightListener(listener: AccessRightListener) {
        accessRightsListeners.add(WeakReference(listener))
    }

    fun hasAccess(accessType: AccessType): Boolean {
        return authorizedAccess.toList().contains(accessType)
    }

    fun initialize() {
        authorizedAccess.clear()
        val sharedPreferencesUtils = DriveKitSharedPreferencesUtils
        if (sharedPreferencesUtils.contains("drivekit-access-rights")) {
            val typeToken = object : TypeToken<MutableList<AccessType>>() {}.type
            authorizedAccess.addAll(
                @Suppress("UNCHECKED_CAST")
                (sharedPreferencesUtils.getSerializableList(
                    "drivekit-access-rights",
                    typeToken
                ) as List<AccessType>)
            )
        } else {
            // Until the first server answer arrives, every access type is granted.
            authorizedAccess.addAll(AccessType.values())
            updateAccessRights()
        }
    }

    internal fun updateAccessRights(accessRights: List<AccessType>) {
        authorizedAccess.clear()
        authorizedAccess.addAll(accessRights)
        DriveKitSharedPreferencesUtils.setSerializableList(
            "drivekit-access-rights",
            accessRights
        )
        // Iterating over a copy lets a listener add or remove listeners from inside its callback
        // without breaking the loop.
        accessRightsListeners.toList().forEach { it.get()?.onAccessRightsUpdated() }
    }

    fun removeAccessRightListener(listener: AccessRightListener) {
        val iterator = accessRightsListeners.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val current = next.get()
            // Matching is by identity, not by equals.
            if (current != null && current === listener) {
                iterator.remove()
            }
        }
    }

    internal fun reset() {
        DriveKitSharedPreferencesUtils.remove("drivekit-access-rights")
        authorizedAccess.clear()
        authorizedAccess.addAll(AccessType.values())
        accessRightsListeners.clear()
    }

}
