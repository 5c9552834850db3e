/*
 * Binds a list of trips to one-line rows that show either the departure or the arrival address;
 * the choice is fixed when the adapter is built. A tap gives the whole trip to the listener, not
 * just the address text. The adapter keeps the caller's own list, so that list's size and order
 * are what the rows show.
 */
package com.melnebex.view.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.util.List;

/** The recent trips' departure (or arrival) addresses; a tap picks the trip's address. */
public class ForwardGeocodingRecentsRecyclerViewAdapter extends RecyclerView.Adapter<ForwardGeocodingRecentsRecyclerViewAdapter.ViewHolder> {
    private final List<BaseTrip> trips;
    private final boolean isDeparture;
    private final OnAddressClickInteractionListener listener;

    public interface OnAddressClickInteractionListener {
        void onTripClicked(BaseTrip trip);
    }

    /**
     * isDeparture true shows departure addresses; false shows arrival addresses.
     */
    public ForwardGeocodingRecentsRecyclerViewAdapter(List<BaseTrip> trips, boolean isDeparture, OnAddressClickInteractionListener listener) {
        this.trips = trips;
        this.isDeparture = isDeparture;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseTrip trip = trips.get(position);
        holder.text.setText(isDeparture ? trip.getDepartureAddress() : trip.getArrivalAddress());
        // The click listener is set at bind time for the trip that is now at this position.
        holder.itemView.setOnClickListener(v -> listener.onTripClicked(trip));
    }

    @Override
    public int getItemCount() {
        // The size is read from the caller's list; after changing that list, the owner must call a
        // notify method.
        return trips.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}
