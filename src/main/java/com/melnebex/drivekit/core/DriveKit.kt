package com.melnebex.drivekit.core

import android.app.Application
import android.content.Context
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.coaching.DriveKitCoaching
import com.melnebex.drivekit.core.access.AccessRequestListener
import com.melnebex.drivekit.core.access.AccessResponse
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.driver.DriveKitUserIdManager
import com.melnebex.drivekit.core.driver.DriveKitUserInfo
import com.melnebex.drivekit.core.driver.GetUserInfoQueryListener
import com.melnebex.drivekit.core.driver.UpdateUserInfoQueryListener
import com.melnebex.drivekit.core.driver.deletion.DriveKitAccountManager
import com.melnebex.drivekit.core.module.DKModuleManager
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.LoginRequestListener
import com.melnebex.drivekit.core.networking.LoginResponse
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.utils.SmartphoneDataUtils
import com.melnebex.drivekit.databaseutils.DriveKitDatabase
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import java.io.File
import kotlin.ReplaceWith

/** DriveKit SDK main class.
 */

object DriveKit {

    /**
     * System application context
     */

    var applicationContext: Context? = null
        /**
         * Set only by initialize(); stays null until then, which keeps isConfigured() false.
         */
        private set

    /**
     * DriveKit SDK modules manager
     */
    val modules: DKModuleManager =
        DKModuleManager()

    /**
     * DriveKit configuration parameters
     */
    val config = GlobalConfig()

    /**
     * [DriveKitListener] instance.
     */
    @Deprecated (message = "Please use DriveKit.initialize(..) method to initialize DriveKitListener callback",
        replaceWith = ReplaceWith("DriveKit.initialize(application: Application, listener: DriveKitListener? = null)"))
    var listener: DriveKitListener? = null

    private val loginRequestListener =
        LoginRequestListener(LoginResponse::class.java)

    /**
     * This method allows to set your API key.
     *
     * @param key You API key provided inside your DriveKit Console.
     */
    fun setApiKey(key: String) {
        // A new key invalidates the stored tokens, so registerUser() logs in again. Setting the
        // same key keeps them, and no new login happens.
        if (key != config.apiKey) {
            DriveKitSharedPreferencesUtils.remove("drivekit-token")
            DriveKitSharedPreferencesUtils.remove("drivekit-refresh-token")
        }
        config.apiKey = key
        DriveKitSharedPreferencesUtils.setString("drivekit-api-key", key)
        // Register when API key is set
        registerUser()
    }

    /**
     * This method allows to set your [userId].
     *
     * @param userId Your user identifier.
     */
    fun setUserId(userId: String) {
        // Same rule as setApiKey: only a different user id drops the tokens and forces a new
        // login.
        if (userId != config.userId) {
            DriveKitSharedPreferencesUtils.remove("drivekit-token")
            DriveKitSharedPreferencesUtils.remove("drivekit-refresh-token")
        }
        config.userId = userId
        DriveKitSharedPreferencesUtils.setString("drivekit-user-id", userId)
        // Register when user id is set
        registerUser()
    }

    /**
     * This method allows to update the user identifier.
     *
     * @param userId The new user identifier.
     */
    fun updateUserId(userId: String) {
        DriveKitUserIdManager.updateUserId(userId)
    }

    /**
     * This method allows to set sandbox mode (default: false)
     *
     * @param enable To enable or not sandbox mode.
     */
    fun enableSandboxMode(enable: Boolean) {
        // Persisted so initialize() restores it on the next launch.
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-sandbox-mode", enable)
        config.sandbox = enable
    }

    /**
     * This method allows to disable DriveKit log console and internal logs in file.
     *
     * @param showInConsole To keep LogCat console log, or not.
     */
    @JvmOverloads
    fun disableLogging(showInConsole: Boolean = true) {
        // An empty string is stored rather than removing the key, so initialize() can tell an
        // explicit disable apart from never set, which enables logging.
        DriveKitSharedPreferencesUtils.setString("drivekit-logging", "")
        DriveKitLog.disableLogging(showInConsole)
    }

    /**
     * This method allows to enable DriveKit log console and internal logs in file.
     *
     * @param logPath The selected path to storage internal logs.
     * @param showInConsole To keep LogCat console log (default: true).
     */
    @JvmOverloads
    fun enableLogging(logPath: String = "/DriveKit", showInConsole: Boolean = true) {
        DriveKitSharedPreferencesUtils.setString("drivekit-logging", logPath)
        DriveKitLog.enableLogging(logPath, showInConsole)
    }

    /**
     * This method retrieves the information related to the current user.
     *
     * @param listener A specific listener to get user info API request callback.
     * @param synchronizationType synchronization policy. Please see [SynchronizationType] for more informations.
     */
    fun getUserInfo(
        listener: GetUserInfoQueryListener,
        synchronizationType: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        DriveKitUserInfo.getUserInfo(listener, synchronizationType)
    }


    /**
     * This method updates the information related to the current user.
     * @param firstname your first name
     * @param lastname your last name
     * @param pseudo your pseudonym
     * @param listener to get notified about update result
     */
    @JvmOverloads
    fun updateUserInfo(
        firstname: String? = null,
        lastname: String? = null,
        pseudo: String? = null,
        listener: UpdateUserInfoQueryListener
    ) {
        DriveKitUserInfo.updateUserInfo(
            firstname = firstname,
            lastname = lastname,
            pseudo = pseudo,
            listener = listener
        )
    }

    /**
     * This method returns the configuration state of DriveKit.
     *
     * @return "true" if the configuration is set and DriveKit is initialized, "false" otherwise.
     */
    fun isConfigured(): Boolean {
        // Both the stored configuration and a prior initialize() call are required.
        return (config.isConfigured() && applicationContext != null)
    }

    /**
     * This method returns the server token validation state.
     *
     * @return "true" if a token is stored, "false" otherwise.
     */
    fun isTokenValid(): Boolean {
        val token = DriveKitSharedPreferencesUtils.getString("drivekit-token")
        // Only checks that a token is stored, not whether the server still accepts it.
        return !token.isNullOrEmpty()
    }

    /**
     * This method returns the user's connection state to any DriveKit module in dependency.
     *
     * @return "true" if the user is successfully connected to any DriveKit module. "false" in other case.
     */
    fun isUserConnected(): Boolean {
        return isConfigured() && isTokenValid()
    }

    /**
     * This method will initialize DriveKit config and context, it needs to be called before any usage of DriveKit module.
     * @param application your application context
     * @param listener this listener will be replaced each time [DriveKit.initialize] is called (default value: null).
     */
    @JvmOverloads
    fun initialize(application: Application, listener: DriveKitListener? = null) {
        // Replaces any earlier listener on every call, also when null is passed.
        DriveKitListenerManager.defaultListener = listener
        // Set first because DKDeviceIdManager and configureDatabase() below read it.
        applicationContext = application.applicationContext
        // Config: check if configuration is stored
        if (DriveKitSharedPreferencesUtils.contains("drivekit-api-key")) {
            config.apiKey = DriveKitSharedPreferencesUtils.getString("drivekit-api-key")
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-user-id")) {
            config.userId = DriveKitSharedPreferencesUtils.getString("drivekit-user-id")
        }
        if (DriveKitSharedPreferencesUtils.contains("drivekit-sandbox-mode")) {
            config.sandbox =
                DriveKitSharedPreferencesUtils.getBoolean("drivekit-sandbox-mode", false)
        }
        // Activate internal logging if it was already activated
        if (DriveKitSharedPreferencesUtils.contains("drivekit-logging")) {
            val logPath = DriveKitSharedPreferencesUtils.getString("drivekit-logging")
            // An empty or blank path is what disableLogging() stores.
            if (logPath.isNullOrBlank()) {
                disableLogging()
            } else {
                enableLogging(logPath)
            }
        } else {
            // Logging is on by default when no preference was ever saved.
            enableLogging()
        }

        DriveKitAccess.initialize()

        // Check if device id has changed
        DKDeviceIdManager().checkSuiteName()

        // Call singletons
        DriveKitUserInfo
        // Referencing these objects forces their initialization at this point.
        DriveKitUserIdManager
        DriveKitAccountManager
        // The modules register their request listeners and their DriveKitListener when first
        // referenced, so their answers and events reach them from the start.
        DriveKitChallenge
        DriveKitCoaching
        DriveKitDriverAchievement
        DriveKitDriverData

        // Database configuration
        configureDatabase()

        // enqueue requests objects
        NetworkingTaskManager.registerRequestListener("drivekit-auth", loginRequestListener)
        NetworkingTaskManager.registerRequestListener(
            "drivekit-access",
            AccessRequestListener(AccessResponse::class.java)
        )

        DriveKitLog.i(
            "DriveKit Core",
            "Initialization (OS version=${SmartphoneDataUtils.osVersion}, SDK version=${SmartphoneDataUtils.sdkVersion})"
        )
    }

    private fun configureDatabase() {
        if (applicationContext == null) {
            // initialize() sets the context before calling this, so that path never throws here.
            throw Exception("You must call the initialize() method before configureDatabase()")
        }
        // Repeated initialize() calls keep the first database instance.
        if (!this::driveKitDatabase.isInitialized) {
            driveKitDatabase = DriveKitDatabase(applicationContext!!)
        }
    }

    /**
     * This method will disconnect the user from any DriveKit module.
     */
    fun reset() {
        // Remove configuration
        config.userId = null
        // Sandbox mode and the application context are left as they are.
        config.apiKey = null
        // Remove all local data
        DriveKitSharedPreferencesUtils.remove("drivekit-api-key")
        DriveKitSharedPreferencesUtils.remove("drivekit-user-id")
        DriveKitSharedPreferencesUtils.remove("drivekit-token")
        DriveKitSharedPreferencesUtils.remove("drivekit-refresh-token")
        DriveKitSharedPreferencesUtils.remove("drivekit-user-info")
        DriveKitSharedPreferencesUtils.remove("drivekit-logging")
        // Remove log file
        DriveKitLog.logDirectory?.let { logDir ->
            logDir.list { _, name -> name == "dk-logs.zip" }?.let {
                for (zipFilename in it) {
                    val zipFile = File(DriveKitLog.logDirectory, zipFilename)
                    if (zipFile.exists()) {
                        zipFile.delete()
                    }
                }
            }
        }
        // Clears pending network tasks, then their persisted copy, so they are not restored later.
        NetworkingTaskManager.reset()
        DriveKitSharedPreferencesUtils.remove("drivekit-network-tasks")
        // Reset modules objects
        DriveKitAccess.reset()
        DriveKitUserInfo.reset()
        DriveKitLog.i("DriveKit Core", "Module has been reset")
    }

    /**
     * This method logs the user in to the DriveKit server when DriveKit is configured
     * and no token is stored yet.
     */
    private fun registerUser() {
        // Logs in only when configured and no token is stored. It is called from both setters, so
        // it runs once both values are set.
        if (isConfigured()) {
            val token = DriveKitSharedPreferencesUtils.getString("drivekit-token")
            if (token.isNullOrEmpty()) {
                LoginRequestListener.loginHelper.login()
            }
        }
    }

    /**
     * This method will delete the user account on the DriveKit server
     */
    @JvmOverloads
    fun deleteAccount(instantDeletion: Boolean = false) {
        // Does nothing, without any callback, when the user is not connected.
        if (isUserConnected()) {
            DriveKitAccountManager.deleteAccount(instantDeletion)
        }
    }

    /**
     * Reading this before initialize() throws UninitializedPropertyAccessException.
     */
    lateinit var driveKitDatabase: DriveKitDatabase
        private set
}
