/*
 * Gson type token that keeps the List<BeaconData> generic type for reading stored beacon lists.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.beaconutils.BeaconData
import com.google.gson.reflect.TypeToken

class BeaconListTypeToken: TypeToken<List<BeaconData>>()
