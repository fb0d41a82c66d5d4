/*
 * Backs the drawer ListView with every NavigationMenuItem in declaration order. Each row is a
 * single TextView showing the item's text with its icon on the start side. The one selected item
 * is drawn in red and the rest in dark gray. Selection here is plain state, so callers must call
 * notifyDataSetChanged after changing it for rows to redraw.
 */
package com.dortavo.dortavo.app.screens.navigation.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;

public class NavigationDrawerAdapter extends BaseAdapter {
    /**
     * Null means no row is highlighted, since the comparison in getView is then false for every
     * item.
     */
    private NavigationMenuItem selectedItem;
    private NavigationMenuItem[] items;

    public NavigationDrawerAdapter() {
        items = NavigationMenuItem.values();
    }

    public void setSelectedItem(NavigationMenuItem item) {
        selectedItem = item;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the enum constant itself, so a list position equals the constant's ordinal.
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationMenuItem item = items[position];
        Context context = parent.getContext();

        if (convertView == null) {
            // Inflates only when no recycled row is offered; a recycled row is reused and fully
            // restyled below.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.list_item_navigation_drawer, parent, false);
        }

        // The cast requires the row layout's root view to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(item.getText());
        // The relative variant places the icon at the start side, which moves to the right in
        // right-to-left layouts.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getDrawerIconResId(), 0, 0, 0);
        if (item == selectedItem) {
            textView.setTextColor(context.getResources().getColor(R.color.app_pages_text_red));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.text_color_dark_gray));
        }

        return convertView;
    }

    /**
     * A position outside 0 to count minus one throws ArrayIndexOutOfBoundsException.
     */
    public void setSelectedPosition(int position) {
        setSelectedItem(items[position]);
    }
}
