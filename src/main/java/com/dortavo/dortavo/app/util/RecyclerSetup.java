package com.dortavo.dortavo.app.util;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.mb;

import com.dortavo.dortavo.app.history.list.ObjectListAdapter;

/**
 * Sets up a vertical list with drag support. The drag listener goes on listAdapter, which may
 * differ from the adapter set on the recycler.
 */
public class RecyclerSetup {
    public static void setupRecyclerView(
            final Activity activity,
            RecyclerView recycler,
            b.d.a.a.a.c.b_2 touchHelper,
            b.d.a.a.a.b.f decorationHelper,
            RecyclerView.a_2 adapter,
            final ObjectListAdapter listAdapter,
            final ObjectListAdapter.Listener dragListener) {
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        touchHelper.b(true);
        touchHelper.a(true);
        listAdapter.setListener(dragListener);
        mb animator = new b.d.a.a.a.a.c_2();
        animator.a(false);

        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        recycler.setItemAnimator(animator);
        // The helpers are attached only after the recycler has its layout manager, adapter and
        // animator.
        touchHelper.a(recycler);
        decorationHelper.a(recycler);
    }
}
