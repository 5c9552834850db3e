/*
 * Applies a trip synchronization response to the local database. Each updated trip's stored copy
 * is deleted first. If the trip's distance is positive, a DBTrip and its child rows are rebuilt
 * and gathered by type across all trips. All gathered rows are saved in a single saveTrips call.
 * Trips listed as deleted are then removed, the sync time is stored in shared preferences, and any
 * registered TripSyncListener is told whether the sync succeeded. The listener lives in a mutable
 * field set through registerListener, so it can be attached after the request object is built.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation as AdvancedEnergyEstimationDAO
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.BrakeWear as BrakeWearDAO
import com.melnebex.drivekit.databaseutils.entity.Call as CallDAO
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.DBTrip as TripDAO
import com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode as DeclaredTransportationModeDAO
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction as DriverDistractionDAO
import com.melnebex.drivekit.databaseutils.entity.EcoDriving as EcoDrivingDAO
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext as EcoDrivingContextDAO
import com.melnebex.drivekit.databaseutils.entity.EnergyEstimation as EnergyEstimationDAO
import com.melnebex.drivekit.databaseutils.entity.EvaluationData as EvaluationDataDAO
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation as FuelEstimationDAO
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext as FuelEstimationDrivingContextDAO
import com.melnebex.drivekit.databaseutils.entity.Logbook as LogbookDAO
import com.melnebex.drivekit.databaseutils.entity.ManeuverData as ManeuverDataDAO
import com.melnebex.drivekit.databaseutils.entity.Pollutants as PollutantsDAO
import com.melnebex.drivekit.databaseutils.entity.Safety as SafetyDAO
import com.melnebex.drivekit.databaseutils.entity.SafetyContext as SafetyContextDAO
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent as SafetyEventDAO
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext as SpeedLimitContextDAO
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics as SpeedingStatisticsDAO
import com.melnebex.drivekit.databaseutils.entity.TireWear as TireWearDAO
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripAdvice as TripAdviceDAO
import com.melnebex.drivekit.databaseutils.entity.TripStatistics as TripStatisticsDAO
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.google.gson.Gson
import java.util.Date
import java.util.HashMap

/**
 * Created without a listener. If none is registered by the time the response arrives, the database
 * is still updated but nobody is notified.
 */
internal class TripSyncRequestListener() : RequestListener<TripSyncResponse>(TripSyncResponse::class.java) {

    /**
     * Only one listener is kept at a time; each registerListener call overwrites it.
     */
    private var listener: TripSyncListener? = null

    /**
     * Works in three phases: convert every updated trip into the collections below, save them all
     * in one batch, then delete the removed trips and record the sync time.
     */
    override fun onResponse(response: TripSyncResponse) {
        // These collections gather rows from all accepted trips, so child rows of every trip go to
        // saveTrips together with the trips themselves.
        val tripDAOList = mutableListOf<TripDAO>()
        val tripAdiveDAOList = mutableListOf<TripAdviceDAO>()
        val festDrivingContextsList = mutableListOf<FuelEstimationDrivingContextDAO>()
        val ecoContextsDrivingContextsList = mutableListOf<EcoDrivingContextDAO>()
        val safetyContextsDrivingContextsList = mutableListOf<SafetyContextDAO>()
        val safetyEventsList = mutableListOf<SafetyEventDAO>()
        val callsList = mutableListOf<CallDAO>()
        val speedingContextsDrivingContextsList = mutableListOf<SpeedLimitContextDAO>()
        val advancedEnergyEstimationsList = mutableListOf<AdvancedEnergyEstimationDAO>()

        // The stored copy is deleted before the distance check. A trip that now comes back with
        // missing or zero distance therefore disappears locally and is not recreated.
        response.updatedTrips.forEach { tripResponse ->

            //Delete old trip that is going to be created again with last data
            DbTripAccess.delete(tripResponse.itinId)

            // check if the trip is valid
            val itineraryStatistics = tripResponse.itineraryStatistics
            // Missing itineraryStatistics or a missing distance counts as 0.0. For example, a
            // distance of 0.0 skips the trip, while 0.1 keeps it.
            val distance = itineraryStatistics?.distance ?: 0.0
            if (distance > 0.0) {
                // A fresh entity built only from itinId; every field not set below keeps the
                // DBTrip default.
                val tripDAO = TripDAO(tripResponse.itinId)
                tripDAO.vehicleId = tripResponse.vehicleId
                // The stored flag is the inverse of the response's: isScored true gives unscored
                // false.
                tripDAO.unscored = !tripResponse.isScored
                // Each specificData value is serialized back to JSON text with Gson. For example,
                // the number 5 is stored as the string 5, while the string abc is stored with its
                // JSON quotes as "abc".
                tripResponse.specificData?.let { specificData ->
                    val metaData = HashMap<String, String>()
                    for (key in specificData.keys){
                        val stringJson = Gson().toJson(specificData[key])
                        metaData.put(key, stringJson)
                    }
                    tripDAO.metaData = metaData
                }
                // Dates are copied as given, and a missing city or address becomes an empty
                // string. Without itineraryData, all six fields keep their defaults.
                tripResponse.itineraryData?.let { itineraryData ->
                    tripDAO.endDate = itineraryData.endDate
                    tripDAO.startDate = itineraryData.startDate
                    tripDAO.departureCity = itineraryData.departureCity ?: ""
                    tripDAO.departureAddress = itineraryData.departureAddress ?: ""
                    tripDAO.arrivalCity = itineraryData.arrivalCity ?: ""
                    tripDAO.arrivalAddress = itineraryData.arrivalAddress ?: ""
                }
                // This block always runs for an accepted trip, since a positive distance can only
                // come from a non-null itineraryStatistics.
                tripResponse.itineraryStatistics?.let { itineraryStatistics ->

                    tripDAO.tripStatistics = TripStatisticsDAO(
                        tripDuration = itineraryStatistics.tripDuration,
                        drivingDuration = itineraryStatistics.drivingDuration,
                        idlingDuration = itineraryStatistics.idlingDuration,
                        drivingPercentage = itineraryStatistics.drivingPercentage,
                        idlingPercentage = itineraryStatistics.idlingPercentage,
                        distance = itineraryStatistics.distance,
                        speedMean = itineraryStatistics.speedMean,
                        subdispNb = itineraryStatistics.subdispNb,
                        day = itineraryStatistics.day,
                        meteo = itineraryStatistics.meteo,
                        weekDay = itineraryStatistics.weekDay
                    )
                    // The trip keeps the enum's value, whereas declaredTransportationMode below
                    // keeps the enum itself.
                    tripDAO.transportationMode = TransportationMode.getEnum(itineraryStatistics.transportationMode).value
                }
                // Each optional score block maps field by field to its DAO. If the block is
                // absent, the trip field stays null.
                tripDAO.safety = tripResponse.safety?.let {
                    SafetyDAO(safetyScore = it.safetyScore, nbAdh = it.nbAdh, nbAccel = it.nbAccel,
                        nbDecel = it.nbDecel, nbAdhCrit = it.nbAdhCrit, nbAccelCrit = it.nbAccelCrit, nbDecelCrit = it.nbDecelCrit)
                }
                tripDAO.ecoDriving = tripResponse.ecoDriving?.let {
                    EcoDrivingDAO(score = it.score, scoreAccel = it.scoreAccel, scoreMain = it.scoreMain, scoreDecel = it.scoreDecel,
                        stdDevAccel = it.stdDevAccel, stdDevMain = it.stdDevMain, stdDevDecel = it.stdDevDecel, energyClass = it.energyClass)
                }
                tripDAO.fuelEstimation = tripResponse.fuelEstimation?.let {
                    FuelEstimationDAO(co2Mass = it.co2Mass, co2Emission = it.co2Emission, fuelVolume = it.fuelVolume, fuelConsumption = it.fuelConsumption,
                        idleFuelVolume = it.idleFuelVolume, idleFuelPercentage = it.idleFuelPercentage, idleFuelConsumption = it.idleFuelConsumption,
                        idleCo2Emission = it.idleCo2Emission, idleCo2Mass = it.idleCo2Mass, engineTempStatus = it.engineTempStatus, coldFuelVolume = it.coldFuelVolume)
                }
                // Advice rows are stored apart from the trip and linked by its itinId.
                val tripAdviceDAOList = mutableListOf<TripAdviceDAO>()
                tripResponse.tripAdvicesData?.let { tripAdvices ->
                    tripAdvices.forEach { tripAdviceData ->
                        val tripAdviceDAO = TripAdviceDAO(tripAdviceData.id, tripDAO.itinId,
                            tripAdviceData.title, tripAdviceData.message, tripAdviceData.messageId, tripAdviceData.theme)
                        // Feedback, comment and evaluation are set only when the advice carries an
                        // evaluation; otherwise they keep the TripAdvice defaults.
                        tripAdviceData.adviceEvaluation?.let {
                            tripAdviceDAO.feedback = it.feedback
                            tripAdviceDAO.comment = it.comment
                            tripAdviceDAO.evaluation = it.evaluation
                        }
                        tripAdviceDAOList.add(tripAdviceDAO)
                    }
                }
                // Only the summary figures go on the trip; the calls inside driverDistraction
                // become separate rows further down.
                tripDAO.driverDistraction = tripResponse.driverDistraction?.let {
                    DriverDistractionDAO(nbUnlock = it.nbUnlock, durationUnlock = it.durationUnlock, durationPercentUnlock = it.durationPercentUnlock,
                        distanceUnlock = it.distanceUnlock, distancePercentUnlock = it.distancePercentUnlock, score = it.score, scoreUnlock = it.scoreUnlock, scoreCall = it.scoreCall)
                }
                tripDAO.tireWear = tripResponse.tireWear?.let {
                    TireWearDAO(frontTireWear = it.frontTireWear, rearTireWear = it.rearTireWear, frontTireDistance = it.frontTireDistance, rearTireDistance = it.rearTireDistance,
                        frontTireAutonomy = it.frontTireAutonomy, rearTireAutonomy = it.rearTireAutonomy, frontTireTotalWear = it.frontTireTotalWear, rearTireTotalWear = it.rearTireTotalWear,
                        frontTireWearRate = it.frontTireWearRate, rearTireWearRate = it.rearTireWearRate)
                }
                tripDAO.brakeWear = tripResponse.brakeWear?.let {
                    BrakeWearDAO(frontBrakePadWear = it.frontBrakePadWear, rearBrakePadWear = it.rearBrakePadWear, frontBrakeDistance = it.frontBrakeDistance, rearBrakeDistance = it.rearBrakeDistance,
                        frontBrakeAutonomy = it.frontBrakeAutonomy, rearBrakeAutonomy = it.rearBrakeAutonomy, frontBrakeTotalWear = it.frontBrakeTotalWear, rearBrakeTotalWear = it.rearBrakeTotalWear,
                        frontBrakeWearRate = it.frontBrakeWearRate, rearBrakeWearRate = it.rearBrakeWearRate)
                }
                tripDAO.pollutants = tripResponse.pollutants?.let {
                    PollutantsDAO(soot = it.soot, nox = it.nox, hc = it.hc, co = it.co)
                }
                tripDAO.logbook = tripResponse.logbook?.let {
                    LogbookDAO(status = it.status, updateDate = it.updateDate)
                }
                // Each safety event is mapped with the same argument order that
                // SafetyEventsRequestListener uses, and tied to this trip's itinId.
                val safetyEventDAOList = mutableListOf<SafetyEventDAO>()
                tripResponse.safetyEvents?.let { safetyEvents ->
                    for (safetyEvent in safetyEvents){
                        safetyEventDAOList.add(
                            SafetyEventDAO(tripDAO.itinId, safetyEvent.velocity, safetyEvent.value,
                                safetyEvent.type, safetyEvent.time, safetyEvent.longitude, safetyEvent.level, safetyEvent.latitude, safetyEvent.heading, safetyEvent.elevation, safetyEvent.distance)
                        )
                    }
                }
                // Rows from the context lists of the advanced blocks are kept only in these
                // per-trip lists keyed by itinId; they are not set on tripDAO here.
                val festDrivingContextsDAOList = mutableListOf<FuelEstimationDrivingContextDAO>()
                tripResponse.advancedFuelEstimation?.let { advancedFuelEstimation ->
                    for (fuelEstimationDrivingContexts in advancedFuelEstimation.fuelEstimationContext){
                        festDrivingContextsDAOList.add(
                            FuelEstimationDrivingContextDAO(tripDAO.itinId, fuelEstimationDrivingContexts.contextId, fuelEstimationDrivingContexts.distance, fuelEstimationDrivingContexts.duration,
                                fuelEstimationDrivingContexts.co2Mass, fuelEstimationDrivingContexts.co2Emission, fuelEstimationDrivingContexts.fuelVolume, fuelEstimationDrivingContexts.fuelConsumption)
                        )
                    }
                }
                val ecoDrivingContextsDAOList = mutableListOf<EcoDrivingContextDAO>()
                tripResponse.advancedEcoDriving?.let { advancedEcoDriving ->
                    for (ecoDrivingContext in advancedEcoDriving.ecoDrivingContext){
                        ecoDrivingContextsDAOList.add(
                            EcoDrivingContextDAO(tripDAO.itinId, ecoDrivingContext.contextId, ecoDrivingContext.distance, ecoDrivingContext.duration,
                                ecoDrivingContext.efficiencyScore, ecoDrivingContext.scoreAccel, ecoDrivingContext.scoreMain, ecoDrivingContext.scoreDecel)
                        )
                    }
                }
                val safetyContextDAOList = mutableListOf<SafetyContextDAO>()
                tripResponse.advancedSafety?.let { advancedSafety ->
                    for (safetyContext in advancedSafety.safetyContext){
                        safetyContextDAOList.add(
                            SafetyContextDAO(tripDAO.itinId, safetyContext.contextId, safetyContext.distance, safetyContext.duration, safetyContext.nbAdh,
                                safetyContext.nbAccel, safetyContext.nbDecel, safetyContext.nbAdhCrit, safetyContext.nbAccelCrit, safetyContext.nbDecelCrit, safetyContext.safetyScore)
                        )
                    }
                }
                val callDAOList = mutableListOf<CallDAO>()
                // Calls are read only when driverDistraction is present and has a calls list.
                // A status or audioSystem that matches no constant name, ignoring case, is stored
                // as UNKNOWN.
                tripResponse.driverDistraction?.calls?.let { callList ->
                    for (callResponse in callList){
                        callDAOList.add(
                            CallDAO(tripDAO.itinId, callResponse.start, callResponse.end, callResponse.durationS, callResponse.duration, callResponse.distanceM, callResponse.distance,
                            CallType.getEnum(callResponse.status), AudioSystem.getEnum(callResponse.audioSystem), callResponse.audioInput, callResponse.audioOutput, callResponse.audioName, callResponse.bluetoothClass, callResponse.forbidden)
                        )
                    }
                }
                // The speeding summary goes on the trip, while each speed-limit context becomes a
                // separate row. Both come from the same block, so without speedingStatistics the
                // trip gets neither.
                val speedingContextDAOList = mutableListOf<SpeedLimitContextDAO>()
                tripResponse.speedingStatistics?.let { speedingStatisticsResponse ->
                    tripDAO.speedingStatistics = SpeedingStatisticsDAO(
                        speedingStatisticsResponse.distance, speedingStatisticsResponse.duration, speedingStatisticsResponse.speedingDistance, speedingStatisticsResponse.speedingDuration, speedingStatisticsResponse.score
                    )
                    for (speedingContext in speedingStatisticsResponse.speedLimitContexts){
                        speedingContextDAOList.add(
                            SpeedLimitContextDAO(tripDAO.itinId, speedingContext.speedLimit, speedingContext.distance, speedingContext.duration, speedingContext.speedingDistance, speedingContext.speedingDuration, speedingContext.score)
                        )
                    }
                }
                // The declared mode is kept as the TransportationMode enum together with the
                // comment and the passenger flag.
                tripResponse.declaredTransportationMode?.let { declaredTransportationMode ->
                    tripDAO.declaredTransportationMode = DeclaredTransportationModeDAO(TransportationMode.getEnum(declaredTransportationMode.transportationMode), declaredTransportationMode.comment, declaredTransportationMode.passenger)
                }
                // maneuverData, evaluationData and energyEstimation are each set only when
                // present; otherwise they keep the DBTrip default.
                tripResponse.maneuverData?.let {
                    tripDAO.maneuverData = ManeuverDataDAO(it.nbStraightReverseDrivings, it.nbCurveReverseDrivings,
                        it.nbTurns, it.nbHillStarts, it.nbRoundAbouts, it.nbEmergencyStops, it.nbAngledParkings, it.nbParallelParkings, it.nbBayParkings)
                }
                tripResponse.evaluationData?.let {
                    tripDAO.evaluationData = EvaluationDataDAO(it.evaluation, it.comment)
                }

                tripResponse.energyEstimation?.let {
                    tripDAO.energyEstimation = EnergyEstimationDAO(it.energy, it.energyOpti, it.energyConsumption, it.energyOptiConsumption)
                }
                // Unlike the other advanced blocks, advancedEnergyEstimation is itself the list of
                // contexts and is iterated directly.
                val advancedEnergyEstimation = tripResponse.advancedEnergyEstimation

                val advancedEnergyEstimationDAOList = mutableListOf<AdvancedEnergyEstimationDAO>()

                if (advancedEnergyEstimation != null) {
                    for (advancedEnergyEstimationResponse in advancedEnergyEstimation){
                        advancedEnergyEstimationDAOList.add(
                            AdvancedEnergyEstimationDAO(tripDAO.itinId, advancedEnergyEstimationResponse.contextId, advancedEnergyEstimationResponse.distance,
                                advancedEnergyEstimationResponse.duration, advancedEnergyEstimationResponse.energy,advancedEnergyEstimationResponse.energyOpti,
                                advancedEnergyEstimationResponse.energyConsumption,advancedEnergyEstimationResponse.energyOptiConsumption)
                        )
                    }
                }


                // Per-trip lists are merged only here, after the whole trip is built, so a skipped
                // trip adds nothing to any collection.
                tripDAOList.add(tripDAO)
                tripAdiveDAOList.addAll(tripAdviceDAOList)
                festDrivingContextsList.addAll(festDrivingContextsDAOList)
                safetyContextsDrivingContextsList.addAll(safetyContextDAOList)
                ecoContextsDrivingContextsList.addAll(ecoDrivingContextsDAOList)
                safetyEventsList.addAll(safetyEventDAOList)
                callsList.addAll(callDAOList)
                speedingContextsDrivingContextsList.addAll(speedingContextDAOList)
                advancedEnergyEstimationsList.addAll(advancedEnergyEstimationDAOList)
            }
        }
        // saveTrips is skipped when no trip passed the distance check. For example, a response
        // with two trips where one has distance 0.0 saves one trip and its rows, and the other
        // stays deleted.
        if (tripDAOList.isNotEmpty()){
            DbTripAccess.saveTrips(tripDAOList,
                tripAdiveDAOList,
                festDrivingContextsList, safetyContextsDrivingContextsList, ecoContextsDrivingContextsList, safetyEventsList, callsList, speedingContextsDrivingContextsList, advancedEnergyEstimationsList)
        }

        // Deletions run after the save, so an itinId listed in both updatedTrips and deletedTrips
        // ends up removed.
        if (response.deletedTrips.isNotEmpty()) {
            DbTripAccess.delete(response.deletedTrips)
        }
        // The current device time in milliseconds is stored only after a successful response; a
        // failed sync leaves the previous value in place.
        DriveKitSharedPreferencesUtils.setLong(
            "drivekit-trips-last-update-date",
            Date().time
        )
        // With no registered listener the result is not reported, though the database has already
        // been updated.
        listener?.onSyncFinished(true)
    }

    /**
     * Returns true only when no listener was held before the call. In every case the given
     * listener replaces the old one, and null clears it. For example, the first call returns true
     * and a second returns false. After registering null, the next call returns true again.
     */
    fun registerListener(listener: TripSyncListener?): Boolean {
        val result = this.listener == null
        this.listener = listener
        return result
    }

    /**
     * A failed sync changes no stored trips and does not touch the last-update date; it only logs
     * the error and reports false to the listener, if one is registered.
     */
    override fun onErrorResponse(errorCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to synchronize trips with status code : $errorCode, errorType : $errorType and message : $message"
        )
        listener?.onSyncFinished(false)
    }
}
