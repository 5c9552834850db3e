package com.melnebex.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.melnebex.tripmanager.model.itinerary.BaseTrip;

/**
 * Dates as the app's server sends them (the contract's start date, yyyy-MM-dd) and as the screens
 * show them.
 */
public class DateConverter {

    public static final DateFormat backendDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /** The server's date as dd/MM/yyyy; a date in another form is shown as it is. */
    public static String formattedDateDayMonthYear(String backendDate) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(backendDateFormat.parse(backendDate));
        } catch (ParseException e) {
            return backendDate;
        }
    }

    /** A trip's duration in seconds, rounded up to whole minutes. */
    public static double ceilTripDuration(double durationSeconds) {
        return Math.ceil(durationSeconds / 60) * 60;
    }

    /** When a trip started: its end less its duration. */
    public static Date calculateStartDate(BaseTrip trip) {
        return new Date(trip.getEndDate().getTime() - (long) (trip.getDuration() * 1000));
    }

    /** A trip's duration in seconds as minutes, or hours and minutes: "12 min", "1 h 05". */
    public static String convertTripDuration(double durationSeconds) {
        int minutes = (int) Math.ceil(durationSeconds / 60);
        return minutes < 60 ? minutes + " min" : String.format(Locale.getDefault(), "%d h %02d", minutes / 60, minutes % 60);
    }
}
