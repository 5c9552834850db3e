/*
 * Holds one trip's fields as protected values read through getters, and is Serializable, so every
 * non-transient field's object must be Serializable for serialization to succeed. The Trip
 * constructor copies an SDK entity, takes distance and duration from its statistics and the status
 * from its logbook. The protected no-argument constructor leaves the defaults for subclasses that
 * set the fields themselves.
 */
package com.melnebex.tripmanager.model.itinerary;

import com.melnebex.drivekit.databaseutils.entity.DriverDistraction;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A trip as the screens list it, recorded (DKTrip) or entered by hand (ManualTripManager).
 * Distance in metres, duration in seconds; logbook status 1 is professional, 2 personal, 0 not
 * sorted yet.
 */
public class BaseTrip implements Serializable {
    protected String itinId;
    protected Date endDate;
    /**
     * Metres, and 0 when the source had no statistics; WeekDataLoader divides it by 1000 to get
     * kilometres.
     */
    protected double distance;
    /**
     * Seconds; DateConverter.calculateStartDate subtracts it from endDate, so 0 makes the start
     * equal the end.
     */
    protected double duration;
    /**
     * Empty by default, but the Trip constructor overwrites all four address fields with whatever
     * the entity returns.
     */
    protected String departureAddress = "";
    protected String departureCity = "";
    protected String arrivalAddress = "";
    protected String arrivalCity = "";
    /**
     * The Trip constructor never sets the four coordinates, so recorded trips keep 0.0 unless a
     * subclass fills them.
     */
    protected double departureLatitude;
    protected double departureLongitude;
    protected double arrivalLatitude;
    protected double arrivalLongitude;
    /**
     * False unless a subclass sets it, since the Trip constructor leaves it alone.
     */
    protected boolean manual;
    protected boolean unscored;
    protected int transportationMode;
    /**
     * 0 when the source trip has no logbook.
     */
    protected int logbookStatus;
    protected Safety dkSafety;
    protected EcoDriving dkEcoDriving;
    protected DriverDistraction dkDriverDistraction;
    protected SpeedingStatistics dkSpeeding;
    protected FuelEstimation dkFest;
    protected TripStatistics tripStatistics;
    /**
     * Starts as an empty list, but the Trip constructor replaces both context lists with the
     * entity's own.
     */
    protected List<SafetyContext> safetyContexts = new ArrayList<>();
    protected List<EcoDrivingContext> ecoDrivingContexts = new ArrayList<>();

    /**
     * Leaves every field at its default: empty address strings, zero numbers, null score objects
     * and empty context lists.
     */
    protected BaseTrip() {
    }

    /** A recorded trip as the SDK hands it over. */
    protected BaseTrip(Trip trip) {
        itinId = trip.getItinId();
        endDate = trip.getEndDate();
        tripStatistics = trip.getTripStatistics();
        // A missing statistics object yields 0 for both distance and duration rather than an
        // exception.
        distance = tripStatistics == null ? 0 : tripStatistics.getDistance();
        duration = tripStatistics == null ? 0 : tripStatistics.getTripDuration();
        departureAddress = trip.getDepartureAddress();
        departureCity = trip.getDepartureCity();
        arrivalAddress = trip.getArrivalAddress();
        arrivalCity = trip.getArrivalCity();
        unscored = trip.getUnscored();
        transportationMode = trip.getTransportationMode();
        // A trip without a logbook is treated as not sorted yet (0).
        logbookStatus = trip.getLogbook() == null ? 0 : trip.getLogbook().getStatus();
        dkSafety = trip.getSafety();
        dkEcoDriving = trip.getEcoDriving();
        dkDriverDistraction = trip.getDriverDistraction();
        dkSpeeding = trip.getSpeedingStatistics();
        dkFest = trip.getFuelEstimation();
        safetyContexts = trip.getSafetyContexts();
        ecoDrivingContexts = trip.getEcoDrivingContexts();
    }

    public String getItinId() { return itinId; }
    public Date getEndDate() { return endDate; }
    /**
     * Metres, as copied from the statistics.
     */
    public double getDistance() { return distance; }
    public double getDuration() { return duration; }
    public String getDepartureAddress() { return departureAddress; }
    public String getDepartureCity() { return departureCity; }
    public String getArrivalAddress() { return arrivalAddress; }
    public String getArrivalCity() { return arrivalCity; }
    public double getDepartureLatitude() { return departureLatitude; }
    public double getDepartureLongitude() { return departureLongitude; }
    public double getArrivalLatitude() { return arrivalLatitude; }
    public double getArrivalLongitude() { return arrivalLongitude; }
    public boolean isManual() { return manual; }
    public boolean isUnscored() { return unscored; }
    public int getTransportationMode() { return transportationMode; }
    /**
     * 1, 2 or 0, as set in the constructor or by a subclass.
     */
    public int getLogbookStatus() { return logbookStatus; }
    public Safety getDKSafety() { return dkSafety; }
    public EcoDriving getDKEcoDriving() { return dkEcoDriving; }
    public DriverDistraction getDKDriverDistraction() { return dkDriverDistraction; }
    public SpeedingStatistics getDKSpeeding() { return dkSpeeding; }
    public FuelEstimation getDKFest() { return dkFest; }
    public TripStatistics getTripStatistics() { return tripStatistics; }
    public List<SafetyContext> getSafetyContexts() { return safetyContexts; }
    public List<EcoDrivingContext> getEcoDrivingContexts() { return ecoDrivingContexts; }
}
