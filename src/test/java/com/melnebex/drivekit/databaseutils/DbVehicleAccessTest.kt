/*
 * Saves two vehicles, an odometer and two odometer histories through DbVehicleAccess into a
 * database that emptyDatabase has cleared. It then reads them back and deletes them. Reads go
 * through query objects run with execute or executeOne, and executeOne gives null once the row is
 * gone. v2 is left alone to show that the deletes touch v1 only.
 */
package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** Vehicles with their odometer and histories, saved, found and deleted as the vehicle sync does. */
@RunWith(RobolectricTestRunner::class)
class DbVehicleAccessTest {

    /**
     * Empties every module's tables first, because the database is kept for the whole run.
     */
    @Before
    fun start() = emptyDatabase()

    @Test
    fun vehicleIsSavedFoundAndDeletedWithItsOdometer() {
        val vehicle = Vehicle().apply {
            vehicleId = "v1"
            name = "Car"
            detectionMode = DetectionMode.BEACON
            beacon = Beacon("uuid", 1, 2, "code")
            // Beacon and extraData are set so the read back shows that both survive storage.
            extraData = mapOf("key" to "value")
        }
        DbVehicleAccess.saveVehicle(vehicle, false)
        // A GPS vehicle, so the BEACON query has to leave it out.
        DbVehicleAccess.saveVehicle(Vehicle("v2").apply { detectionMode = DetectionMode.GPS }, false)
        DbVehicleAccess.saveOdometer(VehicleOdometer().apply { vehicleId = "v1"; distance = 1200.0; updateDate = Date(5) })
        DbVehicleAccess.saveOdometerHistories(listOf(VehicleOdometerHistory("v1", 1), VehicleOdometerHistory("v1", 2)))

        val found = DbVehicleAccess.findVehicle("v1").executeOne()!!
        // Name, beacon and extraData read back equal to what was saved.
        assertEquals(listOf(vehicle.name, vehicle.beacon, vehicle.extraData), listOf(found.name, found.beacon, found.extraData))
        assertEquals(listOf("v1"), DbVehicleAccess.findVehiclesByDetectionMode(DetectionMode.BEACON).execute().map { it.vehicleId })
        assertEquals(Date(5), DbVehicleAccess.findVehicleOdometer("v1").executeOne()!!.updateDate)
        // Both histories of v1 are kept, not just the last one.
        assertEquals(2, DbVehicleAccess.findVehicleOdometerHistories("v1").execute().size)

        // Vehicle, odometer and histories each have their own delete call.
        DbVehicleAccess.deleteVehicle(vehicle, false)
        DbVehicleAccess.deleteVehicleOdometer("v1")
        DbVehicleAccess.deleteVehicleOdometerHistories("v1")
        assertNull(DbVehicleAccess.findVehicle("v1").executeOne())
        assertNull(DbVehicleAccess.findVehicleOdometer("v1").executeOne())
        assertTrue(DbVehicleAccess.findVehicleOdometerHistories("v1").execute().isEmpty())
        // v2 is untouched by v1's deletes.
        assertEquals(listOf("v2"), DbVehicleAccess.findVehicles().execute().map { it.vehicleId })
    }
}
