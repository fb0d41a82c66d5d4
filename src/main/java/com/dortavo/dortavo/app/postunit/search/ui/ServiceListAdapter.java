/*
 * Backs the services list of the post unit screen, showing each ServiceUnitType's title in a
 * list_item_post_unit_service row. setServices must come before the list asks for its count, since
 * getCount reads the list without a null check. Rows are recycled through a ServiceViewHolder
 * stored in each view's tag.
 */
package com.dortavo.dortavo.app.postunit.search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;

import java.util.ArrayList;

public class ServiceListAdapter extends BaseAdapter {
    ArrayList<ServiceUnitType> services;

    /**
     * Keeps the given list itself rather than a copy. Changes made to it later show up after the
     * next notifyDataSetChanged.
     */
    public void setServices(ArrayList<ServiceUnitType> services) {
        if (null == this.services) {
            this.services = new ArrayList<>();
        }

        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public ServiceUnitType getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder;
        // New rows are inflated once and cache their title view in the tag. Recycled rows reuse
        // that holder, so binding only sets the text.
        if (null == convertView) {
            holder = new ServiceViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.list_item_post_unit_service, parent, false);
            holder.titleView = convertView.findViewById(R.id.tv_post_unit_service_item_title);

            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }

        ServiceUnitType item = services.get(position);
        holder.titleView.setText(item.getTitle());
        return convertView;
    }

    private static class ServiceViewHolder {
        private TextView titleView;
    }
}
