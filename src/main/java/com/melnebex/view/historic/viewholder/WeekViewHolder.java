/*
 * Holds the three text views of an item_week row; each public bind method picks a title resource
 * and a value string and passes them to bind, which also fills the date and trips lines.
 */
package com.melnebex.view.historic.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.tripmanager.model.WeekData;

import java.text.DateFormat;
import java.util.Locale;

/** A week's row: its first day, trips and km, and the value of one theme. */
public class WeekViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView date;
    private final TextView trips;
    private final TextView value;

    public WeekViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        date = itemView.findViewById(R.id.text_view_week_date);
        trips = itemView.findViewById(R.id.text_view_week_trips);
        value = itemView.findViewById(R.id.text_view_week_value);
    }

    private void bind(WeekData week, int titleRes, String shown) {
        // The week's start date in the default locale's medium date style.
        date.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(week.startDate));
        // Trip count and kilometres are passed in that order to the home_week_trips string.
        trips.setText(context.getString(R.string.home_week_trips, week.tripCount, week.distanceKm));
        // The value line is the theme title, " : " and the shown value, e.g. "title : 82.5".
        value.setText(context.getString(titleRes) + " : " + shown);
    }

    private void bindScore(WeekData week, int titleRes, Double score) {
        // A missing score shows "-", a present one is shown with one decimal, e.g. 82.46 gives
        // "82.5".
        bind(week, titleRes, score == null ? "-" : String.format(Locale.getDefault(), "%.1f", score));
    }

    public void bindSafety(WeekData week) {
        bindScore(week, R.string.title_security, week.safety);
    }

    public void bindAcceleration(WeekData week) {
        // Acceleration, brake and adherence values are printed with String.valueOf rather than
        // through bindScore.
        bind(week, R.string.title_acceleration, String.valueOf(week.acceleration));
    }

    public void bindBrake(WeekData week) {
        bind(week, R.string.title_brake, String.valueOf(week.brake));
    }

    public void bindAdherence(WeekData week) {
        bind(week, R.string.title_adherence, String.valueOf(week.adherence));
    }

    public void bindEfficiency(WeekData week) {
        bindScore(week, R.string.dk_common_ecodriving, week.efficiency);
    }

    public void bindPhoneDistraction(WeekData week) {
        bindScore(week, R.string.dk_common_distraction, week.phoneDistraction);
    }

    public void bindSpeeding(WeekData week) {
        bindScore(week, R.string.dk_common_speed, week.speeding);
    }
}
