/*
 * Exercises the trip analysis module end to end under Robolectric. start() brings up WorkManager,
 * permissions, battery state, DriveKit and a freshly logged-in user before each test. Each test
 * then drives the recorder with simulated GPS fixes, audio modes, broadcasts and Bluetooth scan
 * results. Results are read back through the Listener given to initialize, through the Receiver
 * registered for the analysed-trip action, and from the server's recorded routes. Android never
 * starts the recorder service here; startService builds it by hand from the intent the module
 * asked for.
 */
package com.melnebex.drivekit.tripanalysis

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.melnebex.drivekit.tripanalysis.service.repost.RepostWorker
import java.io.File
import androidx.work.impl.utils.SynchronousExecutor
import com.google.android.gms.location.Geofence
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfoReaderScanner
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.receiver.GeofenceReceiver
import com.melnebex.drivekit.tripanalysis.receiver.TripAnalysedReceiver
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.stubs.TripRoutes
import com.melnebex.testutil.StandIn
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Trip recording through DriveKitTripAnalysis as the app calls it; GPS, audio and Bluetooth fed through Robolectric. */
@RunWith(RobolectricTestRunner::class)
class DriveKitTripAnalysisTest {

    /** What the module tells the app. */
    class Listener : TripListener {
        /**
         * Every recorder state change in order, so a test can assert the whole lifecycle.
         */
        val states = mutableListOf<State>()
        val started = mutableListOf<StartMode>()
        /**
         * Counts tripPoint callbacks, one per fix in the manual trip test.
         */
        var points = 0
        var beacons = 0
        var savedForRepost = 0
        var post: PostGeneric? = null
        var response: PostGenericResponse? = null
        override fun sdkStateChanged(state: State) { states += state }
        override fun tripStarted(startMode: StartMode) { started += startMode }
        override fun tripFinished(post: PostGeneric, response: PostGenericResponse) { this.post = post; this.response = response }
        override fun crashDetected(crashInfo: com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo) {}
        override fun crashFeedbackSent(crashInfo: com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo,
            feedbackType: com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType,
            severity: com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity) {}
        override fun beaconDetected() { beacons++ }
        override fun tripPoint(tripPoint: com.melnebex.drivekit.tripanalysis.entity.TripPoint) { points++ }
        override fun potentialTripStart(startMode: StartMode) {}
        override fun tripSavedForRepost() { savedForRepost++ }
        override fun onDeviceConfigEvent(deviceConfigEvent: DeviceConfigEvent) {}
    }

    /** The app's receiver of analysed and cancelled trips (the app's TripReceiver extends it). */
    class Receiver : TripAnalysedReceiver() {
        /**
         * Cancel reasons in arrival order; cancelled() takes them out one at a time.
         */
        val cancels = mutableListOf<CancelTrip>()
        override fun onTripCancelled(context: Context, status: CancelTrip) { cancels += status }
        override fun onTripReceived(context: Context, post: PostGeneric, response: PostGenericResponse) {}
    }

    /**
     * The same handle is read by the cancel helper and switched down and up by the repost test.
     */
    private val server = StandIn.server()
    private val app = RuntimeEnvironment.getApplication()
    private val listener = Listener()
    private val receiver = Receiver()
    private lateinit var userId: String
    /**
     * Time base for fix(); each fix moves it one second on, so point times and trip duration
     * follow from the number of fixes.
     */
    private var time = System.currentTimeMillis()
    /**
     * Starts at 48.85 N and grows with each fix by the distance covered at its speed.
     */
    private var latitude = 48.85

    @Before
    fun start() {
        // A previous test may have left the server down, so every test starts with it up.
        server.up = true
        // WorkManager throws IllegalStateException when initialized a second time in the same
        // process; the synchronous executor makes enqueued work run inline.
        try {
            WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName)
                .setExecutor(SynchronousExecutor()).build())
        } catch (alreadyInitialized: IllegalStateException) {
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // A sticky battery broadcast at 80 of 100, readable later as the current battery state.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        DriveKit.initialize(app, null)
        // Each reset follows its initialize and comes before the new user is set, clearing state
        // from the previous test.
        DriveKit.reset()
        DriveKitTripAnalysis.initialize(TripNotification("Trip", "Recording", android.R.drawable.ic_menu_mylocation), listener)
        DriveKitTripAnalysis.reset()
        // A 120 s stop timeout; the manual trip test idles the main looper by exactly this long to
        // let the stop finish.
        DriveKitTripAnalysis.setStopTimeOut(120)
        // Cancels reach the receiver only through LocalBroadcastManager under this action.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("com.melnebex.sdk.TRIP_ANALYSED"))
        // A random user per test keeps the server's per-user records, such as cancels, apart
        // between tests.
        userId = "user-" + UUID.randomUUID()
        DriveKit.setApiKey(StandIn.API_KEY)
        DriveKit.setUserId(userId)
        // Later calls need a connected user, so setup blocks until the login has gone through.
        StandIn.await { DriveKit.isUserConnected() }
    }

    /** Starts a trip as the app does, and runs the recorder service that it asks Android for. */
    private fun startTrip() {
        DriveKitTripAnalysis.startTrip()
        // Fails the test if startTrip asked Android for no service.
        assertTrue(startService())
        // the service waits for the trip's end on a thread of its own
        StandIn.await { Thread.getAllStackTraces().any { (t, s) -> t.state == Thread.State.WAITING && s.any { it.className.endsWith("WaitAndStopAction") } } }
    }

    private fun startService(): Boolean {
        // Drains every pending start request; only the first becomes a running service.
        val intents = startRequests()
        // create then startCommand with flags 0 and start id 1, as for a first start.
        intents.firstOrNull()?.let { Robolectric.buildService(RecorderService::class.java, it).create().startCommand(0, 1) }
        return intents.isNotEmpty()
    }

    /**
     * Pulls nextStartedService until it returns null, so each call empties the queue and later
     * calls see only newer requests.
     */
    private fun startRequests() = generateSequence { shadowOf(app).nextStartedService }.toList()

    /** One GPS fix a second later, heading north at the given speed. */
    private fun fix(kmh: Double) {
        time += 1000
        // Metres per second divided by 111 195 m per degree of latitude: at 72 km/h that is 20 m,
        // about 0.00018 degrees, per fix.
        latitude += kmh / 3.6 / 111_195
        val location = Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude; it.longitude = 2.35; it.speed = (kmh / 3.6).toFloat(); it.accuracy = 5f; it.time = time
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // Idling the main looper delivers the fix to the module before fix returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitInactive() = StandIn.await { DriveKitTripAnalysis.getRecorderState() == State.INACTIVE }

    @Test
    fun aManualTripStopsWithTheCarIsAnalysedAndSaved() {
        startTrip()
        // One hundred fixes at 72 km/h, then one at 0, after which the recorder is STOPPING.
        repeat(100) { fix(72.0) }
        fix(0.0)
        assertEquals(State.STOPPING, DriveKitTripAnalysis.getRecorderState())
        // Runs out the 120 s stop timeout set in start(), which ends and sends the trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        StandIn.await { listener.response != null }
        awaitInactive()
        assertEquals(listOf(StartMode.MANUAL), listener.started)
        assertEquals(listOf(State.STARTING, State.RUNNING, State.STOPPING, State.SENDING, State.INACTIVE), listener.states)
        // 101 fixes, each reported as a trip point.
        assertEquals(101, listener.points)
        val response = listener.response!!
        // Point 1 is already 20 m north, points 2 to 100 add 20 m each and the stop fix adds none,
        // so 99 × 20 = 1980 m; times run from +1 s to +101 s, so 100 s.
        assertEquals(1980.0, response.itineraryStatistics!!.distance, 5.0)
        assertEquals(100.0, response.itineraryStatistics!!.tripDuration, 0.0)
        // The locally stored trip must carry the server's safety score.
        val saved = DbTripAccess.findTrip(response.itinId).executeOneTrip()!!.toTrip()
        assertEquals(response.safety!!.safetyScore, saved.safety!!.safetyScore, 0.0)
    }

    @Test
    fun stopTripPostsTheTripWithItsMetadataAndPhoneCalls() {
        // Set, update, then delete: of a=1 and b=2 only b=2 remains, in the posted trip and in
        // getTripMetaData afterwards.
        DriveKitTripAnalysis.setTripMetaData(hashMapOf("a" to "1"))
        DriveKitTripAnalysis.updateTripMetaData("b", "2")
        DriveKitTripAnalysis.deleteTripMetaData("a")
        startTrip()
        val audio = app.getSystemService(AudioManager::class.java)!!
        repeat(20) { fix(50.0) }
        // The call spans the ten fixes sent in this mode, one second apart, asserted below as 10
        // s.
        audio.mode = AudioManager.MODE_IN_CALL
        repeat(10) { fix(50.0) }
        audio.mode = AudioManager.MODE_NORMAL
        repeat(5) { fix(50.0) }
        // stopTrip ends the trip at once, without waiting for the stop timeout.
        DriveKitTripAnalysis.stopTrip()
        StandIn.await { listener.response != null }
        awaitInactive()
        assertEquals(hashMapOf("b" to "2"), listener.post!!.metaData)
        val call = listener.post!!.phoneCalls!!.single()
        assertEquals(10.0, call.end - call.start, 0.0)
        assertEquals(1, listener.response!!.driverDistraction!!.calls!!.size)
        assertEquals(hashMapOf("b" to "2"), DriveKitTripAnalysis.getTripMetaData())
        // Without a key, deleteTripMetaData clears everything, so the getter then returns null.
        DriveKitTripAnalysis.deleteTripMetaData()
        assertNull(DriveKitTripAnalysis.getTripMetaData())
    }

    /** Runs a trip to its cancel; the reason, as the app's receiver got it and the server was sent it. */
    private fun cancelled(drive: () -> Unit): CancelTrip {
        startTrip()
        drive()
        // Waits for the cancel broadcast, then for the recorder to go idle, so the next trip can
        // start.
        StandIn.await { receiver.cancels.isNotEmpty() }
        awaitInactive()
        // Removing the reason leaves the list empty for the next cancelled() call.
        val reason = receiver.cancels.removeAt(0)
        // The server records each cancel by reason name under this user.
        StandIn.await { TripRoutes.cancelledOf(server, userId).containsValue(reason.name) }
        return reason
    }

    @Test
    fun tripsCancelledByTheUserOrForWantOfDataBeaconOrDeviceOrForHighSpeed() {
        // USER after three fixes; NO_GPS_DATA when stopped with no fix; HIGHSPEED from six fixes
        // at 250 km/h alone, with no stop call.
        assertEquals(CancelTrip.USER, cancelled { repeat(3) { fix(60.0) }; DriveKitTripAnalysis.cancelTrip() })
        assertEquals(CancelTrip.NO_GPS_DATA, cancelled { DriveKitTripAnalysis.stopTrip() })
        assertEquals(CancelTrip.HIGHSPEED, cancelled { repeat(6) { fix(250.0) } })
        DriveKitTripAnalysis.setBeaconRequired(true)
        // Beacon required and none seen gives NO_BEACON; the flag is turned off again so the next
        // case fails only for the missing Bluetooth device.
        assertEquals(CancelTrip.NO_BEACON, cancelled { repeat(3) { fix(60.0) }; DriveKitTripAnalysis.stopTrip() })
        DriveKitTripAnalysis.setBeaconRequired(false)
        DriveKitTripAnalysis.setBluetoothDeviceRequired(true)
        assertEquals(CancelTrip.NO_BLUETOOTH_DEVICE, cancelled { repeat(3) { fix(60.0) }; DriveKitTripAnalysis.stopTrip() })
        // None of the five trips reached tripFinished.
        assertNull(listener.response)
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data (0x02 0x15, UUID, major 7, minor 9, power). */
    private fun iBeacon(uuid: UUID) = record(byteArrayOf(2, 1, 6, 26, -1, 0x4C, 0, 2, 0x15) +
        java.nio.ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array() +
        byteArrayOf(0, 7, 0, 9, -59))

    /**
     * parseFromBytes is hidden from the public SDK, so it is reached through Robolectric's
     * reflection helpers.
     */
    private fun record(bytes: ByteArray) = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
        ReflectionHelpers.ClassParameter.from(ByteArray::class.java, bytes))

    @Test
    fun aGeofenceExitABeaconOrABluetoothDeviceStartsATripOnlyWithAutostart() {
        val uuid = UUID.randomUUID()
        // The same UUID, major 7 and minor 9 as the advertisement built below, so the scan result
        // matches a known beacon.
        DriveKitTripAnalysis.setBeacons(listOf(BeaconData(uuid.toString(), 7, 9)))
        val car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        // The car's address is registered as a known device, so its ACL connect counts as a
        // trigger.
        DriveKitTripAnalysis.setBluetoothDevices(listOf(BluetoothData(car.address, "Car")))
        val record = iBeacon(uuid)
        // the geofence left at the last trip's end, as Play services hands it in its exit intent
        val geofence = Parcel.obtain().also {
            (Geofence.Builder().setRequestId("drivekit-geofence").setCircularRegion(latitude, 2.35, 120f)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).setExpirationDuration(Geofence.NEVER_EXPIRE).build() as Parcelable)
                .writeToParcel(it, 0)
        }
        // The marshalled parcel bytes, the form the geofence list takes in the exit intent.
        val geofences = arrayListOf(geofence.marshall())
        // The same three triggers twice: with autostart off none may ask for the recorder service,
        // with it on each must.
        for (autostart in listOf(false, true)) {
            DriveKitTripAnalysis.activateAutoStart(autostart)
            app.sendBroadcast(Intent(app, GeofenceReceiver::class.java)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences))
            shadowOf(Looper.getMainLooper()).idle()
            // startRequests drains the queue, so each assertion sees only the trigger just sent.
            assertEquals(autostart, startRequests().isNotEmpty())
            // The scanner callback is called directly, with the car device carrying the beacon
            // record.
            BeaconScanner.onScanResult(1, ScanResult(car, record, -60, 0))
            assertEquals(autostart, startRequests().isNotEmpty())
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(autostart, startRequests().isNotEmpty())
        }
        // The beacon is reported on both passes, whether autostart is on or off.
        assertEquals(2, listener.beacons)
    }

    @Test
    fun aBeaconTripPostsTheBatteryThatTheBeaconReaderRead() {
        val uuid = UUID.randomUUID()
        DriveKitTripAnalysis.setBeacons(listOf(BeaconData(uuid.toString(), 7, 9)))
        // The adapter is enabled so the beacon info reader can register its scanner on the shadow
        // LE scanner.
        val adapter = BluetoothAdapter.getDefaultAdapter().also { shadowOf(it).setEnabled(true) }
        val beacon = adapter.getRemoteDevice("00:11:22:33:44:66")
        startTrip()
        repeat(30) { fix(72.0) } // 600 m: past 500 m, the reader looks for the trip's beacon
        BeaconScanner.onScanResult(1, ScanResult(beacon, iBeacon(uuid), -60, 0))
        // the beacon's service data: its maker's service UUID (D00D), then the battery level (42) at byte 8
        val serviceData = record(byteArrayOf(10, 0x16, -48, 0x0D, 0, 0, 0, 0, 0, 0, 42))
        // Finds the single registered BeaconInfoReaderScanner among the shadow scanner's callbacks
        // and hands it the service data.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks
            .filterIsInstance<BeaconInfoReaderScanner>().single().onScanResult(1, ScanResult(beacon, serviceData, -60, 0))
        DriveKitTripAnalysis.stopTrip()
        StandIn.await { listener.post != null }
        // The battery level appears as a string in the posted trip's metadata under beaconBattery.
        assertEquals("42", listener.post!!.metaData!!["beaconBattery"])
    }

    @Test
    fun aTripThatCannotBePostedIsSavedAndRepostedLater() {
        startTrip()
        repeat(60) { fix(72.0) }
        // The server goes down before the stop, so the post fails and the trip is saved.
        server.up = false
        DriveKitTripAnalysis.stopTrip()
        StandIn.await { listener.savedForRepost == 1 }
        awaitInactive()
        // The saved trip is the one trip_ file in filesDir, and its work is tagged with that file
        // name.
        val file = app.filesDir.list { _, name -> name.startsWith("trip_") }!!.single()
        val work = WorkManager.getInstance(app).getWorkInfosByTag(file).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        server.up = true
        // 15 minutes later, with a network, WorkManager runs the repost (Robolectric runs no scheduler)
        val params = WorkerParameters(work.id, workDataOf("repostFilenemaExtra" to file), work.tags, WorkerParameters.RuntimeExtras(),
            1, 0, SynchronousExecutor(), WorkManagerTaskExecutor(SynchronousExecutor()), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> throw UnsupportedOperationException() }, { _, _, _ -> throw UnsupportedOperationException() })
        // doWork runs the repost now, on this thread.
        RepostWorker(app, params).doWork()
        StandIn.await { listener.response != null }
        // A successful repost removes the saved file.
        assertTrue(!File(app.filesDir, file).exists())
    }

    @Test
    fun aSavedTripThatCannotBeReadIsDroppedAndTheRepostCheckEnds() {
        // A trip_ file whose content can't be read as a trip.
        File(app.filesDir, "trip_1").writeText("not a trip")
        DriveKitTripAnalysis.checkTripToRepost()
        assertTrue(!File(app.filesDir, "trip_1").exists())
        // The check must have ended too, not only the file be gone.
        assertTrue(!DriveKitTripAnalysis.isCheckTripPostRunning)
    }

    @Test
    fun theTripSavedWhileRecordingIsPostedAfterAReboot() {
        startTrip()
        repeat(30) { fix(72.0) }
        // After two seconds of main-looper time, the trip in progress is read from shared
        // preferences under drivekit-temporary-trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val saved = DriveKitSharedPreferencesUtils.getSerializable("drivekit-temporary-trip", PostGeneric::class.java)!!
        // The copy taken above outlives the cancel and is written back below.
        DriveKitTripAnalysis.cancelTrip()
        awaitInactive()
        // the phone stopped during the trip: its saved state stays, and the phone starts again
        DriveKitSharedPreferencesUtils.setSerializable("drivekit-temporary-trip", saved)
        // The boot broadcast leads to the restored trip being posted, after which the key is gone.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        StandIn.await { listener.response != null }
        // All 30 fixes recorded before the copy was taken are in the posted route.
        assertEquals(30, listener.post!!.route.latitude.size)
        assertTrue(!DriveKitSharedPreferencesUtils.contains("drivekit-temporary-trip"))
    }
}
