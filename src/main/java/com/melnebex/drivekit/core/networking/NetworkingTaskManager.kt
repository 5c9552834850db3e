/*
 * Runs a persistent queue of HTTP tasks that are sent one at a time through DriveKitRequest.
 * addRequest builds a task, stores it at the front or the back of the list, saves the list to
 * shared preferences and calls sendNetworkTask. That call sends the head only when nothing is in
 * flight, and each answer clears the in-flight state, pops or keeps the head, notifies the
 * listener registered under the task identifier and moves on. Tasks that need auth get the stored
 * token, and a missing or rejected token queues a login or refresh in front. The mutex guards the
 * flag, the current request and the list, which init reloads so queued tasks outlive the process.
 */
package com.melnebex.drivekit.core.networking

import android.net.Uri
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.NetworkError
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.networking.DriveKitRequest
import com.melnebex.drivekit.networking.DriveKitRequestListener
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.Serializable

object NetworkingTaskManager : DriveKitRequestListener {

    /**
     * Shared-preferences key under which the whole task list is saved after every change.
     */
    private const val REQUESTS = "drivekit-network-tasks"

    /**
     * Lock for networkTaskRunning, currentRequest and networkTasks, which are touched by callers
     * and by request callbacks.
     */
    private val mutex = Object()

    /**
     * One listener per identifier: registering again replaces the previous one, and every queued
     * task with that identifier reports to it.
     */
    private val requestListeners = mutableMapOf<String, RequestListener<*>>()

    /**
     * Held only so reset can cancel the request that is in flight.
     */
    private var currentRequest: DriveKitRequest? = null
    private val networkTasks: MutableList<NetworkTask>
    /**
     * True from sendTask until onResponse or onErrorResponse; while true, sendTask does nothing,
     * so at most one request is in flight.
     */
    private var networkTaskRunning = false

    /**
     * On first use of the object the saved queue is restored, and sending resumes at once if it is
     * not empty.
     */
    init {
        val type = object : TypeToken<List<NetworkTask>>() {}.type
        @Suppress("UNCHECKED_CAST")
        networkTasks = (DriveKitSharedPreferencesUtils.getSerializableList(REQUESTS, type) as List<NetworkTask>).toMutableList()
        if (networkTasks.isNotEmpty()) {
            sendNetworkTask()
        }
    }

    /**
     * No stored token means a full login instead of a refresh. A token without a refresh token
     * queues nothing.
     */
    private fun addRefreshTokenRequest() {
        val token = DriveKitSharedPreferencesUtils.getString("drivekit-token")
        if (token.isNullOrEmpty()) {
            addLoginRequest()
        } else {
            val refreshToken =
                DriveKitSharedPreferencesUtils.getString("drivekit-refresh-token")
            if (refreshToken != null) {
                val headers = mutableMapOf<String, String>()
                headers["MelneBex-User-RefreshToken"] = refreshToken
                val params = mutableMapOf<String, String>("accessVersion" to "1")
                addRequest(Method.POST, DriveKitCoreConstants.refreshTokenUrl, "drivekit-auth", headers, params, "", false, Priority.HIGH)
            }
        }
    }

    private fun addLoginRequest() {
        LoginRequestListener.loginHelper.login()
    }

    /**
     * Writes the token into the task's own header map, replacing any earlier Authorization value,
     * so a retried task carries the newest token. Returning false leaves the task unsent while the
     * login request goes in front of it.
     */
    private fun addToken(headers: MutableMap<String, String>): Boolean {
        val currentToken = DriveKitSharedPreferencesUtils.getString("drivekit-token")
        return if (currentToken == null) {
            addLoginRequest()
            false
        } else {
            headers["Authorization"] = currentToken
            true
        }
    }

    /**
     * Keys are appended raw and values go through Uri.encode, in the map's iteration order, and
     * the trailing "&" is cut off; e.g. "/path" with {a="1", b="c d"} gives "/path?a=1&b=c%20d".
     */
    private fun buildUrl(url: String, parameters: Map<String, String>?): String {
        var urlWithParameters = url
        // Parameters are passed through URL.
        if (parameters != null && parameters.isNotEmpty()) {
            val keys = parameters.keys
            urlWithParameters += "?"
            // Build the URL String with each parameter concatenate.
            for (key in keys) {
                urlWithParameters += "$key=${Uri.encode(parameters[key])}&"
            }
            urlWithParameters = urlWithParameters.substring(0, urlWithParameters.length - 1)
        }
        return urlWithParameters
    }

    /**
     * Caller headers are put after the default, so a caller's Content-Type replaces the JSON one.
     */
    private fun createHeaders(headers: Map<String, String>?): MutableMap<String, String> {
        val defaultHeaders = mutableMapOf<String, String>()
        // Content-Type is specified by default (can be updated by parameter value)
        defaultHeaders["Content-Type"] = "application/json"

        // Add each given header.
        if (headers != null && headers.isNotEmpty()) {
            defaultHeaders.putAll(headers)
        }
        return defaultHeaders
    }

    /**
     * The unique name with KEEP means that while a worker is still pending, later network failures
     * add no second one.
     */
    private fun createWorkerTask() {
        // Wait network connection.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val networkWorkRequest = OneTimeWorkRequest.Builder(NetworkWorkRequest::class.java)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(DriveKit.applicationContext!!)
            .enqueueUniqueWork("DriveKit worker network", ExistingWorkPolicy.KEEP, networkWorkRequest)
        DriveKitLog.i("DriveKit Core", "Wait network connectivity to perform waiting requests")
    }

    /**
     * Null data gives a null body. Dates are written in the ISO-like pattern with milliseconds and
     * a numeric zone offset.
     */
    private fun getJsonBody(data: Serializable?): String? {
        var body: String? = null
        // If data parameter existed, convert it to json.
        if (data != null) {
            body = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .create()
                .toJson(data)
        }
        return body
    }

    /**
     * Callers invoke this while holding the mutex, so the saved list matches the in-memory one.
     */
    private fun saveNetworkTasks() {
        DriveKitSharedPreferencesUtils.setSerializableList(REQUESTS, networkTasks)
        DriveKitLog.i("DriveKit Core", "Network tasks save locally")
    }

    /**
     * Creating the DriveKitRequest with this object as its listener is the only send step here,
     * and its answer comes back through onResponse or onErrorResponse. If a request is already
     * running, the task simply stays queued and goes out after that answer.
     */
    private fun sendTask(task: NetworkTask) {
        synchronized(mutex) {
            if (!networkTaskRunning) {
                currentRequest = DriveKitRequest(
                    task.method.volleyValue(),
                    task.url, task.identifier, task.body, this,
                    task.headers, DriveKit.applicationContext!!, task.timeoutMs
                )
                DriveKitLog.i("DriveKit Core", "Network task with identifier ${task.identifier} sent")
                networkTaskRunning = true
            }
        }
    }

    /**
     * The task stores the URL with its query string and the body already serialized to JSON. LOW
     * appends the task, and HIGH puts it at index 0. The default timeout is 15000 ms.
     */
    fun addRequest(
        method: Method,
        url: String,
        identifier: String,
        headers: Map<String, String>?,
        parameters: Map<String, String>?,
        data: Serializable?,
        needAuth: Boolean,
        priority: Priority = Priority.LOW,
        timeoutMs: Int = 15000
    ) {
        // Create a task with parameters to URL, headers and data to body.
        val requestHeaders = createHeaders(headers)
        val task = NetworkTask(
            method,
            buildUrl(url, parameters),
            identifier,
            requestHeaders,
            getJsonBody(data),
            needAuth,
            timeoutMs
        )
        synchronized(mutex) {
            // A task equal to one already queued is not added twice, but the list is still saved
            // and a send is still attempted.
            if (!networkTasks.contains(task)) {
                if (priority == Priority.HIGH) {
                    networkTasks.add(0, task)
                } else {
                    networkTasks.add(task)
                }
            }
            saveNetworkTasks()
        }
        sendNetworkTask()
    }

    fun isRequestListenerRegistered(identifier: String): Boolean {
        return requestListeners.keys.contains(identifier)
    }

    /**
     * With no network response the listener gets status -1 and the body "Request error".
     */
    override fun onErrorResponse(identifier: String, error: VolleyError) {
        synchronized(mutex) {
            networkTaskRunning = false
            currentRequest = null
        }
        val errorType: RequestError

        var statusCode = -1
        var body = "Request error"
        // Build response body.
        val response: NetworkResponse? = error.networkResponse
        if (response != null) {
            statusCode = response.statusCode
            body = String(response.data, Charsets.UTF_8)
        }

        // The first matching branch wins. ClientError extends ServerError in Volley, so its branch
        // must stay above the ServerError one, or 4xx answers would become SERVER_ERROR.
        errorType = when (error) {
            is TimeoutError, is NoConnectionError, is NetworkError -> {
                RequestError.NO_NETWORK
            }
            is AuthFailureError, is ClientError -> {
                when (statusCode) {
                    401 -> RequestError.UNAUTHENTICATED
                    403 -> RequestError.FORBIDDEN
                    // A 429 only counts as LIMIT_REACHED for the auth identifier; e.g. a 429 on
                    // any other task becomes CLIENT_ERROR.
                    429 -> if (identifier == "drivekit-auth") {
                        RequestError.LIMIT_REACHED
                    } else {
                        RequestError.CLIENT_ERROR
                    }
                    else -> RequestError.CLIENT_ERROR
                }
            }
            is ServerError -> {
                RequestError.SERVER_ERROR
            }
            else -> {
                RequestError.UNKNOWN_ERROR
            }
        }

        // Get requestListener and send a onErrorResponse call.
        val listener = requestListeners[identifier]
        // The failing task's listener is told before the queue is changed, and it is told for
        // every error type.
        listener?.onErrorResponse(statusCode, errorType, body)
        DriveKitLog.e("DriveKit Core", "Error response received for network task with identifier $identifier and http status code $statusCode")

        when (errorType) {
            RequestError.NO_NETWORK -> {
                // The failed head task stays queued. Listeners of the waiting tasks (from index 1)
                // get the same error, and a worker sends the queue again once the network is back.
                if (networkTasks.size > 1) {
                    for (i in 1 until networkTasks.size) {
                        val waitingListener = requestListeners[networkTasks[i].identifier]
                        waitingListener?.onErrorResponse(statusCode, errorType, body)
                    }
                }
                // The head is not removed here and nothing is sent now, so the queue stays idle
                // until the worker or a later addRequest calls sendNetworkTask.
                createWorkerTask()
            }
            RequestError.UNAUTHENTICATED -> {
                // For an ordinary task the head stays queued, and a HIGH refresh or login goes in
                // front of it and is sent. After that succeeds, onResponse pops it and the
                // original task is resent with the new token from addToken.
                if (identifier != "drivekit-auth") {
                    addRefreshTokenRequest()
                } else if (networkTasks.isNotEmpty()) {
                    synchronized(mutex) {
                        networkTasks.removeFirstOrNull()
                        saveNetworkTasks()
                        for (i in 0 until networkTasks.size) {
                            val waitingListener = requestListeners[networkTasks[i].identifier]
                            waitingListener?.onErrorResponse(statusCode, errorType, body)
                        }
                    }
                }
            }
            else -> {
                // Forbidden, client, limit, server and unknown errors discard the head task
                // without retry and continue with the next one.
                if (networkTasks.isNotEmpty()) {
                    synchronized(mutex) {
                        networkTasks.removeFirstOrNull()
                        saveNetworkTasks()
                    }
                    sendNetworkTask()
                }
            }
        }
    }

    /**
     * The answer is taken to belong to the head task, which is popped and saved before the
     * listener runs.
     */
    override fun onResponse(identifier: String, response: String) {
        synchronized(mutex) {
            networkTaskRunning = false
            currentRequest = null
        }
        DriveKitLog.i("DriveKit Core", "Response received for network task with identifier $identifier")
        synchronized(mutex) {
            if (networkTasks.isNotEmpty()) {
                networkTasks.removeFirstOrNull()
                saveNetworkTasks()
            }
        }

        // Get requestListener and send a convertToType call.
        val requestListener = requestListeners[identifier]
        // The listener gets the raw response string and converts it to its own result type.
        requestListener?.convertToType(response)

        sendNetworkTask()
    }

    fun registerRequestListener(identifier: String, requestListener: RequestListener<*>) {
        requestListeners[identifier] = requestListener
    }

    /**
     * Removes every queued task with the identifier, not only the first, and saves the list.
     */
    fun removeNetworkTask(identifier: String) {
        synchronized(mutex) {
            networkTasks.removeAll { it.identifier == identifier }
            saveNetworkTasks()
        }
    }

    /**
     * Empties the in-memory queue and stops the in-flight request, leaving registered listeners in
     * place.
     */
    internal fun reset() {
        synchronized(mutex) {
            currentRequest?.cancel()
            // A cancelled request never answers, so nothing is in flight any more.
            currentRequest = null
            networkTaskRunning = false
            networkTasks.clear()
        }
    }

    fun sendNetworkTask() {
        if (networkTasks.isNotEmpty()) {
            // Get the first NetworkTask available.
            val task = networkTasks[0]
            // If the head needs a token and none is stored, addToken queues the login, whose
            // addRequest puts it at index 0 and sends it through a nested sendNetworkTask. The
            // original head then waits behind it.
            if (!task.needAuth || addToken(task.headers)) {
                sendTask(task)
            }
        } else {
            // With an empty queue the in-flight flag is forced off, so the next addRequest can
            // send immediately.
            synchronized(mutex) {
                networkTaskRunning = false
            }
        }
    }

    fun unregisterRequestListener(identifier: String) {
        requestListeners.remove(identifier)
    }

    /** Drops every listener registered under an identifier that starts with the prefix. */
    fun unregisterRequestListeners(identifierPrefix: String) {
        requestListeners.keys.removeAll { it.startsWith(identifierPrefix) }
    }

}
