package com.melnebex.config

enum class SyncStatus {
    SUCCESS, FAILED, SKIPPED
}

fun interface ModuleSyncListener {
    fun onModuleSyncResult(status: SyncStatus)
}

/** A module's own sync status: SUCCESS (badges: NO_ERROR) is a success, any other one a failure. */
internal fun processSyncOperation(status: Enum<*>, data: Any?, listener: ModuleSyncListener?) {
    val success = status.name == "SUCCESS" || status.name == "NO_ERROR"
    listener?.onModuleSyncResult(if (success) SyncStatus.SUCCESS else SyncStatus.FAILED)
}
