/*
 * Receives the broadcast sent at the end of a trip analysis and passes it to a subclass through
 * two hooks. If the intent carries a cancel status, only onTripCancelled runs. Otherwise the
 * posted data and the server response are read from extras. When the response belongs to the
 * configured API key, the receiver notifies the trip listener and forwards a changed user id to
 * the core over a local broadcast. It then stores the trip locally if it is valid and finally
 * calls onTripReceived.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.BrakeWear
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction
import com.melnebex.drivekit.databaseutils.entity.EcoDriving
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.EnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.Logbook
import com.melnebex.drivekit.databaseutils.entity.Pollutants
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics
import com.melnebex.drivekit.databaseutils.entity.TireWear
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripStatistics
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip

abstract class TripAnalysedReceiver : BroadcastReceiver() {

    /**
     * Dispatches on which extras are present; subclasses never see a broadcast whose account does
     * not match the app's API key.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The nullable cast turns a missing cancel extra into null, and a present cancel extra
        // wins: the post extras are then never read.
        val cancelTripFlag: CancelTrip? = intent.getSerializableExtra("tripStatusExtra") as CancelTrip?
        if (cancelTripFlag != null) {
            DriveKitLog.i("DriveKit Trip Analysis", "Cancel trip broadcast received with status : ${cancelTripFlag.name}")
            onTripCancelled(context, cancelTripFlag)
        } else {
            // Both casts target non-null types, so any broadcast without a cancel status must
            // carry both the response and the data extras, or the cast throws before anything else
            // runs.
            val postRequestResponse: PostGenericResponse =
                intent.getSerializableExtra("postRequestResponseExtra") as PostGenericResponse

            val postRequestData: PostGeneric = intent.getSerializableExtra("postRequestDataExtra") as PostGeneric

            val appApiKey = DriveKit.config.apiKey
            // A mismatched account drops the broadcast silently: no log, no listener call, no save
            // and no onTripReceived.
            if (postRequestData.account.account == appApiKey) {
                // The listener is optional and is called before saveTripIfValid, so at this point
                // the trip has not yet been written to the local database by this receiver.
                DriveKitTripAnalysis.config.tripListener?.tripFinished(post = postRequestData, response = postRequestResponse)
                // send new userId to core
                if (postRequestResponse.userId != null && postRequestResponse.userId != DriveKit.config.userId) {
                    val intent = Intent("com.melnebex.sdk.NEW_USER_ID_RECEIVED")
                    intent.putExtra("userId-key-extra", postRequestResponse.userId!!)
                    try {
                        // The non-null assertion on the application context sits inside the try,
                        // so a missing context is caught and logged like a send failure, and the
                        // save below still runs.
                        LocalBroadcastManager.getInstance(DriveKit.applicationContext!!).sendBroadcast(intent)
                    } catch (e: Exception) {
                        DriveKitLog.e("DriveKit Trip Analysis", "Could not send new userId to DriveKit Core : $e")
                    }
                }

                DriveKitLog.i("DriveKit Trip Analysis", "Trip broadcast received")
                // The save happens before the subclass hook, so onTripReceived runs after the
                // local write has been attempted, whether or not the trip was valid.
                saveTripIfValid(postRequestResponse)
                onTripReceived(context, postRequestData, postRequestResponse)
            }
        }
    }

    /**
     * A trip counts as valid only when statistics exist, the distance is above zero and at least
     * one comment has errorCode 0. For example, distance 0 or an empty comment list both fail,
     * because any on an empty list is false.
     */
    private fun saveTripIfValid(response: PostGenericResponse) {
        val statistics = response.itineraryStatistics
        // if is valid
        if (statistics != null && statistics.distance > 0 && response.comments.any { it.errorCode == 0 }) {
            // itinId is the key for the trip and for every child row built below.
            var trip = DBTrip(response.itinId)

            val data = response.itineraryData
            data?.let {
                // Null addresses and cities become empty strings and dates are copied as they are;
                // if itineraryData is null, these fields keep whatever DBTrip starts with.
                trip.arrivalAddress = if (it.arrivalAddress != null) it.arrivalAddress!! else ""
                trip.departureAddress = if (it.departureAddress != null) it.departureAddress!! else ""
                trip.arrivalCity = if (it.arrivalCity != null) it.arrivalCity!! else ""
                trip.departureCity = if (it.departureCity != null) it.departureCity!! else ""
                trip.endDate = it.endDate
                trip.startDate = it.startDate
            }

            // statistics was already checked for null above, so this block always runs.
            statistics?.let { stats ->
                trip.tripStatistics = TripStatistics(stats.tripDuration, stats.drivingDuration, stats.idlingDuration, stats.drivingPercentage, stats.idlingPercentage, stats.distance, stats.speedMean, stats.subdispNb, stats.day, stats.meteo, stats.weekDay)
                // The raw transportation mode is passed through TransportationMode.getEnum and
                // stored as that enum's value, not as the raw field.
                trip.transportationMode = TransportationMode.getEnum(stats.transportationMode).value
            }

            // Each optional section follows the same rule: if the response lacks it, the trip
            // field is set to null rather than left as before.
            trip.safety = response.safety?.let {
                Safety(it.safetyScore, it.nbAdh, it.nbAccel, it.nbDecel, it.nbAdhCrit, it.nbAccelCrit, it.nbDecelCrit)
            }

            trip.ecoDriving = response.ecoDriving?.let {
                EcoDriving(it.score, it.scoreMain, it.scoreAccel, it.scoreDecel, it.stdDevAccel, it.stdDevMain, it.stdDevDecel, it.energyClass)
            }

            trip.fuelEstimation = response.fuelEstimation?.let {
                FuelEstimation(it.co2Mass, it.co2Emission, it.fuelVolume, it.fuelConsumption, it.idleFuelVolume, it.idleFuelPercentage, it.idleFuelConsumption, it.idleCo2Emission, it.idleCo2Mass, it.engineTempStatus, it.coldFuelVolume)
            }

            trip.driverDistraction = response.driverDistraction?.let {
                DriverDistraction(it.nbUnlock, it.durationUnlock, it.durationUnlockPercent, it.distanceUnlock, it.distancePercentUnlock, it.score, it.scoreUnlock, it.scoreCall)
            }

            trip.tireWear = response.tireWear?.let {
                TireWear(it.frontTireWear, it.rearTireWear, it.frontTireDistance, it.rearTireDistance, it.frontTireAutonomy, it.rearTireAutonomy, it.frontTireTotalWear, it.rearTireTotalWear, it.frontTireWearRate, it.rearTireWearRate)
            }

            trip.brakeWear = response.brakeWear?.let {
                BrakeWear(it.frontBrakePadWear, it.rearBrakePadWear, it.frontBrakeDistance, it.rearBrakeDistance, it.frontBrakeAutonomy, it.rearBrakeAutonomy, it.frontBrakeTotalWear, it.rearBrakeTotalWear, it.frontBrakeWearRate, it.rearBrakeWearRate)
            }

            trip.pollutants = response.pollutants?.let {
                Pollutants(it.soot, it.nox, it.hc, it.co)
            }

            trip.logbook = response.logbook?.let {
                Logbook(it.status, it.updateDate)
            }

            trip.speedingStatistics = response.speedingStatistics?.let {
                SpeedingStatistics(it.distance, it.duration, it.speedingDistance, it.speedingDuration, it.score)
            }

            trip.energyEstimation = response.energyEstimation?.let {
                EnergyEstimation(it.energy, it.energyOpti, it.energyConsumption, it.energyOptiConsumption)
            }

            // unscored is the negation of isScoreValid, so a response that passes that check is
            // stored as scored.
            trip.unscored = !com.melnebex.drivekit.tripanalysis.model.crashdetection.isScoreValid(response)

            val tripAdvices = arrayListOf<TripAdvice>()
            // Advice entries with a null id are skipped; the others become rows tied to this
            // itinId.
            response.tripAdvicesData?.let {
                it.forEach { advice ->
                    advice.id?.let {
                        tripAdvices.add(TripAdvice(it, response.itinId, advice.title, advice.message, advice.messageId, advice.theme))
                    }
                }
            }

            val fuelEstimationDrivingContexts = arrayListOf<FuelEstimationDrivingContext>()
            // Both the outer section and its inner list must be non-null; otherwise the list stays
            // empty and is still passed to saveTrip.
            response.advancedFuelEstimation?.let {
                it.fuelEstimationContext?.let { ctxFuels ->
                    ctxFuels.forEach { ctxFuel ->
                        fuelEstimationDrivingContexts.add(FuelEstimationDrivingContext(response.itinId, ctxFuel.contextId, ctxFuel.distance, ctxFuel.duration, ctxFuel.co2Mass, ctxFuel.co2Emission, ctxFuel.fuelVolume, ctxFuel.fuelConsumption))
                    }
                }
            }

            val safetyContexts = arrayListOf<SafetyContext>()
            // Safety contexts follow the same two-level null rule as the fuel contexts above.
            response.advancedSafety?.let {
                it.safetyContext?.let { ctxSafeties ->
                    ctxSafeties.forEach { ctxSafety ->
                        safetyContexts.add(SafetyContext(response.itinId, ctxSafety.contextId, ctxSafety.distance, ctxSafety.duration, ctxSafety.nbAdh, ctxSafety.nbAccel, ctxSafety.nbDecel, ctxSafety.nbAdhCrit, ctxSafety.nbAccelCrit, ctxSafety.nbDecelCrit, ctxSafety.safetyScore))
                    }
                }
            }

            val ecoDrivingContexts = arrayListOf<EcoDrivingContext>()
            // Eco-driving contexts are gathered the same way, with each context keyed by its
            // contextId under this itinId.
            response.advancedEcoDriving?.let {
                it.ecoDrivingContext?.let { ctxEcoDrivings ->
                    ctxEcoDrivings.forEach { ctxEcoDriving ->
                        ecoDrivingContexts.add(EcoDrivingContext(response.itinId, ctxEcoDriving.contextId, ctxEcoDriving.distance, ctxEcoDriving.duration, ctxEcoDriving.efficiencyScore, ctxEcoDriving.scoreAccel, ctxEcoDriving.scoreMain, ctxEcoDriving.scoreDecel))
                    }
                }
            }

            val safetyEvents = arrayListOf<SafetyEvent>()
            // Safety events are copied one row per event with no filtering, so duplicates in the
            // response become duplicate rows.
            response.safetyEvents?.let {
                it.forEach { evt ->
                    safetyEvents.add(SafetyEvent(response.itinId, evt.velocity, evt.value, evt.type, evt.time, evt.longitude, evt.level, evt.latitude, evt.heading, evt.elevation, evt.distance))
                }
            }

            val calls = arrayListOf<Call>()
            // A call status or audio system that matches no constant name, ignoring case, is
            // stored as UNKNOWN.
            response.driverDistraction?.let {
                // Calls are read from the driverDistraction section, the same section that filled
                // trip.driverDistraction above, so a response without it stores no calls.
                it.calls?.let { calls_ ->
                    calls_.forEach { call ->
                        calls.add(Call(response.itinId, call.start, call.end, call.durationS, call.duration, call.distanceM, call.distance, CallType.getEnum(call.status), AudioSystem.getEnum(call.audioSystem), call.audioInput, call.audioOutput, call.audioName, call.bluetoothClass, call.forbidden))
                    }
                }
            }

            val speedLimitContexts = arrayListOf<SpeedLimitContext>()
            // Speed limit contexts come from the speedingStatistics section that also fills
            // trip.speedingStatistics.
            response.speedingStatistics?.let { statistics ->
                statistics.speedLimitContexts?.let { contextResponses ->
                    contextResponses.forEach { speedLimitContext ->
                        speedLimitContexts.add(SpeedLimitContext(response.itinId, speedLimitContext.speedLimit, speedLimitContext.distance, speedLimitContext.duration, speedLimitContext.speedingDistance, speedLimitContext.speedingDuration, speedLimitContext.score))
                    }
                }
            }

            val advancedEnergyEstimations = arrayListOf<AdvancedEnergyEstimation>()
            // advancedEnergyEstimation is itself a list, so there is only one null level here,
            // unlike the other advanced sections.
            response.advancedEnergyEstimation?.let {
                it.forEach { advEnergyEstimation ->
                    advancedEnergyEstimations.add(AdvancedEnergyEstimation(response.itinId, advEnergyEstimation.contextId, advEnergyEstimation.distance, advEnergyEstimation.duration, advEnergyEstimation.energy, advEnergyEstimation.energyOpti, advEnergyEstimation.energyConsumption, advEnergyEstimation.energyOptiConsumption))
                }
            }

            // The trip and all eight child lists go to the database in a single call; a section
            // that is absent produces an empty list, not a skipped argument.
            DbTripAccess.saveTrip(trip, tripAdvices, fuelEstimationDrivingContexts, safetyContexts, ecoDrivingContexts, safetyEvents, calls, speedLimitContexts, advancedEnergyEstimations)
            DriveKitLog.i("DriveKit Trip Analysis", "New trip saved in local database : ${response.itinId}")
        } else {
            // An invalid trip is only logged here; onReceive still calls onTripReceived
            // afterwards.
            DriveKitLog.i("DriveKit Trip Analysis", "Trip not saved because not valid")
        }
    }

    /**
     * Called only for broadcasts carrying a cancel status; no listener call or save happens for
     * these.
     */
    abstract fun onTripCancelled(context: Context, status: CancelTrip)

    /**
     * Called only when the account matches, after the listener, the user id forwarding and the
     * save attempt, including for trips judged invalid and not saved.
     */
    abstract fun onTripReceived(context: Context, post: PostGeneric, response: PostGenericResponse)
}
