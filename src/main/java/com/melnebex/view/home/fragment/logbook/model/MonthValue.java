/*
 * Plain holder for one month's figures. Report code fills it through the setters, and the report's
 * views read it through the getters. Nothing here computes or checks a value. The cumulative
 * fields hold whatever the caller set, so keeping them as running totals across months is the
 * caller's job.
 */
package com.melnebex.view.home.fragment.logbook.model;

/** One month of the financial report: trips, durations (s), km, fuel (l), costs, and running totals. */
public class MonthValue {
    /**
     * Public and read directly, as FinancialReportFragment does with year. There are no getters
     * for month and year, and the setters write these same fields.
     */
    public int month;
    public int year;
    /**
     * Label that starts each report row. It is given to the constructor and can be replaced with
     * setName.
     */
    private String name;
    private int tripCount;
    /**
     * FinancialReportFragment divides this by 60 to show minutes.
     */
    private float duration;
    /**
     * Stored apart from duration; nothing here derives one from the other.
     */
    private float ceilDuration;
    private float distance;
    private float consumptionTotal;
    /**
     * Set separately; it is not computed here from consumptionTotal and distance.
     */
    private float consumptionAverage;
    private float costs;
    private int activeDays;
    /**
     * Nothing here adds a month's values to these totals. The caller sets them, and
     * FinancialReportFragment shows cumulativeDistance as the km total.
     */
    private float cumulativeDistance;
    private float cumulativeDuration;
    private int cumulativeActiveDays;
    private float ceilCumulativeDuration;

    /**
     * Every other field stays zero, or null, until its setter is called.
     */
    public MonthValue(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setMonth(int month) { this.month = month; }
    public void setYear(int year) { this.year = year; }
    public int getTripCount() { return tripCount; }
    public void setTripCount(int tripCount) { this.tripCount = tripCount; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }
    public float getCeilDuration() { return ceilDuration; }
    public void setCeilDuration(float ceilDuration) { this.ceilDuration = ceilDuration; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public float getConsumptionTotal() { return consumptionTotal; }
    public void setConsumptionTotal(float consumptionTotal) { this.consumptionTotal = consumptionTotal; }
    public float getConsumptionAverage() { return consumptionAverage; }
    public void setConsumptionAverage(float consumptionAverage) { this.consumptionAverage = consumptionAverage; }
    public float getCosts() { return costs; }
    public void setCosts(float costs) { this.costs = costs; }
    public int getActiveDays() { return activeDays; }
    public void setActiveDays(int activeDays) { this.activeDays = activeDays; }
    public float getCumulativeDistance() { return cumulativeDistance; }
    public void setCumulativeDistance(float value) { cumulativeDistance = value; }
    public float getCumulativeDuration() { return cumulativeDuration; }
    public void setCumulativeDuration(float value) { cumulativeDuration = value; }
    public int getCumulativeActiveDays() { return cumulativeActiveDays; }
    public void setCumulativeActiveDays(int value) { cumulativeActiveDays = value; }
    public float getCeilCumulativeDuration() { return ceilCumulativeDuration; }
    public void setCeilCumulativeDuration(float value) { ceilCumulativeDuration = value; }
}
