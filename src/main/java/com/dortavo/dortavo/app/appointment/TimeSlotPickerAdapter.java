/*
 * Feeds the time-slot picker ListView directly from the caller's list. The selection is kept
 * twice, as selectedIndex and as the selected flag on each AvailableTimeSlot, and getView shows a
 * selected slot's time in the bold TextView and any other slot's time in the regular one. Unlike
 * the day picker, this adapter accepts a selected index that lies past the end of the list.
 */
package com.dortavo.dortavo.app.appointment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableTimeSlot;

import java.util.ArrayList;

public class TimeSlotPickerAdapter extends BaseAdapter {

	private ArrayList<AvailableTimeSlot> slots;

	private int selectedIndex = -1;

	public TimeSlotPickerAdapter(final ArrayList<AvailableTimeSlot> slots) {
		super();
		// The list is not copied, so the caller's later changes show up here; getCount and getView
		// read it directly.
		this.slots = slots;
	}

	public void setSelectedPosition(final int selectedPosition) {
		if (selectedPosition == selectedIndex) {
			return;
		}
		// A stored index past the end of the list has no slot to clear.
		if (selectedIndex != -1 && selectedIndex < slots.size()) {
			slots.get(selectedIndex).setSelected(false);
		}
		selectedIndex = selectedPosition;
		// For example, with 3 slots and position 5, the index is stored but no slot is flagged and
		// no redraw happens. A later call with 5 then returns at once.
		if (slots.size() > selectedIndex) {
			slots.get(selectedIndex).setSelected(true);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return slots.size();
	}

	@Override
	public Object getItem(final int position) {
		return slots.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = convertView;
		TimeViewHolder holder;

		// A recycled row already holds its TimeViewHolder as its tag, so only new rows inflate the
		// layout and look up their views.
		if (convertView == null) {
			holder = new TimeViewHolder();
			LayoutInflater inflater = LayoutInflater.from(App.getContext());
			row = inflater.inflate(R.layout.list_item_hour_picker, parent, false);
			holder.regularTimeView = row.findViewById(R.id.tv_hour_regular);
			holder.boldTimeView = row.findViewById(R.id.tv_hour_bold);
			row.setTag(holder);
		} else {
			holder = (TimeViewHolder)convertView.getTag();
		}

		final AvailableTimeSlot item = slots.get(position);

		// Exactly one of the two time views is visible, so both visibilities must be set every
		// time a recycled row is rebound.
		if (item.isSelected()) {
			holder.boldTimeView.setVisibility(View.VISIBLE);
			holder.regularTimeView.setVisibility(View.GONE);
			holder.boldTimeView.setText(item.getTimeAsString());
		} else {
			holder.boldTimeView.setVisibility(View.GONE);
			holder.regularTimeView.setVisibility(View.VISIBLE);
			holder.regularTimeView.setText(item.getTimeAsString());
		}

		return row;
	}

	private static class TimeViewHolder {
		private TextView regularTimeView;
		private TextView boldTimeView;
	}
}
