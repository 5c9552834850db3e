/*
 * Binds geocoder Address results to one-line rows that show each address's first line, and gives
 * the tapped Address to the listener. setValues can swap the list while the adapter stays attached
 * to its RecyclerView.
 */
package com.melnebex.view.common.adapter;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The addresses found by the search, one line each; a tap picks one. */
public class ForwardGeocodingRecyclerViewAdapter extends RecyclerView.Adapter<ForwardGeocodingRecyclerViewAdapter.ViewHolder> {
    private List<Address> values;
    private final OnAddressClickInteractionListener listener;

    public interface OnAddressClickInteractionListener {
        void onAddressClicked(Address address);
    }

    public ForwardGeocodingRecyclerViewAdapter(List<Address> values, OnAddressClickInteractionListener listener) {
        this.values = values;
        this.listener = listener;
    }

    /**
     * Only the reference is replaced; the caller must call notifyDataSetChanged or a narrower
     * notify method for the rows to refresh.
     */
    public void setValues(List<Address> values) {
        this.values = values;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Address address = values.get(position);
        holder.text.setText(address.getAddressLine(0));
        // The listener gets the Address object bound at this position.
        holder.itemView.setOnClickListener(v -> listener.onAddressClicked(address));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}
