/*
 * Gson type token that keeps the List<BluetoothData> generic type for reading stored Bluetooth
 * device lists.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.google.gson.reflect.TypeToken

class BluetoothDataListTypeToken: TypeToken<List<BluetoothData>>()
