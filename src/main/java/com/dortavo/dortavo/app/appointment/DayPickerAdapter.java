/*
 * Feeds the day-picker ListView from its own copy of the AvailableDate list. The selection is kept
 * twice, as selectedIndex and as the selected flag on each date. getView reads that flag to show a
 * row's date in the bold or the regular TextView. setSelectedPosition moves the flag and calls
 * notifyDataSetChanged so the visible rows redraw.
 */
package com.dortavo.dortavo.app.appointment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableDate;

import java.util.ArrayList;

public class DayPickerAdapter extends BaseAdapter {

	private ArrayList<AvailableDate> dates;

	private int selectedIndex = -1;

	public DayPickerAdapter(final ArrayList<AvailableDate> dates) {
		super();
		// Only the list is copied, so the caller can change its own list without changing
		// getCount. The AvailableDate objects stay shared, so setSelected also changes the
		// caller's objects.
		this.dates = new ArrayList<AvailableDate>(dates);
	}

	public void setSelectedPosition(final int selectedPosition) {
		if (selectedPosition == selectedIndex) {
			return;
		}
		// The position is not range-checked, so a position outside 0..getCount()-1 makes dates.get
		// throw IndexOutOfBoundsException.
		if (selectedIndex != -1) {
			dates.get(selectedIndex).setSelected(false);
		}
		selectedIndex = selectedPosition;
		dates.get(selectedIndex).setSelected(true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(final int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = convertView;
		DayViewHolder holder;

		// A recycled row already holds its DayViewHolder as its tag, so only new rows inflate the
		// layout and look up their views.
		if (convertView == null) {
			holder = new DayViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			row = inflater.inflate(R.layout.list_item_day_picker, parent, false);
			holder.letterView = row.findViewById(R.id.tv_day_letter);
			holder.regularDateView = row.findViewById(R.id.tv_day_date_regular);
			holder.boldDateView = row.findViewById(R.id.tv_day_date_bold);
			row.setTag(holder);
		} else {
			holder = (DayViewHolder)convertView.getTag();
		}

		final AvailableDate item = dates.get(position);

		holder.letterView.setText(item.getDayLetter());

		// Exactly one of the two date views is visible, so both visibilities must be set every
		// time a recycled row is rebound.
		if (item.isSelected()) {
			holder.boldDateView.setVisibility(View.VISIBLE);
			holder.regularDateView.setVisibility(View.GONE);
			holder.boldDateView.setText(dates.get(position).getDateForDayPicker());
		} else {
			holder.boldDateView.setVisibility(View.GONE);
			holder.regularDateView.setVisibility(View.VISIBLE);
			holder.regularDateView.setText(dates.get(position).getDateForDayPicker());
		}

		return row;
	}

	private static class DayViewHolder {
		private TextView letterView;
		private TextView regularDateView;
		private TextView boldDateView;
	}
}
