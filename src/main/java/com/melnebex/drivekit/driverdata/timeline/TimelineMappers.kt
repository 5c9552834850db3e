/*
 * Converts timeline network responses into database entity items by passing each field
 * positionally to the entity constructors. The all-context response becomes one AllContextItem.
 * Each road-context response in the list becomes its own RoadContextItem, in the same order.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.AllContextItem
import com.melnebex.drivekit.databaseutils.entity.RoadContext
import com.melnebex.drivekit.databaseutils.entity.RoadContextItem

/**
 * Arguments bind by position to the AllContextItem constructor, so a swapped pair of same-typed
 * lists would still compile but store the wrong values.
 */
internal fun AllContextResponse.toAllContextItem():AllContextItem = AllContextItem(date,
        numberTripScored,
        numberTripTotal,
        distance,
        duration,
        efficiency,
        safety,
        acceleration,
        braking,
        adherence,
        phoneDistraction,
        speeding,
        co2Mass,
        fuelVolume,
        unlock,
        lock,
        callAuthorized,
        callForbidden,
        callAuthorizedDuration,
        callForbiddenDuration,
        numberTripWithForbiddenCall,
        speedingDuration,
        speedingDistance,
        efficiencyBrake,
        efficiencyAcceleration,
        efficiencySpeedMaintain)

/**
 * An empty response list yields an empty item list.
 */
internal fun List<RoadContextResponse>.toRoadContextItems(): List<RoadContextItem> = map { roadContextItem ->
    RoadContextItem(RoadContext.valueOf(roadContextItem.roadContext),
            roadContextItem.date,
            roadContextItem.numberTripTotal,
            roadContextItem.numberTripScored,
            roadContextItem.distance,
            roadContextItem.duration,
            roadContextItem.efficiency,
            roadContextItem.safety,
            roadContextItem.acceleration,
            roadContextItem.braking,
            roadContextItem.adherence,
            roadContextItem.co2Mass,
            roadContextItem.fuelVolume,
            roadContextItem.efficiencyAcceleration,
            roadContextItem.efficiencyBrake,
            roadContextItem.efficiencySpeedMaintain)
}
