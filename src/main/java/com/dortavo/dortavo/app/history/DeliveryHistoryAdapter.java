/*
 * Shows a list of delivery history entries in a RecyclerView, one row per entry, with its time and
 * description and, when present, a unit and a city. The caller's list is used as given, and its
 * size is the item count. onCreateViewHolder inflates the row layout into a HistoryViewHolder,
 * which looks up its views once. onBindViewHolder copies one entry's fields into those views and
 * hides the unit or city frame when that value is null or empty.
 */
package com.dortavo.dortavo.app.history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;

import java.util.List;

public class DeliveryHistoryAdapter extends RecyclerView.Adapter<DeliveryHistoryAdapter.HistoryViewHolder> {

    private final List<Delivery.MessengersDescription> historyEntries;

    public DeliveryHistoryAdapter(List<Delivery.MessengersDescription> historyEntries) {
        this.historyEntries = historyEntries;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {

        // The entry is kept on the holder, and toString reads the date view it fills.
        holder.entry = historyEntries.get(position);
        holder.dateView.setText(holder.entry.time);
        holder.descriptionView.setText(holder.entry.description);

        // Both branches set visibility because a recycled holder may still show the frame state of
        // a previous entry.
        if (holder.entry.unit == null || holder.entry.unit.equals("")) {
            holder.unitFrame.setVisibility(View.GONE);
        } else {
            holder.unitFrame.setVisibility(View.VISIBLE);
            holder.unitView.setText(holder.entry.unit);
        }

        // Same null-or-empty rule as unit; an entry with neither shows only date and description.
        if (holder.entry.city == null || holder.entry.city.equals("")) {
            holder.cityFrame.setVisibility(View.GONE);
        } else {
            holder.cityFrame.setVisibility(View.VISIBLE);
            holder.cityView.setText(holder.entry.city);
        }
    }


    @Override
    public DeliveryHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed so the
        // layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is read live from the list, so changes to it show only after the adapter is
        // notified.
        return historyEntries.size();
    }


    class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView dateView;
        final TextView descriptionView;
        final LinearLayout cityFrame;
        final TextView cityView;
        final LinearLayout unitFrame;
        final TextView unitView;
        Delivery.MessengersDescription entry;

        /**
         * The view lookups run once per holder, not on every bind.
         */
        HistoryViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_date_history);
            descriptionView = view.findViewById(R.id.tv_action_describe_history);
            cityFrame = view.findViewById(R.id.frame_city_history);
            cityView = view.findViewById(R.id.tv_city_history);
            unitFrame = view.findViewById(R.id.frame_unit_history);
            unitView = view.findViewById(R.id.tv_unit_history);
        }

        @Override
        public String toString() {
            // Appends the text now shown in the date view.
            return super.toString() + " " + dateView.getText().toString() + " '";
        }
    }

}
