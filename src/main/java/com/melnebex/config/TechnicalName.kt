/*
 * Identifies which app variant this build is from the BuildConfig flavor string, and decides which
 * optional modules that variant syncs. getCurrent maps the flavor to a constant, and hasModule
 * looks the module up in the set built for that constant; SyncModuleManager uses the answer to
 * either skip or run a sync.
 */
package com.melnebex.config

import com.melnebex.BuildConfig

enum class TechnicalName {
    MELNEBEX,
    LOST_AND_FOUND,
    ALTIMA,
    CONDUIRE,
    AGDRIVE,
    LEA_BY_MELNEBEX,
    ID_CONNECT,
    YEET_VTC,
    DRIVMEUP,
    DRIVE_BY_MUA,
    APRIL_COPILOT,
    BILIST_PLUS;

    /**
     * Builds a fresh set on each call. ALTIMA and LOST_AND_FOUND get an empty set, so every
     * hasModule check on them returns false.
     */
    private fun getSyncModules(): Set<DKModule> {
        val modules = mutableSetOf<DKModule>()
        when (this) {
            MELNEBEX,
            DRIVMEUP -> modules.addAll(setOf(DKModule.BADGE, DKModule.CHALLENGE, DKModule.COACHING))
            CONDUIRE -> modules.addAll(setOf(DKModule.CHALLENGE, DKModule.BADGE))
            AGDRIVE,
            YEET_VTC,
            DRIVE_BY_MUA,
            LEA_BY_MELNEBEX -> modules.addAll(setOf(DKModule.CHALLENGE, DKModule.COACHING))
            ID_CONNECT -> modules.add(DKModule.COACHING)
            APRIL_COPILOT, BILIST_PLUS -> modules.addAll(setOf(DKModule.CHALLENGE, DKModule.COACHING, DKModule.BADGE))
            ALTIMA,
            LOST_AND_FOUND -> {}
            else -> throw IllegalArgumentException("getSyncModules() items not found for : ${BuildConfig.FLAVOR}")
        }
        return modules
    }

    companion object {
        @JvmStatic
        fun getCurrent(): TechnicalName {
            // The flavor is matched again on every call. An unlisted flavor throws
            // IllegalArgumentException, and both melnebex and sampleappProd resolve to MELNEBEX.
            return when (BuildConfig.FLAVOR) {
                "lostnfound" -> LOST_AND_FOUND
                "melnebex", "sampleappProd" -> MELNEBEX
                "altima" -> ALTIMA
                "conduire" -> CONDUIRE
                "alertgasoil" -> AGDRIVE
                "leabydrivequant" -> LEA_BY_MELNEBEX
                "ID-Connect" -> ID_CONNECT
                "yeet-vtc-app" -> YEET_VTC
                "drivmeup-app" -> DRIVMEUP
                "drivebymua-app-prod" -> DRIVE_BY_MUA
                "april-part" -> APRIL_COPILOT
                "bilist-app-alpha" -> BILIST_PLUS
                else -> throw IllegalArgumentException("Flavor Technical name not found for :${BuildConfig.FLAVOR}")
            }
        }
    }

    /**
     * For example, ID_CONNECT with BADGE gives false because its set holds only COACHING, so
     * syncModule reports SKIPPED.
     */
    fun hasModule(module: DKModule) : Boolean {
        return this.getSyncModules().contains(module)
    }
}
