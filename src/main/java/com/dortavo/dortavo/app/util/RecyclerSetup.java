/*
 * Wires a RecyclerView for a vertical list whose items can be swiped away. It sets a linear layout
 * manager and a swipe-dismiss animator, then attaches the touch guard and swipe managers to the
 * recycler.
 */
package com.dortavo.dortavo.app.util;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

import com.dortavo.dortavo.app.history.list.ObjectListAdapter;

/**
 * Sets up a vertical list with swipe support. The list listener goes on listAdapter, which may
 * differ from the adapter set on the recycler.
 */
public class RecyclerSetup {
    public static void setupRecyclerView(
            final Activity activity,
            RecyclerView recycler,
            RecyclerViewTouchActionGuardManager touchActionGuardManager,
            RecyclerViewSwipeManager swipeManager,
            RecyclerView.Adapter adapter,
            final ObjectListAdapter listAdapter,
            final ObjectListAdapter.Listener listListener) {
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        // The guard blocks vertical scroll gestures while an item animation runs, so scrolling
        // cannot start in the middle of a swipe-dismiss.
        touchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchActionGuardManager.setEnabled(true);
        listAdapter.setListener(listListener);
        SimpleItemAnimator animator = new SwipeDismissItemAnimator();
        // Change animations are turned off so that an updated item is redrawn in place instead of
        // cross-fading.
        animator.setSupportsChangeAnimations(false);

        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        recycler.setItemAnimator(animator);
        // The touch guard is attached before the swipe manager, so its interception of scroll
        // gestures is registered first.
        touchActionGuardManager.attachRecyclerView(recycler);
        swipeManager.attachRecyclerView(recycler);
    }
}
