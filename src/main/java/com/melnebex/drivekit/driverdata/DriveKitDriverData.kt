package com.melnebex.drivekit.driverdata

import android.content.Context

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.geocoder.CheckReverseGeocodeListener
import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKLocation
import com.melnebex.drivekit.core.geocoder.ReverseGeocoder
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Synthesis
import com.melnebex.drivekit.databaseutils.entity.Timeline
import com.melnebex.drivekit.databaseutils.entity.TimelinePeriod
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.synthesis.SynthesisQueryListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus
import com.melnebex.drivekit.driverdata.synthesis.SynthesisSyncListener
import com.melnebex.drivekit.driverdata.timeline.DKTimelinePeriod
import com.melnebex.drivekit.driverdata.timeline.TimelineQueryListener
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncListener
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest
import com.melnebex.drivekit.driverdata.trip.RouteQueryListener
import com.melnebex.drivekit.driverdata.trip.RouteRequest
import com.melnebex.drivekit.driverdata.trip.RouteStatus
import com.melnebex.drivekit.driverdata.trip.TransportationModeQueryListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackQueryListener
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackRequest
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackRequestListener
import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener
import com.melnebex.drivekit.driverdata.trip.TripCitiesRequest
import com.melnebex.drivekit.driverdata.trip.TripCitiesRequestListener
import com.melnebex.drivekit.driverdata.trip.TripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.TripDeleteRequest
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripSyncRequestListener
import com.melnebex.drivekit.driverdata.trip.TripsQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationRequest
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverRequest
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripConditionEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateRequestListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditConditionQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditInformationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEvaluationEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripInformationEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripManeuverEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsSyncStatus
import com.melnebex.drivekit.driverdata.trip.transportationMode.DeclaredTransportationModeRequestListener
import com.melnebex.drivekit.driverdata.trip.transportationMode.DeclaredTransportationModeUpdater
import com.melnebex.drivekit.driverdata.trip.transportationMode.TransportationModeDeclaration

import kotlin.ReplaceWith

/**
 * Module for managing the driver data such as trips, routes and behaviour synthesis.
 * Internally, the module is also used to synchronize data with the DriveKit webservice.
 *
 * You can query data by choosing the appropriate [SynchronizationType]:
 * - [SynchronizationType.DEFAULT]: the default type of sync, where the DriveKit module asks the webservice for refreshed information
 * - [SynchronizationType.SYNC_ONLY]: not handled by this module
 * - [SynchronizationType.CACHE]: return data stored only in the local DB (*i.e*, without asking the webservice)
 */
object DriveKitDriverData: DriveKitListener {
    /**
     * These four listeners are single shared instances for the whole process. Every caller of a
     * DEFAULT sync reaches the server through one of them.
     */
    internal val tripSyncRequestListener = TripSyncRequestListener()
    internal val manualTripSyncRequestListener = ManualTripSyncListener()
    internal val requestSyncTimelineListener = TimelineSyncListener()
    internal val requestSyncSynthesisListener = SynthesisSyncListener()

    init {
        initialize()
    }

    /**
     * Create a manual trip manually by providing a [ManualTripDataRequest]
     * @param tripDataRequest : [ManualTripDataRequest]
     * @param listener to be called on success or failure of the creation
     */
    fun createManualTrip(tripDataRequest: ManualTripDataRequest, listener: ManualTripCreateQueryListener) {
        // This key is a constant, unlike the per-trip keys of the other write methods, so every
        // manual trip creation uses the same key. The literal must stay identical in both calls.
        NetworkingTaskManager.registerRequestListener("drive-kit-manual-trip-create-id",
                ManualTripCreateRequestListener(tripDataRequest, ManualTripCreateStatusListener(listener))
        )
        NetworkingTaskManager.addRequest(
                Method.POST,
                DriverDataRequestKeys.MANUAL_TRIP_URL,
                "drive-kit-manual-trip-create-id", null, null, tripDataRequest, true
        )
    }

    /**
     * Manage the declaration of a [TransportationMode] for a trip.
     * @param itinId
     * @param mode
     * @param passenger
     * @param comment `String` with a length lower or equal to 120 chars
     * @param listener
     */
    fun declareTransportationMode(itinId: String, mode: TransportationMode,
                                  passenger: Boolean = false, comment: String?,
                                  listener: TransportationModeQueryListener) {
        val declaration = TransportationModeDeclaration(
                itinId, mode, passenger,
                comment, TransportationModeForwarder(listener)
        )
        // A note is rejected locally only when it is longer than 120 chars; exactly 120 passes.
        // The status goes through the same listener as a server answer, and nothing is registered
        // or sent.
        if (declaration.note != null && declaration.note!!.length > 120) {
            declaration.listener.onResponse(TransportationModeUpdateStatus.COMMENT_TOO_LONG)
            return
        }

        // The listener is registered under the same per-trip key given to addRequest just below,
        // which is how the response is routed back. Registration comes first so the key already
        // has a listener when the request is queued.
        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.transportationModeKey(declaration.itinId),
                requestListener = DeclaredTransportationModeRequestListener(DeclaredTransportationModeUpdater(declaration))
        )
        NetworkingTaskManager.addRequest(
                Method.POST,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/" + declaration.itinId + "/transportationMode",
                DriverDataRequestKeys.transportationModeKey(declaration.itinId),
                null, null, declaration.request, true
        )
    }

    /**
     * Delete a manual trip.
     * @param tripId `String` as a trip identifier
     * @param listener [ManualTripDeleteQueryListener] to be called on success or failure of delete status
     */
    fun deleteManualTrip(tripId: String, listener: ManualTripDeleteQueryListener) {
        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.manualTripDeleteKey(tripId),
                requestListener = ManualTripDeleteListener(tripId, ManualTripDeleteRequestListener(tripId, listener))
        )
        // Registration and request use the same per-trip key, built from tripId, so the delete
        // answer reaches this listener.
        NetworkingTaskManager.addRequest(
                Method.DELETE, DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/" + tripId,
                DriverDataRequestKeys.manualTripDeleteKey(tripId), null, null, null, true
        )
    }

    /**
     * Delete a trip.
     * @param itinId `String` identifier of a trip
     * @param listener [TripDeleteQueryListener] to be called on success or failure of delete status
     */
    fun deleteTrip(itinId: String, listener: TripDeleteQueryListener) {
        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.deleteTripKey(itinId),
                requestListener = TripDeleteRequest(TripDeleteRequestListener(itinId, listener))
        )

        // Same key as the registration above, built from itinId.
        NetworkingTaskManager.addRequest(
                Method.DELETE, DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/" + itinId,
                DriverDataRequestKeys.deleteTripKey(itinId), null, null, null, true
        )
    }

    /**
     * Edit the evaluation part of an automatic trip
     * @param itinId `String` identifier of a trip
     * @param evaluationDataRequest [EvaluationDataRequest]
     * @param listener to be called on success or failure
     */
    fun editAutoTripEvaluation(itinId: String,
                               evaluationDataRequest: EvaluationDataRequest,
                               listener: AutoTripEditEvaluationQueryListener) {
        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.autoTripEvaluationKey(itinId),
                requestListener = AutoTripEditEvaluationRequest(itinId, evaluationDataRequest,
                        AutoTripEditEvaluationRequestListener(itinId, listener))
        )
        // The key must be the one registered just above for this itinId.
        NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/" + itinId  + "/evaluation",
                DriverDataRequestKeys.autoTripEvaluationKey(itinId), null, null, evaluationDataRequest, true
        )
    }

    /**
     * Edit the maneuver part of an automatic trip
     * @param itinId `String` identifier of a trip
     * @param maneuverDataRequest [ManeuverDataRequest]
     * @param listener to be called on success or failure
     */
    fun editAutoTripManeuver(itinId: String,
                             maneuverDataRequest: ManeuverDataRequest,
                             listener: AutoTripEditManeuverQueryListener) {

        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.autoTripManeuverKey(itinId),
                requestListener = AutoTripEditManeuverRequest(itinId, maneuverDataRequest,
                        AutoTripEditManeuverRequestListener(itinId, listener))
        )
        // The key must be the one registered just above for this itinId.
        NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/" + itinId  + "/maneuver",
                DriverDataRequestKeys.autoTripManeuverKey(itinId), null, null, maneuverDataRequest, true
        )
    }

    /**
     * Edit the condition part of a manual trip
     * @param tripId `String` identifier of a trip
     * @param conditionDataRequest [ConditionDataRequest]
     * @param listener to be called on success or failure
     */
    fun editManualTripCondition(tripId: String,
                                conditionDataRequest: ConditionDataRequest,
                                listener: ManualTripEditConditionQueryListener) {
        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.manualTripConditionKey(tripId),
                requestListener = ManualTripConditionEditListener(tripId, conditionDataRequest,
                        ManualTripEditConditionRequestListener(tripId, listener))
        )
        // The key must be the one registered just above for this tripId.
        NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/" + tripId  + "/condition",
                DriverDataRequestKeys.manualTripConditionKey(tripId), null, null, conditionDataRequest, true
        )
    }

    /**
     * Edit the evaluation part of a manual trip
     * @param tripId `String` identifier of a trip
     * @param evaluationDataRequest [EvaluationDataRequest]
     * @param listener to be called on success or failure
     */
    fun editManualTripEvaluation(tripId: String,
                                 evaluationDataRequest: EvaluationDataRequest,
                                 listener: ManualTripEditEvaluationQueryListener) {
        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.manualTripEvaluationKey(tripId),
                requestListener = ManualTripEvaluationEditListener(tripId, evaluationDataRequest,
                        ManualTripEditEvaluationRequestListener(tripId, listener))
        )
        // The key must be the one registered just above for this tripId.
        NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/" + tripId  + "/evaluation",
                DriverDataRequestKeys.manualTripEvaluationKey(tripId), null, null, evaluationDataRequest, true
        )
    }

    /**
     * Edit the information part of a manual trip
     * @param tripId `String` identifier of a trip
     * @param informationDataRequest [InformationDataRequest]
     * @param listener to be called on success or failure
     */
    fun editManualTripInformation(tripId: String,
                                  informationDataRequest: InformationDataRequest,
                                  listener: ManualTripEditInformationQueryListener) {
        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.manualTripInformationKey(tripId),
                requestListener = ManualTripInformationEditListener(tripId,
                        informationDataRequest, ManualTripEditInformationRequestListener(tripId, listener))
        )
        // The key must be the one registered just above for this tripId.
        NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/" + tripId  + "/information",
                DriverDataRequestKeys.manualTripInformationKey(tripId), null, null, informationDataRequest, true
        )
    }

    /**
     * Edit the maneuver part of a manual trip
     * @param tripId `String` identifier of a trip
     * @param maneuverDataRequest [ManeuverDataRequest]
     * @param listener to be called on success or failure
     */
    fun editManualTripManeuver(tripId: String,
                               maneuverDataRequest: ManeuverDataRequest,
                               listener: ManualTripEditManeuverQueryListener) {

        NetworkingTaskManager.registerRequestListener(
                identifier = DriverDataRequestKeys.manualTripManeuverKey(tripId),
                requestListener = ManualTripManeuverEditListener(tripId, maneuverDataRequest,
                        ManualTripEditManeuverRequestListener(tripId, listener))
        )
        // The key must be the one registered just above for this tripId.
        NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/manualtrips/" + tripId  + "/maneuver",
                DriverDataRequestKeys.manualTripManeuverKey(tripId), null, null, maneuverDataRequest, true
        )
    }

    /**
     * Get manual trips using a custom query and execute it.
     * @param query The [ExecutableQuery] to execute
     * @param listener that provides a [ManualTripsSyncStatus] and a list of manual trips
     * @param type The type of synchronization to perform. Defaults to [SynchronizationType.DEFAULT]
     */
    @JvmOverloads
    fun executeManualTripsQuery(query: ExecutableQuery<ManualTrip>, listener: ManualTripSyncQueryListener, type: SynchronizationType = SynchronizationType.DEFAULT) {
        when(type) {
            SynchronizationType.DEFAULT -> {
                // A non-null callback is taken to mean a manual-trip sync is already queued. The
                // new callback replaces the earlier one, and no second GET is sent, so only the
                // latest caller is kept here while concurrent calls share one request.
                val wasPending: Boolean = manualTripSyncRequestListener.callback != null
                manualTripSyncRequestListener.callback = ManualTripSyncRequestListener(listener, query)
                if (!wasPending) {
                    val params: HashMap<String, String> = HashMap()
                    val lastUpdate: Long = DriveKitSharedPreferencesUtils.getLong(
                            "drivekit-manual-trips-last-update-date"
                    )
                    // The stored date is sent as its decimal string, for example 1700000000000
                    // becomes "1700000000000".
                    params["lastupdate"] = lastUpdate.toString()

                    NetworkingTaskManager.addRequest(
                            Method.GET,
                            DriverDataRequestKeys.MANUAL_TRIPS_URL,
                            "drive-kit-manual-trip-sync-id",
                            null, params, null, true
                    )
                }
            }
            SynchronizationType.CACHE -> {
                // The listener is called synchronously, before this method returns, with the rows
                // read from the local DB.
                listener.onResponse(ManualTripsSyncStatus.CACHE_DATA_ONLY, query.execute())
            }
            // In this mode the listener is never called.
            SynchronizationType.SYNC_ONLY -> {
                // manual trips module cannot sync that way
            }
        }
    }

    /**
     * Get trip using a custom query and execute it.
     * @param query The [ExecutableQueryOne] to execute
     * @param listener that provides a [TripsSyncStatus] and a trip
     * @param type The type of synchronization to perform. Defaults to [SynchronizationType.DEFAULT]
     */
    fun executeTripQuery(query: ExecutableQueryOne<DBTrip>, listener: TripQueryListener, type: SynchronizationType = SynchronizationType.DEFAULT) {
        when(type) {
            SynchronizationType.DEFAULT -> {
                // Both executeTripQuery and executeTripsQuery go through the same
                // tripSyncRequestListener and the same "drive-kit-trip-sync-id" key. A request is
                // queued only when registerListener returns true, so several callers may share one
                // trip sync.
                val registerOk = tripSyncRequestListener.registerListener(TripSyncCallback(listener, query))
                if (registerOk) {
                    val params: HashMap<String, String> = HashMap()
                    val lastUpdate: Long = DriveKitSharedPreferencesUtils.getLong(
                            "drivekit-trips-last-update-date"
                    )
                    params["lastupdate"] = lastUpdate.toString()
                    params["version"] = "1"
                    NetworkingTaskManager.addRequest(
                            Method.GET,
                            DriverDataRequestKeys.TRIPS_URL,
                            "drive-kit-trip-sync-id",
                            null, params, null, true,
                            timeoutMs = 60000
                    )
                }
            }
            SynchronizationType.CACHE -> {
                // A trip missing from the DB is passed on as null with CACHE_DATA_ONLY.
                listener.onResponse(TripsSyncStatus.CACHE_DATA_ONLY, query.executeOneTrip()?.toTrip())
            }
            // In this mode the listener is never called.
            SynchronizationType.SYNC_ONLY -> {
                // trips module cannot sync that way
            }
        }
    }

    /**
     * Get trips using a custom query and execute it.
     * @param query The [ExecutableQuery] to execute
     * @param listener that provides a [TripsSyncStatus] and a list of trips
     * @param type The type of synchronization to perform. Defaults to [SynchronizationType.DEFAULT]
     */
    fun executeTripsQuery(query: ExecutableQuery<DBTrip>, listener: TripsQueryListener, type: SynchronizationType = SynchronizationType.DEFAULT) {
        when(type) {
            SynchronizationType.DEFAULT -> {
                // Same rule as executeTripQuery: the trips GET is added only when registerListener
                // accepts the callback, and the shared listener answers both kinds of query.
                val registerOk = tripSyncRequestListener.registerListener(TripsSyncCallback(listener, query))
                if (registerOk) {
                    val params: HashMap<String, String> = HashMap()
                    val lastUpdate: Long = DriveKitSharedPreferencesUtils.getLong(
                            "drivekit-trips-last-update-date"
                    )
                    params["lastupdate"] = lastUpdate.toString()
                    params["version"] = "1"
                    // 60000 ms is 60 seconds, the same as the single-trip sync.
                    NetworkingTaskManager.addRequest(
                            Method.GET,
                            DriverDataRequestKeys.TRIPS_URL,
                            "drive-kit-trip-sync-id",
                            null, params, null, true,
                            timeoutMs = 60000
                    )
                }
            }
            SynchronizationType.CACHE -> {
                listener.onResponse(TripsSyncStatus.CACHE_DATA_ONLY, query.executeTrips().toTrips())
            }
            // In this mode the listener is never called.
            SynchronizationType.SYNC_ONLY -> {
                // trips module cannot sync that way
            }
        }
    }

    /**
     * Retrieve the route of a given trip identifier
     * @param itinId `String` identifier of a trip
     * @param listener to be called on success or failure of [RouteStatus]
     */
    fun getRoute(itinId: String, listener: RouteQueryListener) {
        // A blank id, such as "" or "  ", is answered at once with WRONG_ITINID and a null route,
        // and no lookup or request is made.
        if (itinId.isBlank()) {
            listener.onResponse(RouteStatus.WRONG_ITINID, null)
        } else {
            val routeDB: Route? = DbTripAccess.routeQuery()
                    .whereEqualTo("itinId", itinId)
                    .queryOne().executeOne()
            // A route already in the local DB is returned without any network call.
            if (routeDB != null) {
                listener.onResponse(RouteStatus.NO_ERROR, routeDB)
            }
            // Only a route missing from the DB is fetched. routeDB is a val, so exactly one of
            // these two branches runs.
            if (routeDB == null) {
                NetworkingTaskManager.registerRequestListener(
                        DriverDataRequestKeys.routeKey(itinId),
                        RouteRequest(itinId, RouteRequestListener(itinId, listener))
                )
                NetworkingTaskManager.addRequest(
                        Method.GET,
                        DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/route",
                        DriverDataRequestKeys.routeKey(itinId), null, null, null, true
                )
            }
        }
    }

    /**
     * Retrieve the synthesis for this driver
     * @param listener to be called on success or failure of synthesis, returning a [Synthesis?]
     * @param synchronizationType the type of sync to execute (see [SynchronizationType] for more details)
     */
    fun getSynthesis(listener: SynthesisQueryListener, synchronizationType : SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // Same pending check as the manual trips sync: the callback is overwritten and the
                // synthesis GET is sent only when no callback was set before.
                val wasPending: Boolean = requestSyncSynthesisListener.callback != null
                requestSyncSynthesisListener.callback = SynthesisSyncRequestListener(listener)
                if (!wasPending) {
                    NetworkingTaskManager.addRequest(
                            Method.GET,
                            DriverDataRequestKeys.SYNTHESIS_URL,
                            "drivekit-driver-synthesis-id",
                            null, null, null, true
                    )
                }
            }
            SynchronizationType.CACHE -> {
                // Answers synchronously from the stored synthesis, which can be null before the
                // first sync or after reset().
                listener.onResponse(SynthesisStatus.CACHE_DATA_ONLY, getSynthesisPref())
            }
            // In this mode the listener is never called.
            SynchronizationType.SYNC_ONLY -> {
                // synthesis module cant sync only
            }
        }
    }

    /**
     * Retrieve timelines from this driver based on the period of time needed
     * @param periods a list of [DKTimelinePeriod]
     * Default is a list composed of MONTH and WEEK [DKTimelinePeriod]
     * @param listener to be called on success or failure of timelines, returning a list of [Timeline]
     * @param synchronizationType the type of sync to execute (see [SynchronizationType] for more details)
     */
    fun getTimelines(periods: List<DKTimelinePeriod> = listOf(DKTimelinePeriod.MONTH, DKTimelinePeriod.WEEK),
                     listener: TimelineQueryListener,
                     synchronizationType : SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // The periods travel inside the callback, so when calls overlap, the periods of
                // the last caller are the ones kept with it.
                val wasPending: Boolean = requestSyncTimelineListener.callback != null
                requestSyncTimelineListener.callback = TimelineSyncRequestListener(listener, periods)
                if (!wasPending) {
                    NetworkingTaskManager.addRequest(
                            Method.GET,
                            DriverDataRequestKeys.TIMELINE_URL,
                            "drivekit-timeline-sync-id",
                            null, null, null, true
                    )
                }
            }
            SynchronizationType.CACHE -> {
                // Answers synchronously. Periods with no stored timeline are left out of the list.
                listener.onResponse(TimelineSyncStatus.CACHE_DATA_ONLY, getTimelinesPref(periods))
            }
            // In this mode the listener is never called.
            SynchronizationType.SYNC_ONLY -> {
                // timelines module cant sync only
            }
        }
    }

    /**
     * Send the departure and arrival cities of a trip manually
     * @param itinId `String` identifier of a trip
     * @param departureAddress [DKAddress]
     * @param arrivalAddress [DKAddress]
     * @param listener to be called on success or failure
     */
    fun sendCities(itinId: String,
                   departureAddress: DKAddress,
                   arrivalAddress: DKAddress,
                   listener: TripCitiesQueryListener) {

        NetworkingTaskManager.registerRequestListener(
                DriverDataRequestKeys.sendTripCitiesKey(itinId),
                requestListener = TripCitiesRequestListener(TripCitiesUpdateListener(itinId, listener))
        )
        // Only the city and address fields of each DKAddress are sent.
        NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/" + itinId  + "/cities",
                DriverDataRequestKeys.sendTripCitiesKey(itinId),
                null, null,
                TripCitiesRequest(departureAddress.city, departureAddress.address,
                        arrivalAddress.city, arrivalAddress.address),
                true
        )
    }

    /**
     * Send a trip advice feedback
     * @param itinId `String` identifier of a trip
     * @param adviceId `String` identifier of the trip advice
     * @param evaluation value of the evaluation
     * @param feedback value of the feedback
     * @param comment value of the comment
     * @param listener to be called on success or failure
     */
    fun sendTripAdviceFeedback(itinId: String,
                               adviceId: String,
                               evaluation: Int,
                               feedback: Int = 0,
                               comment: String? = null,
                               listener: TripAdviceFeedbackQueryListener) {
        NetworkingTaskManager.registerRequestListener(
                DriverDataRequestKeys.tripFeedbackKey(itinId, adviceId),
                requestListener = TripAdviceFeedbackRequestListener(TripAdviceFeedbackListener(itinId, adviceId,
                    listener, evaluation, feedback, comment))
        )
        // The URL names only the advice. The itinId goes in the body and, combined with adviceId,
        // in the request key.
        NetworkingTaskManager.addRequest(
                Method.PUT,
                DriveKit.config.baseUrl + "/v2/drivekit/driver/tripAdvices/" + adviceId  + "/feedback",
                DriverDataRequestKeys.tripFeedbackKey(itinId, adviceId),
                null, null,
                TripAdviceFeedbackRequest(itinId, evaluation, feedback, comment),
                true
        )
    }

    /**
     * Used to check and update a [Trip] if a missing city or street name is detected.
     * @param context a [Context]
     * @param trip [Trip] objet database
     * @param route [Route] objet database
     * @param listener to be called on success or failure of reverse geocode
     */
    @JvmOverloads
    fun checkReverseGeocode(context: Context, trip: Trip?, route: Route?, listener: CheckReverseGeocodeListener? = null) {

        // Nothing is fetched when the trip or route is null, or when the trip needs no reverse
        // geocoding; the optional listener then gets false.
        if (trip != null && route != null && ReverseGeocoder.hasReverseGeocodeNeeded(trip)) {
            // Departure is the first route point and arrival the last. latitude and longitude must
            // be non-empty, since first() and last() throw on empty lists. A one-point route gives
            // the same location twice.
            val geocodeLocations: List<DKLocation> = listOf(
                    DKLocation(
                            route.latitude.first().toDouble(),
                            route.longitude.first().toDouble()
                    ),
                    DKLocation(
                            route.latitude.last().toDouble(),
                            route.longitude.last().toDouble()
                    )
            )
            ReverseGeocoder.getAddresses(
                    context, geocodeLocations, ReverseGeocodeTripListener(trip, listener)
            )
        } else {
            listener?.onFinished(false)
        }
    }

    /**
     * Get a manual trip by providing a tripId
     * @param tripId `String`
     * @return [ManualTrip] if found
     */
    fun getManualTrip(tripId: String): ManualTrip? {
        return manualTripsQuery().whereEqualTo("tripId", tripId).queryOne().executeOne()
    }

    /**
     * Get manual trips sorted by date.
     * The default type of sync is [SynchronizationType.DEFAULT]
     * @param orderByDateAsc `Boolean` to sort by date in ascending order. Default is `false`.
     * @param listener [ManualTripSyncQueryListener] that provides a [ManualTripsSyncStatus] and a list of [ManualTrip]
     * @param type the type of sync to execute (see [SynchronizationType] for more details)
     */
    @JvmOverloads
    fun getManualTrips(listener: ManualTripSyncQueryListener, orderByDateAsc: Boolean = false, type: SynchronizationType = SynchronizationType.DEFAULT) {
        // The sort order is fixed by the query, and the sync type is passed through unchanged.
        executeManualTripsQuery(DbTripAccess.findManualTripsOrderByDate(orderByDateAsc), listener, type)
    }

    /**
     * Deprecated: only logs that the given value has no effect.
     */
    @Deprecated("More transportation modes have been managed. " +
            "The `trainTrip` parameter is not used anymore.",
        replaceWith = ReplaceWith("Nothing")
    )
    /**
     * The value is only logged and nothing is stored.
     */
    fun saveTrainTrip(enable: Boolean) {
        DriveKitLog.i(
                "DriveKit Driver Data",
                "saveTrainTrip() is deprecated : enable $enable value will have no effect"
        )
    }

    /**
     * Return an internal system Synthesis
     */
    internal fun getSynthesisPref(): Synthesis? {
        return DriveKitSharedPreferencesUtils.getSerializable(
                "drivekit-synthesis-pref",
                Synthesis::class.java
        ) as Synthesis?
    }

    /**
     * Save a [Synthesis] passing a [Synthesis] object as param
     */
    internal fun saveSynthesis(synthesis: Synthesis) {
        DriveKitSharedPreferencesUtils.setSerializable(
                "drivekit-synthesis-pref",
                synthesis
        )
    }

    /**
     * Return an internal system Timeline from list of DKTimelinePeriod
     */
    fun getTimelinesPref(periods: List<DKTimelinePeriod>): List<Timeline> {
        val timelines = mutableListOf<Timeline>()
        // The result follows the order of periods. A period with no stored timeline is skipped, so
        // the list can be shorter than periods or empty. A period listed twice yields its timeline
        // twice.
        periods.forEach { period ->
            val key =  when (period.getTimelinePeriod()) {
                TimelinePeriod.WEEK -> "drivekit-week-timeline-pref"
                TimelinePeriod.MONTH -> "drivekit-month-timeline-pref"
            }
            // The contains check keeps the non-null cast from running on a key that was never
            // saved or was removed by reset().
            if (DriveKitSharedPreferencesUtils.contains(key)) {
                // The cast fails if the stored value is not a Timeline; the contains check above
                // guards only against absent keys.
                timelines.add(DriveKitSharedPreferencesUtils.getSerializable(key, Timeline::class.java) as Timeline)
            }
        }
        return timelines
    }

    /**
     * Save a [Timeline] object under the given preference key
     */
    internal fun saveTimeline(key: String, timeline: Timeline) {
        // The key chosen here must be one that getTimelinesPref and reset() use, or the timeline
        // is never read back or removed.
        DriveKitSharedPreferencesUtils.setSerializable(key, timeline)
    }

    /**
     * Get trip from a trip identifier.
     * Uses [SynchronizationType.CACHE]
     * @param itinId `String` identifier of a trip
     * @param listener [TripQueryListener] that provides a [TripsSyncStatus] and a trip
     */
    fun getTrip(itinId: String, listener: TripQueryListener) {
        // Always reads from the local DB only, whatever type the other trip queries use, so this
        // never sends a trip sync request.
        executeTripQuery(
                DbTripAccess.findTrip(itinId),
                SafetyEventsSyncListener(itinId, listener),
                SynchronizationType.CACHE
        )
    }

    /**
     * Get trips sorted by date in ascending order.
     * The default type of sync is [SynchronizationType.DEFAULT]
     * @param listener that provides a [TripsSyncStatus] and a list of trips
     * @param type the type of sync to execute (see [SynchronizationType] for more details)
     * @param transportationModes the list of [TransportationMode] associated to the trip to retrieve
     * (default: UNKNOWN, CAR, MOTO, TRUCK)
     */
    fun getTripsOrderByDateAsc(listener: TripsQueryListener,
                               type: SynchronizationType = SynchronizationType.DEFAULT,
                               transportationModes: List<TransportationMode> = listOf(TransportationMode.UNKNOWN, TransportationMode.CAR, TransportationMode.MOTO, TransportationMode.TRUCK)) {
        // With the default modes, trips of any other TransportationMode are left out of the
        // result.
        executeTripsQuery(DbTripAccess.findTripsOrderByDateAsc(transportationModes), listener, type)
    }

    /**
     * Get trips sorted by date in descending order.
     * The default type of sync is [SynchronizationType.DEFAULT]
     * @param listener that provides a [TripsSyncStatus] and a list of trips
     * @param type the type of sync to execute (see [SynchronizationType] for more details)
     * @param transportationModes the list of [TransportationMode] associated to the trip to retrieve
     * (default: UNKNOWN, CAR, MOTO, TRUCK)
     */
    fun getTripsOrderByDateDesc(listener: TripsQueryListener,
                                type: SynchronizationType = SynchronizationType.DEFAULT,
                                transportationModes: List<TransportationMode> = listOf(TransportationMode.UNKNOWN, TransportationMode.CAR, TransportationMode.MOTO, TransportationMode.TRUCK)) {
        // Same default mode filter as the ascending variant; only the sort order differs.
        executeTripsQuery(DbTripAccess.findTripsOrderByDateDesc(transportationModes), listener, type)
    }

    /**
     * Initialize the DriveKitDriverData by attaching the module listener to the DriveKitListenerManager
     * and registering the different request listeners.
     */
    fun initialize() {
        DriveKitListenerManager.addListener(this)
        // a new internal version resets the trips last update date
        if (DriveKitSharedPreferencesUtils.getInt(
                "drivekit-driver-data-internal-version-pref", 0) != 3) {
                        DriveKitSharedPreferencesUtils.setInt(
                                "drivekit-driver-data-internal-version-pref",
                                        3
                        )
            // With the date at 0, the next trip sync sends lastupdate=0.
            DriveKitSharedPreferencesUtils.setLong("drivekit-trips-last-update-date", 0L)
        }

        // These four keys must match, character for character, the keys passed to addRequest by
        // the sync methods above. initialize() must run before any DEFAULT sync, or the responses
        // have no listener registered for their key.
        NetworkingTaskManager.registerRequestListener(
                "drive-kit-trip-sync-id", tripSyncRequestListener)
        NetworkingTaskManager.registerRequestListener(
                "drive-kit-manual-trip-sync-id", manualTripSyncRequestListener)
        NetworkingTaskManager.registerRequestListener(
                "drivekit-timeline-sync-id", requestSyncTimelineListener)
        NetworkingTaskManager.registerRequestListener(
                "drivekit-driver-synthesis-id", requestSyncSynthesisListener)

        DriveKitLog.i(
                "DriveKit Driver Data",
                "Initialization"
        )
    }

    /**
     * Return Boolean to check if the module is configure
     * @return `Boolean`
     */
    fun isConfigured(): Boolean {
        // Both the application context and the core configuration are required; either one missing
        // gives false.
        return DriveKit.applicationContext != null && DriveKit.isConfigured()
    }

    /**
     * Return manual trips including [ManualTrip] database table with conditions.
     * @return [WhereReference] of type [ManualTrip]
     */
    fun manualTripsQuery(): WhereReference<ManualTrip> {
        return DbTripAccess.manualTripsQuery()
    }

    /**
     * Management when an account is deleted:
     * The [DriveKitDriverData.reset] method is called if the [DeleteAccountStatus] returned is SUCCESS
     */
    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // Only a successful deletion wipes local data; any other status leaves it as is.
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }

    override fun onAuthenticationError(errorType: RequestError) {
    }

    override fun onConnected() {

    }

    /**
     * Disconnecting clears all locally stored driver data, the same way a successful account
     * deletion does.
     */
    override fun onDisconnected() {
        reset()
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {

    }

    /**
     * @return database trip advices including [TripAdvice] table.
     */
    fun tripAdvicesQuery(): WhereReference<TripAdvice> {
        return DbTripAccess.tripAdvicesQuery()
    }

    fun tripsQuery(): WhereReference<DBTrip> {
        return DbTripAccess.tripsQuery()
    }

    /**
     * Reset : delete last updates, shared preferences and database table.
     */
    fun reset() {
        // These keys mirror the ones read and written elsewhere in this object; a key added there
        // must be removed here too. The internal version pref is kept, so initialize() does not
        // clear the trips date again after a reset.
        DriveKitSharedPreferencesUtils.remove("drivekit-trips-last-update-date")
        DriveKitSharedPreferencesUtils.remove("drivekit-manual-trips-last-update-date")
        DriveKitSharedPreferencesUtils.remove("drivekit-synthesis-pref")
        DriveKitSharedPreferencesUtils.remove("drivekit-week-timeline-pref")
        DriveKitSharedPreferencesUtils.remove("drivekit-month-timeline-pref")

        // The DB is cleared after the preferences. A following DEFAULT sync then has no stored
        // last update date to send from.
        DbTripAccess.reset()
        // A sync cancelled by DriveKit's reset never answers: its callback would block every later sync.
        tripSyncRequestListener.registerListener(null)
        manualTripSyncRequestListener.callback = null
        requestSyncTimelineListener.callback = null
        requestSyncSynthesisListener.callback = null

        DriveKitLog.i(
                "DriveKit Driver Data",
                "Module has been reset"
        )
    }
}
