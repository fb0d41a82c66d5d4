/*
 * Supplies the rows of a list of accessibility items, each row showing a title and a description.
 * setItems replaces the whole list and tells the list widget to redraw. getView inflates a row
 * layout only when no recycled row is offered, keeps the row's two text views in a holder stored
 * as the row's tag, and on later reuse reads them back from the tag instead of looking them up
 * again.
 */
package com.dortavo.dortavo.app.postunit.search.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.data.models.AccessibilityItem;

import java.util.ArrayList;

public class AccessibilityAdapter extends BaseAdapter {

  public ArrayList<AccessibilityItem> items;

  public void setItems(ArrayList<AccessibilityItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // Before setItems is first called the list is null, so the widget sees zero rows rather than
    // failing.
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports the same id, 0, so rows are not told apart by id.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    AccessibilityViewHolder holder;
    // A null convertView means no recycled row is available, so a new one is built and its holder
    // attached as the tag.
    if (convertView == null) {
      holder = new AccessibilityViewHolder();
      view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_post_unit_accessibility, parent, false);
      holder.titleView = view.findViewById(R.id.tv_post_unit_acc_item_title);
      holder.descriptionView = view.findViewById(R.id.tv_post_unit_acc_item_desc);
      view.setTag(holder);
    }
    else {
      view = convertView;
      holder = (AccessibilityViewHolder) view.getTag();
    }
    AccessibilityItem item = items.get(position);
    // Text is shown only when both title and description are non-empty. Otherwise the row is
    // cleared, so a recycled row does not keep the text of the item it showed before.
    if (!TextUtils.isEmpty(item.getTitle()) && !TextUtils.isEmpty(item.getDescription())) {
      holder.titleView.setText(item.getTitle());
      holder.descriptionView.setText(item.getDescription());
    }
    else {
      holder.titleView.setText(null);
      holder.descriptionView.setText(null);
    }
    return view;
  }

  private static class AccessibilityViewHolder {

    TextView titleView;

    TextView descriptionView;
  }
}
