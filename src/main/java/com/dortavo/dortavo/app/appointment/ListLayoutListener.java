/*
 * Installs a calendar list in two global-layout passes, because the padding it adds depends on the
 * list's measured height. The first pass with a nonzero height pads the list with a header and
 * footer and sets the adapter. With the adapter set, the next pass attaches an
 * ItemScrollSnapListener built from the fragment's row offsets, wires it to the fragment by list
 * id and clicks the first row.
 */
package com.dortavo.dortavo.app.appointment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortavo.dortavo.R;

class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CalendarFragment fragment;
    final ListView listView;
    final BaseAdapter adapter;

    ListLayoutListener (CalendarFragment fragment, ListView listView, BaseAdapter adapter) {
        this.fragment = fragment;
        this.listView = listView;
        this.adapter = adapter;
    }
    @Override
    public void onGlobalLayout() {
        // After onDestroyView the listener unregisters itself and does nothing.
        if (!fragment.layoutReady) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            return;
        }
        int height = listView.getHeight();
        // A zero height means there is no real layout yet, so the listener waits for a later pass.
        if (height == 0) return;
        if (listView.getAdapter() == null) {
            // First pass: pad the list so the first and last rows can be scrolled to the centre.
            CalendarFragment.headerHeight = height/2 - CalendarFragment.rowHeight/2F;

            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

            View headerView = new View(fragment.getActivity());
            View footerView = new View(fragment.getActivity());

            headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) CalendarFragment.headerHeight));
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) CalendarFragment.headerHeight));

            listView.addHeaderView(headerView, null, false);
            listView.addFooterView(footerView, null, false);
            listView.setAdapter(adapter);
        } else {
            // Second pass: attach the snapping listener and select the first row.
            Log.i(CalendarFragment.TAG, "" + listView.getChildCount());
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // A row is centred when its top sits here. With height 600 and rowHeight 100 this is
            // 250, the same as the header height from the first pass.
            int snapTarget = height/2 - (int) CalendarFragment.rowHeight /2;
            int[] snapPoints = fragment.buildRowOffsets();
            ItemScrollSnapListener scrollListener = new ItemScrollSnapListener(snapPoints, snapTarget);
            listView.setOnItemClickListener(scrollListener);
            listView.setOnScrollListener(scrollListener);
            if (listView.getId() == R.id.lv_day_picker) {
                scrollListener.setPositionListener(fragment);
            }
            if (listView.getId() == R.id.lv_hour_picker) {
                scrollListener.setScrollListener(fragment);
            }
            if (!adapter.isEmpty()) {
                // Position 1 is the first data row, because the header takes position 0.
                listView.performItemClick(listView.getChildAt(1), 1, listView.getAdapter().getItemId(1));
            }
        }
    }
}
