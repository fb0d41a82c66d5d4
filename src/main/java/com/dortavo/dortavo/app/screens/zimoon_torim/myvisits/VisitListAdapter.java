/*
 * Binds visits to list rows, showing the post office name, cached address and city, service name
 * and formatted visit time. Cancel and navigate taps are reported to a listener. Rows are recycled
 * through a view holder kept in the row's tag. Each button's tag holds its row position, so a
 * single onClick can find the visit. The list given to the constructor is refilled in place by
 * updateVisits, and the caller must then call notifyDataSetChanged.
 */
package com.dortavo.dortavo.app.screens.zimoon_torim.myvisits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.zimoon_torim.Visit;
import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;
import com.dortavo.dortavo.app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;

import app.store.AppDataCache;

public class VisitListAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<Visit> visits;

    /**
     * Must be set before any button is tapped, because onClick calls it without a null check; the
     * fragment sets it in setAdapter.
     */
    private VisitListAdapter.VisitActionListener listener;

    public void setListener(VisitActionListener listener) {
        this.listener = listener;
    }

    public VisitListAdapter(ArrayList<Visit> visits) {
        // Keeps the caller's list instance rather than a copy, and updateVisits changes that same
        // instance.
        this.visits = visits;
    }

    public void updateVisits(ArrayList<Visit> visits) {
        // Clear followed by addAll keeps the list instance. It does not notify the list view; the
        // presenter calls notifyDataSetChanged afterwards.
        this.visits.clear();
        this.visits.addAll(visits);
    }

    @Override
    public int getCount() {
        return visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow row order and are not tied to a visit.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyVisitsListViewHolder holder;
        View rowView;

        // Inflates and wires a row only when no recycled view is offered, so click listeners are
        // attached once per row.
        if (convertView == null) {
            holder = new MyVisitsListViewHolder();

            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_visits, parent, false);

            holder.tvPoName = rowView.findViewById(R.id.tv_po_name);

            holder.tvPoAddress = rowView.findViewById(R.id.tv_po_address);
            holder.tvPoCity = rowView.findViewById(R.id.tv_po_city);

            holder.tvPoService = rowView.findViewById(R.id.tv_po_service);
            holder.tvPoDate = rowView.findViewById(R.id.tv_po_date);

            holder.tvCancel = rowView.findViewById(R.id.tv_cancel);
            holder.tvCancel.setOnClickListener(this);
            holder.tvNavigateToPo = rowView.findViewById(R.id.tv_navigate_to_po);
            holder.tvNavigateToPo.setOnClickListener(this);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (MyVisitsListViewHolder)convertView.getTag();
        }

        holder.tvPoName.setText(visits.get(position).getPostOfficeName());

        // Reads the entry cached by the presenter in onVisitsLoaded. A missing entry shows a
        // placeholder address and hides the city.
        VisitPostOffice visitPoInfo = AppDataCache.getInstance().getVisitPostOffice(visits.get(position).getId());
        if (visitPoInfo != null) {
            String poAddress = visitPoInfo.getPostOffice().getAddress();
            String poCity = visitPoInfo.getPostOffice().getCity();
            holder.tvPoAddress.setText(poAddress);
            // Reset to visible because a recycled row may have had its city hidden for an earlier
            // visit.
            holder.tvPoCity.setVisibility(View.VISIBLE);
            holder.tvPoCity.setText(poCity);
        } else {
            holder.tvPoAddress.setText(App.getContext().getResources().getString(R.string.post_office_address_not_available_text));
            holder.tvPoCity.setVisibility(View.GONE);
        }

        holder.tvPoService.setText(visits.get(position).getServiceName());

        Date d = visits.get(position).getTime();
        String dow = DateTimeUtils.getDayLetterOfDate(d);
        String date = DateTimeUtils.formatDate(d, "dd.MM.yyyy");
        String time = DateTimeUtils.formatDate(d, "HH:mm");
        // The format resource takes three values in order: the day letter, the date as dd.MM.yyyy,
        // and the 24-hour time as HH:mm.
        String formattedString = String.format(App.getContext().getResources().getString(R.string.my_visits_visit_time_format), dow, date, time);
        holder.tvPoDate.setText(formattedString);

        // Rewritten on every bind because a recycled row can now stand for a different position.
        holder.tvCancel.setTag(position);
        holder.tvNavigateToPo.setTag(position);

        return rowView;
    }

    private static class MyVisitsListViewHolder {
        public TextView tvPoName;
        public TextView tvPoAddress;
        public TextView tvPoCity;
        public TextView tvPoService;
        public TextView tvPoDate;
        public TextView tvCancel;
        public TextView tvNavigateToPo;
    }

    @Override
    public void onClick(View v) {
        App.pauseBriefly();

        // The tag is the position set in getView and is looked up in the current list.
        Visit visit = visits.get((Integer)v.getTag());
        switch (v.getId()) {
            case R.id.tv_cancel: listener.onCancelClicked(visit); break;
            case R.id.tv_navigate_to_po: listener.onNavigateClicked(visit); break;
        }
    }

    public interface VisitActionListener {
        void onCancelClicked(Visit visit);
        void onNavigateClicked(Visit visit);
    }

}
