package com.dortavo.dortavo.app.util;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.dortavo.dortavo.app.history.list.ObjectListAdapter;

/**
 * Sets up a vertical list with drag support. The drag listener goes on listAdapter, which may
 * differ from the adapter set on the recycler.
 */
public class RecyclerSetup {
    public static void setupRecyclerView(
            final Activity activity,
            RecyclerView recycler,
            com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager touchHelper,
            com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager decorationHelper,
            RecyclerView.Adapter adapter,
            final ObjectListAdapter listAdapter,
            final ObjectListAdapter.Listener dragListener) {
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        touchHelper.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchHelper.setEnabled(true);
        listAdapter.setListener(dragListener);
        SimpleItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator();
        animator.setSupportsChangeAnimations(false);

        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        recycler.setItemAnimator(animator);
        // The helpers are attached only after the recycler has its layout manager, adapter and
        // animator.
        touchHelper.attachRecyclerView(recycler);
        decorationHelper.attachRecyclerView(recycler);
    }
}
