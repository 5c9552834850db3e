/*
 * A mutable bean for a manual trip's first step, with a getter and a setter for each field and no
 * checks or conversions. Each field stays at its default until its setter is called.
 */
package com.melnebex.tripmanager.model.itinerary;

import java.util.Date;

/** The first step of a manual trip: addresses, start, duration (seconds) and distance (metres). */
public class TripInformationData {
    /**
     * The address and city strings are null until set, unlike BaseTrip's empty-string defaults.
     */
    private String departureAddress;
    private String departureCity;
    /**
     * The coordinates default to 0.0, which cannot be told apart from a real point at latitude and
     * longitude zero.
     */
    private double departureLatitude;
    private double departureLongitude;
    private String arrivalAddress;
    private String arrivalCity;
    private double arrivalLatitude;
    private double arrivalLongitude;
    /**
     * Null until set; a reader must set or check it before doing date arithmetic on it.
     */
    private Date startDate;
    /**
     * Both duration and distance are ints, so a fractional second or metre must be rounded before
     * setDuration or setDistance.
     */
    private int duration;
    private int distance;

    public String getDepartureAddress() { return departureAddress; }
    public void setDepartureAddress(String value) { departureAddress = value; }
    public String getDepartureCity() { return departureCity; }
    public void setDepartureCity(String value) { departureCity = value; }
    public double getDepartureLatitude() { return departureLatitude; }
    public void setDepartureLatitude(double value) { departureLatitude = value; }
    public double getDepartureLongitude() { return departureLongitude; }
    public void setDepartureLongitude(double value) { departureLongitude = value; }
    public String getArrivalAddress() { return arrivalAddress; }
    public void setArrivalAddress(String value) { arrivalAddress = value; }
    public String getArrivalCity() { return arrivalCity; }
    public void setArrivalCity(String value) { arrivalCity = value; }
    public double getArrivalLatitude() { return arrivalLatitude; }
    public void setArrivalLatitude(double value) { arrivalLatitude = value; }
    public double getArrivalLongitude() { return arrivalLongitude; }
    public void setArrivalLongitude(double value) { arrivalLongitude = value; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date value) { startDate = value; }
    public int getDuration() { return duration; }
    public void setDuration(int value) { duration = value; }
    public int getDistance() { return distance; }
    public void setDistance(int value) { distance = value; }
}
