/*
 * Declares a type with no fields or methods, so an instance carries no data.
 */
package com.melnebex.tripmanager.vehicle;

public class VehicleExtraDataResponse {
}
