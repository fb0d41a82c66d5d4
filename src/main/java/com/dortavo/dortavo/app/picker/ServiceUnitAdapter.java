/*
 * Supplies ServiceUnitType rows to a ListView, each showing the unit's title and a checkbox that
 * mirrors its checked flag. setItems copies the references into the adapter's own list, so adding
 * to or removing from the caller's list shows only after the next setItems, while flag changes on
 * the shared units show at the next redraw.
 */
package com.dortavo.dortavo.app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularTextView;

import java.util.ArrayList;

public class ServiceUnitAdapter extends BaseAdapter {

    private ArrayList<ServiceUnitType> items;

    public void setItems(ArrayList<ServiceUnitType> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ServiceUnitType getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is made on every call but thrown away when a recycled row already carries one
        // in its tag.
        ServiceUnitViewHolder holder = new ServiceUnitViewHolder();
        ServiceUnitType unit = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(App.getContext()).
                    inflate(R.layout.list_item_service_picker, parent, false);
            holder.layout = convertView.findViewById(R.id.service_unit_item_layout);
            holder.titleView = convertView.
                    findViewById(R.id.service_unit_dialog_item_title);
            holder.checkBox = convertView.findViewById(R.id.service_unit_item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ServiceUnitViewHolder) convertView.getTag();
        }
        holder.titleView.setText(unit.getTitle());
        holder.checkBox.setChecked(unit.isChecked());
        return convertView;
    }

    /**
     * Cached in the row's tag so recycled rows skip the view lookups.
     */
    private static class ServiceUnitViewHolder {
        RelativeLayout layout;
        OpenSansHebrewRegularTextView titleView;
        CheckBox checkBox;
    }
}
