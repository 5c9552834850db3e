package com.melnebex.config

enum class SyncStatus {
    SUCCESS, FAILED, SKIPPED
}

fun interface ModuleSyncListener {
    fun onModuleSyncResult(status: SyncStatus)
}

/** A module's own sync status: its SUCCESS is a success, any other one a failure. */
internal fun processSyncOperation(status: Enum<*>, data: Any?, listener: ModuleSyncListener?) {
    listener?.onModuleSyncResult(if (status.name == "SUCCESS") SyncStatus.SUCCESS else SyncStatus.FAILED)
}
