/*
 * Holds one synced manual trip: its id and its four data sections, in their response forms.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

internal data class ManualTripSyncResponse(
    var tripId: String,
    var informationData: InformationDataResponse,
    var conditionData: ConditionDataResponse,
    var maneuverData: ManeuverDataResponse,
    var evaluationData: EvaluationDataResponse
)
