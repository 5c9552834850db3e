/*
 * One-method callback, usable as a lambda, giving a field update's success and message.
 */
package com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel

fun interface FieldUpdatedListener {
    fun onFieldUpdated(success: Boolean, message: String)
}
