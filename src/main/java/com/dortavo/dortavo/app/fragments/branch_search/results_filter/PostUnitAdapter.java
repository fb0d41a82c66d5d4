/*
 * Lists post units and narrows them on a background thread. setUnits fills both the full list and
 * the visible list. applyFilter hands a copy of the full list and a constraint to a DelayedFilter
 * subclass. That subclass matches units on its worker thread, and onFilterResults then replaces
 * the visible list, refreshes the list view and tells the results listener. getView binds each row
 * from the visible list. It tags the navigate and schedule icons with the row position, which
 * onClick uses to find the unit, log analytics and either start navigation or pass the unit to the
 * item click listener.
 */
package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.PostUnit;
import app.store.AppDataCache;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.util.LocationUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An adapter for the search results.
 */
public class PostUnitAdapter extends BaseAdapter
        implements DelayedFilter.FilterListener,
        View.OnClickListener {

    /**
     * The full list. setUnits is the only method that changes it. It is the source for applyFilter
     * and getGeneralMessage.
     */
    private ArrayList<PostUnit> allUnits = new ArrayList<>();
    /**
     * The rows actually shown. setUnits and onFilterResults replace it. Positions stored in view
     * tags index into this list.
     */
    private ArrayList<PostUnit> visibleUnits = new ArrayList<>();

    /**
     * DelayedFilter builds its result handler with Handler's default constructor, so results come
     * back on the thread that runs this adapter's constructor.
     */
    private DelayedFilter filter;

    private ResultsChangedListener resultsListener;
    private ItemClickListener itemClickListener;

    /**
     * Must run on a thread with a Looper, such as the UI thread, because the filter's callback
     * Handler binds to the current thread's Looper.
     */
    public PostUnitAdapter() {
        filter = new PostUnitFilterTask(this);
    }

    /**
     * Both parts come from the first unit of the full list, even when the current filter hides
     * that unit. For example, title "Closed" and description "today" give "Closed today". When the
     * list is empty, a fixed Hebrew fallback text is returned.
     */
    public String getGeneralMessage() {
        if (allUnits != null && allUnits.size() > 0) {
            return allUnits.get(0).getGeneralMessageTitle() + " " + allUnits.get(0).getGeneralMessageDescription();
        }
        return "אין הודעות";
    }

    /**
     * Receives the adapter's live visible list, not a copy. Changes made by the listener show in
     * the rows.
     */
    public interface ResultsChangedListener {
        void onResultsChanged(ArrayList<PostUnit> visibleUnits);
    }

    public interface ItemClickListener {
        void onItemClicked(PostUnit postUnit);
    }

    @Override
    public int getCount() {
        return visibleUnits.size();
    }


    public ArrayList<PostUnit> getVisibleUnits() {
        return visibleUnits;
    }

    @Override
    public PostUnit getItem(int position) {
        return visibleUnits.get(position);
    }

    /**
     * The id is the position, so a given unit's id changes whenever filtering reorders or removes
     * rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so every optional part is set both visible and hidden, and each listener
     * is set or cleared on every bind. Without this, a recycled row would keep the previous unit's
     * state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The view lookups run once per inflated row and are cached in a ViewHolder kept as the
        // row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_branch_search_results, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_post_unit_name);
            holder.addressView = convertView.findViewById(R.id.tv_post_unit_address);
            holder.cityView = convertView.findViewById(R.id.tv_post_unit_city);
            holder.navigateButton = convertView.findViewById(R.id.iv_post_unit_navigate);
            holder.scheduleButton = convertView.findViewById(R.id.iv_post_unit_schedule);

            holder.statusIcon = convertView.findViewById(R.id.branch_status_icon);
            holder.statusText = convertView.findViewById(R.id.branch_status_text);

            holder.waitIcon = convertView.findViewById(R.id.wait_status_icon);
            holder.waitTimeText = convertView.findViewById(R.id.wait_time_text);

            holder.messageIcon = convertView.findViewById(R.id.message_ic);

            holder.appointmentText = convertView.findViewById(R.id.order_appointment_upfront_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostUnit unit = visibleUnits.get(position);
        holder.nameView.setText(unit.getUnitName());
        // For example, street "Herzl" with house number "12" shows "Herzl 12". An empty street
        // hides the address line even when a house number exists.
        if (!TextUtils.isEmpty(unit.getStreet())) {
            String streetAddress = unit.getStreet();
            if (!TextUtils.isEmpty(unit.getHouseNumber())) {
                streetAddress += " " + unit.getHouseNumber();
            }
            holder.addressView.setVisibility(View.VISIBLE);
            holder.addressView.setText(streetAddress);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }

        holder.cityView.setText(unit.getCity());

        // Navigation needs coordinates (openNavigation stops without them), so it is disabled
        // when they are missing. Otherwise the tag stores the position for onClick.
        if (unit.getLatLng() == null) {
            holder.navigateButton.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.navigate_disabled));
            holder.navigateButton.setOnClickListener(null);
        } else {
            holder.navigateButton.setTag(position);
            holder.navigateButton.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.navigate_regular));
            holder.navigateButton.setOnClickListener(this);
        }

        // Scheduling needs both a positive call-flow location id and at least one service.
        // Otherwise the disabled icon is shown and clicks are dropped.
        if (unit.getCallflowLocationId() > 0 && unit.getServices().size() > 0) {
            holder.scheduleButton.setTag(position);
            holder.scheduleButton.setOnClickListener(this);
            holder.scheduleButton.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.appointment_regular));
        } else {
            holder.scheduleButton.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.appointment_disabled));
            holder.scheduleButton.setOnClickListener(null);

        }

        // A favorite id of 0 means no favorite, so every row is white. With favorite 57, only the
        // unit whose call-flow location id is 57 is white and the others are grey.
        int favoriteId = AppDataCache.getInstance().getFavoritePostUnitId();
        if (favoriteId == 0) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            if (favoriteId == unit.getCallflowLocationId()) {
                convertView.setBackgroundResource(R.color.white);
            } else {
                convertView.setBackgroundResource(R.color.grey_fill);
            }
        }

        if (unit.isOpen()) {
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.open_ic));
            holder.statusText.setText(App.getContext().getString(R.string.open));
            holder.statusText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.open));
        } else {
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.closed_ic));
            holder.statusText.setText(App.getContext().getString(R.string.close));
            holder.statusText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.application_red));
        }

        // The wait-time indicators are hidden for every row.
        holder.waitIcon.setVisibility(View.GONE);
        holder.waitTimeText.setVisibility(View.GONE);

        // The message icon appears only for a non-null, non-empty message list.
        if (unit.getMessages() != null && unit.getMessages().size() > 0) {
            holder.messageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.messageIcon.setVisibility(View.GONE);
        }

        if (unit.isMakeAppointment()) {
            holder.appointmentText.setVisibility(View.VISIBLE);
        } else {
            holder.appointmentText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView cityView;
        ImageView navigateButton;
        ImageView scheduleButton;

        ImageView statusIcon;
        TextView statusText;

        ImageView waitIcon;
        TextView waitTimeText;

        ImageView messageIcon;

        TextView appointmentText;
    }


    /**
     * Static, so it holds no hidden reference to the adapter. Results reach the adapter only
     * through getListener.
     */
    private static class PostUnitFilterTask extends DelayedFilter {

        public PostUnitFilterTask(FilterListener listener) {
            super(listener);
        }


        @Override
        protected void publishResults(Object constraint, FilterResults results) {
            getListener().onFilterResults(constraint, results);
        }

        @Override
        protected FilterResults performFiltering(Object constraintArg, Object dataArg) {

            ArrayList<PostUnit> dataset = (ArrayList<PostUnit>) dataArg;
            PostUnitFilterConstraint constraint = (PostUnitFilterConstraint) constraintArg;
            FilterResults result = new FilterResults();

            // With no active criterion, the copy passed in by applyFilter is returned as it is,
            // which restores every unit.
            if (constraint == null || !constraint.isFiltered()) {
                result.values = dataset;
                result.count = dataset.size();
                return result;
            }

            ArrayList<PostUnit> matches = new ArrayList<>();

            // Matches keep their order from the full list.
            for (PostUnit unit : dataset) {
                if (unit.matchFilterConstraint(constraint))
                    matches.add(unit);
            }
            result.values = matches;
            result.count = matches.size();
            return result;
        }
    }

    @Override
    public void onFilterResults(Object constraint, DelayedFilter.FilterResults filterResults) {

        if (filterResults.values != null) {
            visibleUnits.clear();
            visibleUnits.addAll((Collection<PostUnit>) filterResults.values);

            notifyDataSetChanged();

            if (resultsListener != null) {
                resultsListener.onResultsChanged(visibleUnits);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // The tag is the Integer position set in getView. Only the two icons register this
        // listener, and each sets its tag before doing so.
        PostUnit unit = getItem((Integer) view.getTag());
        switch (view.getId()) {
            case R.id.iv_post_unit_navigate:
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline), "Branch navigate", unit.getUnitName());
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline), "Branch navigate", unit.getUnitName());
                // Navigation is only reachable when the unit has coordinates, because getView
                // clears this listener otherwise.
                LocationUtils.openNavigation(App.getContext(), unit.getLatLng(), unit.getFullAddress());
                break;
            case R.id.iv_post_unit_schedule:
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline), "Schedule appointment", unit.getUnitName());
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline), "Schedule appointment", unit.getUnitName());
                // Scheduling itself is left to the listener. Both analytics events are sent even
                // when no listener is set.
                if (itemClickListener != null) itemClickListener.onItemClicked(unit);
                break;
            default:
        }
    }

    /**
     * DelayedFilter removes any request still waiting in its queue before posting this one, so
     * rapid calls leave only the latest pending. No delay provider is ever set, so the delay is
     * always 0.
     */
    public void applyFilter(PostUnitFilterConstraint constraint) {
        // The worker thread reads a copy, so setUnits during a run leaves the run's list whole.
        filter.enqueueFilter(constraint, new ArrayList<>(allUnits));
    }

    /**
     * Does not call notifyDataSetChanged or the results listener, so the caller must refresh the
     * view. A filter run already in progress can still publish afterward and overwrite the visible
     * list. Passing the list from getVisibleUnits leaves both lists empty, because it is cleared
     * before it is copied.
     */
    public void setUnits(ArrayList<PostUnit> units) {
        this.allUnits.clear();
        this.visibleUnits.clear();
        this.allUnits.addAll(units);
        this.visibleUnits.addAll(units);
    }


    public void setResultsListener(ResultsChangedListener resultsListener) {
        this.resultsListener = resultsListener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }



}
