/*
 * Fills a ListView built in code with one text row per trip that TripManager returns
 * asynchronously, and sets an OK result as soon as the screen is created.
 */
package com.melnebex.view.home.activity.logbook;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The trips still to sort into professional or personal ones: date, route and km. */
public class SortMyTripsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        new TripManager().getItinerariesByDayLimitAsync(-1, trips -> {
            List<String> rows = new ArrayList<>();
            // Each row has two lines: the end date and time (blank when absent), then the
            // departure and arrival cities and the distance divided by 1000 with one decimal.
            for (DKTrip trip : trips) {
                rows.add(String.format(Locale.getDefault(), "%s\n%s → %s, %.1f km",
                        trip.getEndDate() == null ? "" : DateFormat.getDateTimeInstance().format(trip.getEndDate()),
                        trip.getDepartureCity(), trip.getArrivalCity(), trip.getDistance() / 1000));
            }
            // The adapter is set only in the callback, so the list stays empty until the trips
            // arrive.
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        });
        setResult(RESULT_OK);
    }
}
