/*
 * Exposes a vehicle picker: enum-backed lists of types, brands, categories and engine indexes,
 * plus network lookups that narrow a car or truck from models to years to versions to
 * characteristics. Each network method builds a request name from its inputs, registers a wrapped
 * listener under that name with NetworkingTaskManager, then queues an authenticated GET whose
 * identifier is the same name. The wrapped callback unregisters the name before forwarding status
 * and data to the caller, so each registration is used for one response. Values picked at one step
 * (model, year, version) become inputs to the next.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.picker.CarCharacteristicsRequestListener
import app.callbacks.picker.PickerBrandListListener
import app.callbacks.picker.PickerCarListener
import app.callbacks.picker.PickerModelsListener
import app.callbacks.picker.PickerTruckListener
import app.callbacks.picker.PickerVersionsListener
import app.callbacks.picker.TruckCharacteristicsRequestListener
import app.callbacks.picker.VehicleModelsRequestListener
import app.callbacks.picker.VehicleVersionsRequestListener
import app.callbacks.picker.VehicleYearsRequestListener
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.enums.TruckType
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleCategory
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.picker.CarVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.TruckVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleModelsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleVersion
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleYearsQueryListener

/**
 * Holds no state of its own; the only shared state is NetworkingTaskManager's listener registry,
 * keyed by the request names built below.
 */
object DriveKitVehiclePicker {

    fun getTypes(): List<VehicleType> {
        // Copies every VehicleType constant, in declaration order, into a new list, so a caller
        // changing the result leaves the enum untouched.
        return VehicleType.values().toMutableList()
    }

    /**
     * Local lookup with no network call, like the category and engine-index lists below; the
     * filtering lives in the enum's companion.
     */
    fun getBrands(vehicleType: VehicleType): List<VehicleBrand> {
        return VehicleBrand.getBrands(vehicleType)
    }

    fun getCategories(vehicleType: VehicleType): List<VehicleCategory> {
        return VehicleCategory.getCategories(vehicleType)
    }

    fun getEnginesIndex(vehicleType: VehicleType): List<VehicleEngineIndex> {
        return VehicleEngineIndex.getEnginesIndex(vehicleType)
    }

    /**
     * First step of the car chain: the models returned here supply the model string for
     * getCarYears and getCarVersions.
     */
    fun getCarModels(
        brand: VehicleBrand,
        engineIndex: VehicleEngineIndex,
        listener: VehicleModelsQueryListener
    ) {
        // The name uses enum names: a brand named A with engine index B gives
        // "drivekit-get-car-models-A-B". Two calls with the same inputs produce the same name.
        val requestName = "drivekit-get-car-models-" + brand.name
            .plus("-${engineIndex.name}")
        // Unregistering before forwarding clears the registry entry even if the caller's listener
        // throws.
        val requestListener = VehicleModelsRequestListener(PickerModelsListener { status, data ->
            NetworkingTaskManager.unregisterRequestListener(requestName)
            listener.onResponse(status, data)
        })
        // Registration comes before addRequest so a listener is already stored under the
        // identifier when the response is matched.
        NetworkingTaskManager.registerRequestListener(requestName, requestListener)
        val queryItems = HashMap<String, String>()
        queryItems["brand"] = brand.value
        // The server gets the engine index's numeric value as text, while the request name above
        // uses its enum name.
        queryItems["engineIndex"] = engineIndex.value.toString()

        NetworkingTaskManager.addRequest(
            method = Method.GET,
            url = DriveKit.config.baseUrl + "/v2/drivekit/driver/car/melnebex/model",
            identifier = requestName,
            data = null,
            parameters = queryItems,
            headers = null,
            needAuth = true
        )
    }

    /**
     * Second car step; model is passed through unchanged as both a name segment and a query
     * parameter.
     */
    fun getCarYears(
        brand: VehicleBrand,
        engineIndex: VehicleEngineIndex,
        model: String,
        listener: VehicleYearsQueryListener
    ) {
        // For brand A, engine B and model M the name is "drivekit-get-car-years-A-B-M".
        val requestName = "drivekit-get-car-years-" + brand.name
            .plus("-${engineIndex.name}")
            .plus("-${model}")
        // Years arrive through a PickerBrandListListener, the same callback shape the truck years
        // lookup uses.
        val requestListener = VehicleYearsRequestListener(PickerBrandListListener { status, data ->
            NetworkingTaskManager.unregisterRequestListener(requestName)
            listener.onResponse(status, data)
        })
        NetworkingTaskManager.registerRequestListener(requestName, requestListener)
        val queryItems = HashMap<String, String>()
        queryItems["brand"] = brand.value
        queryItems["engineIndex"] = engineIndex.value.toString()
        queryItems["model"] = model

        NetworkingTaskManager.addRequest(
            method = Method.GET,
            url = DriveKit.config.baseUrl + "/v2/drivekit/driver/car/melnebex/year",
            identifier = requestName,
            data = null,
            parameters = queryItems,
            headers = null,
            needAuth = true
        )
    }

    /**
     * Third car step; year is a string, normally one of the values returned by getCarYears.
     */
    fun getCarVersions(
        brand: VehicleBrand,
        engineIndex: VehicleEngineIndex,
        model: String,
        year: String,
        listener: VehicleVersionsQueryListener
    ) {
        // Brand A, engine B, model M and year Y give "drivekit-get-car-versions-A-B-M-Y".
        val requestName = "drivekit-get-car-versions-" + brand.name
            .plus("-${engineIndex.name}")
            .plus("-${model}")
            .plus("-${year}")
        val requestListener = VehicleVersionsRequestListener(PickerVersionsListener { status, data ->
            NetworkingTaskManager.unregisterRequestListener(requestName)
            listener.onResponse(status, data)
        })
        NetworkingTaskManager.registerRequestListener(requestName, requestListener)
        val queryItems = HashMap<String, String>()
        queryItems["brand"] = brand.value
        queryItems["engineIndex"] = engineIndex.value.toString()
        queryItems["model"] = model
        queryItems["year"] = year

        NetworkingTaskManager.addRequest(
            method = Method.GET,
            url = DriveKit.config.baseUrl + "/v2/drivekit/driver/car/melnebex/version",
            identifier = requestName,
            data = null,
            parameters = queryItems,
            headers = null,
            needAuth = true
        )
    }

    /**
     * Final car step: only the version's dqIndex is used, once in the request name and once as the
     * last URL path segment.
     */
    fun getCarCharacteristics(
        vehicleVersion: VehicleVersion,
        listener: CarVehicleCharacteristicsQueryListener
    ) {
        val requestName = "drivekit-get-car-characteristics-" + vehicleVersion.dqIndex
        val requestListener = CarCharacteristicsRequestListener(PickerCarListener { status, data ->
            NetworkingTaskManager.unregisterRequestListener(requestName)
            listener.onResponse(status, data)
        })
        NetworkingTaskManager.registerRequestListener(requestName, requestListener)

        // With dqIndex 42 the path ends in "/car/melnebex/42", and no query parameters are sent.
        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/car/melnebex/" +
            vehicleVersion.dqIndex

        NetworkingTaskManager.addRequest(
            method = Method.GET,
            url = url,
            identifier = requestName,
            data = null,
            parameters = null,
            headers = null,
            needAuth = true
        )
    }

    /**
     * Truck models are keyed by truck type instead of engine index; the type is sent as its enum
     * name, not as a value field.
     */
    fun getTruckModels(
        truckType: TruckType,
        brand: VehicleBrand,
        listener: VehicleModelsQueryListener
    ) {
        // Brand A and truck type T give "drivekit-get-truck-models-A-T", with the brand before the
        // type even though the parameters list type first.
        val requestName = "drivekit-get-truck-models-" + brand.name
            .plus("-${truckType.name}")
        val requestListener = VehicleModelsRequestListener(PickerModelsListener { status, data ->
            NetworkingTaskManager.unregisterRequestListener(requestName)
            listener.onResponse(status, data)
        })
        NetworkingTaskManager.registerRequestListener(requestName, requestListener)
        val queryItems = HashMap<String, String>()
        queryItems["brand"] = brand.value
        queryItems["type"] = truckType.name

        NetworkingTaskManager.addRequest(
            method = Method.GET,
            url = DriveKit.config.baseUrl + "/v2/drivekit/driver/truck/melnebex/model",
            identifier = requestName,
            data = null,
            parameters = queryItems,
            headers = null,
            needAuth = true
        )
    }

    /**
     * Second truck step; the model normally comes from a getTruckModels response.
     */
    fun getTruckYears(
        truckType: TruckType,
        brand: VehicleBrand,
        model: String,
        listener: VehicleYearsQueryListener
    ) {
        // Brand A, type T and model M give "drivekit-get-truck-years-A-T-M".
        val requestName = "drivekit-get-truck-years-" + brand.name
            .plus("-${truckType.name}")
            .plus("-${model}")
        val requestListener = VehicleYearsRequestListener(PickerBrandListListener { status, data ->
            NetworkingTaskManager.unregisterRequestListener(requestName)
            listener.onResponse(status, data)
        })
        NetworkingTaskManager.registerRequestListener(requestName, requestListener)
        val queryItems = HashMap<String, String>()
        queryItems["brand"] = brand.value
        queryItems["type"] = truckType.name
        queryItems["model"] = model

        NetworkingTaskManager.addRequest(
            method = Method.GET,
            url = DriveKit.config.baseUrl + "/v2/drivekit/driver/truck/melnebex/year",
            identifier = requestName,
            data = null,
            parameters = queryItems,
            headers = null,
            needAuth = true
        )
    }

    /**
     * Third truck step, sending brand, type, model and year as query parameters.
     */
    fun getTruckVersions(
        truckType: TruckType,
        brand: VehicleBrand,
        model: String,
        year: String,
        listener: VehicleVersionsQueryListener
    ) {
        // Brand A, type T, model M and year Y give "drivekit-get-truck-versions-A-T-M-Y".
        val requestName = "drivekit-get-truck-versions-" + brand.name
            .plus("-${truckType.name}")
            .plus("-${model}")
            .plus("-${year}")
        val requestListener = VehicleVersionsRequestListener(PickerVersionsListener { status, data ->
            NetworkingTaskManager.unregisterRequestListener(requestName)
            listener.onResponse(status, data)
        })
        NetworkingTaskManager.registerRequestListener(requestName, requestListener)
        val queryItems = HashMap<String, String>()
        queryItems["brand"] = brand.value
        queryItems["type"] = truckType.name
        queryItems["model"] = model
        queryItems["year"] = year

        NetworkingTaskManager.addRequest(
            method = Method.GET,
            url = DriveKit.config.baseUrl + "/v2/drivekit/driver/truck/melnebex/version",
            identifier = requestName,
            data = null,
            parameters = queryItems,
            headers = null,
            needAuth = true
        )
    }

    /**
     * Final truck step, built like getCarCharacteristics but with truck URL, listener types and
     * name prefix.
     */
    fun getTruckCharacteristics(
        vehicleVersion: VehicleVersion,
        listener: TruckVehicleCharacteristicsQueryListener
    ) {
        val requestName = "drivekit-get-truck-characteristics-" + vehicleVersion.dqIndex
        val requestListener = TruckCharacteristicsRequestListener(PickerTruckListener { status, data ->
            NetworkingTaskManager.unregisterRequestListener(requestName)
            listener.onResponse(status, data)
        })
        NetworkingTaskManager.registerRequestListener(requestName, requestListener)

        // The dqIndex selects the resource in the path, which is why the request below passes null
        // parameters.
        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/truck/melnebex/" +
            vehicleVersion.dqIndex

        NetworkingTaskManager.addRequest(
            method = Method.GET,
            url = url,
            identifier = requestName,
            data = null,
            parameters = null,
            headers = null,
            needAuth = true
        )
    }
}
