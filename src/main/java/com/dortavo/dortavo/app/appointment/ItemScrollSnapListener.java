/*
 * Makes a ListView settle with one item centred. onScroll finds the item lying under the list's
 * vertical centre and stores it as pendingPosition. When the scroll goes idle,
 * onScrollStateChanged checks that item and smooth-scrolls it to the centre. onItemClick does the
 * same at once for a tapped row. Listeners are told the adapter position minus one, and
 * lastNotifiedPosition stops a repeat report of the same position when the list settles.
 */
package com.dortavo.dortavo.app.appointment;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortavo.dortavo.app.App;

import java.lang.ref.WeakReference;

public class ItemScrollSnapListener implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private static final String TAG = "g";
	private int selectedPosition;
	/**
	 * itemTops[i] is the top of adapter item i in scroll coordinates. It needs an entry for every
	 * position that can be first visible, because onScroll indexes it directly.
	 */
	private int[] itemTops;

	private int scrollOffset;

	private int pendingPosition;
	private WeakReference<OnPositionChangedListener> positionListener;
	private WeakReference<OnScrollPositionListener> scrollListener;
	private int lastNotifiedPosition;

	public ItemScrollSnapListener(final int[] itemTops, final int offset) {
		scrollOffset = offset;
		this.itemTops = itemTops;
		// The selection starts at adapter position 1, which listeners receive as 0.
		pendingPosition = selectedPosition = 1;
		lastNotifiedPosition = -1;
	}

	public void selectFirstItem(final ListView listView) {
		selectedPosition = pendingPosition = 1;
		lastNotifiedPosition = -1;
		if (listView.getAdapter().isEmpty()) {
			return;
		}
		// Only the scroll listener is told here, not the position listener.
		listView.setItemChecked(1, true);
		if (scrollListener != null && scrollListener.get() != null) {
			scrollListener.get().onScrollPosition(selectedPosition - 1);
			lastNotifiedPosition = selectedPosition;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		App.pauseBriefly();
		Log.i(TAG, "Scrolling to " + position);
		ListView listView = (ListView)parent;
		if (listView.getAdapter().isEmpty()) {
			return;
		}
		listView.setItemChecked(position, true);
		if (listView.getChildCount() > 1) {
			// Centres the row in the list. With a list 600 high and rows 100 high, the offset is
			// 300 - 50 = 250.
			scrollOffset = listView.getHeight() / 2 - listView.getChildAt(1).getHeight() / 2;
		}
		listView.smoothScrollToPositionFromTop(position, scrollOffset);

		selectedPosition = position;
		if (positionListener != null && positionListener.get() != null) {
			// No lastNotifiedPosition check is made here, so tapping the same row again repeats
			// both calls.
			positionListener.get().onPositionChanged(selectedPosition - 1);
			lastNotifiedPosition = selectedPosition;
		}

		if (scrollListener != null && scrollListener.get() != null) {
			scrollListener.get().onScrollPosition(selectedPosition - 1);
			lastNotifiedPosition = selectedPosition;
		}
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		int offset = view.getHeight() / 2;
		if (view.getAdapter().isEmpty()) {
			return;
		}
		// finds the item lying under the vertical centre of the list
		View firstChild = view.getChildAt(0);
		// For example, with firstVisibleItem 3, itemTops[3] = 300 and the first child's top at
		// -40, scrollY is 340. With a height of 400, centreY is 540. If the tops rise by 100 each,
		// the first top past 540 is index 6, so pendingPosition becomes 5.
		int scrollY = itemTops[firstVisibleItem] - firstChild.getTop();
		int centreY = scrollY + offset;
		// If no item top lies below the centre, the current selection is kept.
		pendingPosition = selectedPosition;
		for (int i = 0; i < itemTops.length; i++) {
			if (itemTops[i] > centreY) {
				pendingPosition = i - 1;
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			if (view.getAdapter().isEmpty()) {
				return;
			}
			view.setItemChecked(pendingPosition, true);
			if (view.getChildCount() > 1) {
				scrollOffset = view.getHeight() / 2 - view.getChildAt(1).getHeight() / 2;
			}
			view.smoothScrollToPositionFromTop(pendingPosition, scrollOffset);
			selectedPosition = pendingPosition;

			// This line sets lastNotifiedPosition, so when both listeners are registered the check
			// below fails and only the position listener hears of the change.
			if (positionListener != null && positionListener.get() != null && selectedPosition != lastNotifiedPosition) {
				positionListener.get().onPositionChanged(selectedPosition - 1);
				lastNotifiedPosition = selectedPosition;
			}

			if (scrollListener != null && scrollListener.get() != null && selectedPosition != lastNotifiedPosition) {
				scrollListener.get().onScrollPosition(selectedPosition - 1);
				lastNotifiedPosition = selectedPosition;
			}
		}
	}

	public void setPositionListener(final OnPositionChangedListener positionListener) {
		// The listeners are held weakly, so the caller must keep its own reference or the
		// callbacks silently stop.
		this.positionListener = new WeakReference<OnPositionChangedListener>(positionListener);
	}

	public void setScrollListener(final OnScrollPositionListener scrollListener) {
		this.scrollListener = new WeakReference<OnScrollPositionListener>(scrollListener);
	}

	public interface OnPositionChangedListener {
		void onPositionChanged(int position);
	}

	public interface OnScrollPositionListener {
		void onScrollPosition(int position);
	}

}
