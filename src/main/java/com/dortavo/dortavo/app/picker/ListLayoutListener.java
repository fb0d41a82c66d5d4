/*
 * Runs on the list's layout passes to turn it into a snapping picker. The first pass with a
 * measured height adds equal header and footer spacers, sized so a row can sit at the list's
 * vertical centre, and then sets the adapter. A later pass, now with an adapter, unregisters the
 * listener, builds an ItemScrollSnapListener from the dialog's row offsets and clicks the first
 * data row.
 */
package com.dortavo.dortavo.app.picker;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.appointment.ItemScrollSnapListener;

class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DayTimePickerDialog dialog;
    final ListView listView;
    final BaseAdapter adapter;

    ListLayoutListener(DayTimePickerDialog dialog, ListView listView, BaseAdapter adapter) {
        this.dialog = dialog;
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public void onGlobalLayout() {
        if (!dialog.viewActive) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            return;
        }
        int listHeight = listView.getHeight();
        // A height of 0 means the list is not measured yet; the listener stays registered for the
        // next pass.
        if (listHeight == 0)
            return;
        if (listView.getAdapter() == null) {
            // Example: a 300 px list with 40 px rows gives 150 - 20 = 130, so the first row spans
            // 130 to 170, centred at 150.
            DayTimePickerDialog.headerHeight = listHeight / 2 -
                    DayTimePickerDialog.rowHeight / 2.0f;
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            View headerView = new View(dialog.getActivity());
            View footerView = new View(dialog.getActivity());
            headerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int) DayTimePickerDialog.headerHeight));
            footerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int) DayTimePickerDialog.headerHeight));

            // Passing false makes the spacers unselectable. The header takes ListView position 0,
            // so data rows start at 1.
            listView.addHeaderView(headerView, null, false);
            listView.addFooterView(footerView, null, false);
            listView.setAdapter(adapter);
        } else {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Integer math here: a 301 px list with 41 px rows gives 150 - 20 = 130, while the
            // spacer used 150 - 20.5.
            int headerHeight = listHeight / 2 - (int) DayTimePickerDialog.rowHeight / 2;
            int[] positionArray = dialog.computeOffsets();

            dialog.scrollListener = new ItemScrollSnapListener(positionArray, headerHeight);
            listView.setOnItemClickListener(dialog.scrollListener);
            // The list id decides whether this listener reports to onPositionChanged (the from
            // list) or to onScrollPosition (the to list).
            listView.setOnScrollListener(dialog.scrollListener);
            if (listView.getId() == R.id.dialog_from_time_picker_list) {
                dialog.scrollListener.setPositionListener(dialog);
            }
            if (listView.getId() == R.id.dialog_to_time_picker_list) {
                dialog.scrollListener.setScrollListener(dialog);
            }
            // Position 1 is the first data row, after the header.
            listView.performItemClick(listView.getChildAt(1),
                    1, listView.getAdapter().getItemId(1));
        }
    }
}
