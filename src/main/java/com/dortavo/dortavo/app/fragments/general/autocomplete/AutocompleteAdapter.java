/*
 * List adapter that shows each autocomplete item by the text it returns. It copies the given items
 * into its own list at construction, replaceItems swaps them all at once, and rows reuse their
 * views through a ViewHolder kept in each row's tag.
 */
package com.dortavo.dortavo.app.fragments.general.autocomplete;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavo.dortavo.R;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteAdapter extends BaseAdapter {

    private List<AutocompleteItem> items = new ArrayList<>();

    public AutocompleteAdapter(ArrayList<? extends AutocompleteItem> autocompleteItems) {
        super();
        items.addAll(autocompleteItems);
    }

    /**
     * No redraw happens here; the caller must call notifyDataSetChanged for a shown list to
     * update.
     */
    public void replaceItems(ArrayList<? extends AutocompleteItem> replacement) {
        items.clear();
        items.addAll(replacement);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the items are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Null means no recycled row, so a new row is inflated and its TextView cached in the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_autocomplete, parent, false);
            holder.textView = convertView.findViewById(R.id.tv_object_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position).getAutocompleteItemText());

        return convertView;
    }

    private static class ViewHolder {
        private TextView textView;
    }

    public interface AutocompleteItem {
        String getAutocompleteItemText();
    }
}
