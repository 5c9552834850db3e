/*
 * Shows trips filtered by a show mode, each row giving the end date above departure, arrival and
 * distance. newInstance stores the mode's enum name. refreshTripList reads the mode back, loads
 * trips asynchronously through TripManager, keeps the matching ones in the shared trips list and
 * notifies the adapter. onCreateView builds that adapter over the same list and starts the first
 * load. getShowModeByLogbookViewType maps a logbook page type to the mode to pass in.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The trips of the logbook (all, professional or personal), newest first: date, from, to, km. */
public class MyTripsListFragment extends Fragment {
    private static final String ARG_SHOW_MODE = "showMode";
    /**
     * The load callback refills this list and the adapter reads it, so the rows show whatever it
     * held at the last notifyDataSetChanged.
     */
    private final List<BaseTrip> trips = new ArrayList<>();
    /**
     * Null until onCreateView runs. A load that finishes earlier only fills trips, and the adapter
     * picks them up once created.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static MyTripsListFragment newInstance(TripsListViewType showMode) {
        MyTripsListFragment fragment = new MyTripsListFragment();
        Bundle args = new Bundle();
        // The mode is stored as its enum name, so valueOf in refreshTripList throws if the name is
        // not one of TripsListViewType's constants.
        args.putString(ARG_SHOW_MODE, showMode.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pro maps to SHOW_ONLY_PRO and perso to SHOW_ONLY_PERSO. Any other type, null included, maps
     * to SHOW_ALL.
     */
    public static TripsListViewType getShowModeByLogbookViewType(LogbookViewType type) {
        if (type == LogbookViewType.LOGBOOK_PRO_TYPE) {
            return TripsListViewType.SHOW_ONLY_PRO;
        }
        return type == LogbookViewType.LOGBOOK_PERSO_TYPE ? TripsListViewType.SHOW_ONLY_PERSO : TripsListViewType.SHOW_ALL;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Uses the platform's two-line row. The empty anonymous subclass is there because
                // ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // text1 shows the end date as a medium date and short time in the default locale,
                // or stays empty when the trip has no end date. text2 shows the distance divided
                // by 1000 with one decimal, labelled km.
                BaseTrip trip = trips.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(trip.getEndDate() == null ? ""
                        : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(trip.getEndDate()));
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(String.format(Locale.getDefault(),
                        "%s → %s, %.1f km", trip.getDepartureCity(), trip.getArrivalCity(), trip.getDistance() / 1000));
            }

            @Override
            public int getItemCount() {
                return trips.size();
            }
        };
        list.setAdapter(adapter);
        refreshTripList();
        return list;
    }

    public void refreshTripList() {
        // The mode is read from the arguments on every refresh, so those arguments must have come
        // from newInstance.
        TripsListViewType mode = TripsListViewType.valueOf(getArguments().getString(ARG_SHOW_MODE));
        // The callback clears the list before adding, so trips from an earlier load never remain.
        new TripManager().getDKTripsAsync(items -> {
            trips.clear();
            for (BaseTrip trip : items) {
                // SHOW_ALL keeps every trip. Otherwise a trip stays only when its logbook status
                // equals 1 for SHOW_ONLY_PRO, or 2 for any other mode, such as SHOW_ONLY_PERSO.
                if (mode == TripsListViewType.SHOW_ALL
                        || trip.getLogbookStatus() == (mode == TripsListViewType.SHOW_ONLY_PRO ? 1 : 2)) {
                    trips.add(trip);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
