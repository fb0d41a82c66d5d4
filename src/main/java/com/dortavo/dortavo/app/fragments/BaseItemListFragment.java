package com.dortavo.dortavo.app.fragments;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.history.list.ObjectListAdapter;
import com.dortavo.dortavo.app.util.RecyclerSetup;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

/**
 * Base class for list screens backed by a RecyclerView. Subclasses wire the list through setupList
 * and react to deletes through removeItemAt and onUndoDelete.
 */
public abstract class BaseItemListFragment extends OwnedFragment 
        implements ObjectListAdapter.Listener {
    
    private RecyclerView recyclerView;
    private RecyclerViewSwipeManager swipeManager;
    private RecyclerViewTouchActionGuardManager touchActionGuardManager;
    private RecyclerView.Adapter wrappedAdapter;
    private Snackbar snackbar;

    /**
     * onItemSwiped reads the recyclerView field assigned here, so call this before any swipe can
     * arrive.
     */
    public void setupList(RecyclerView recyclerView, ObjectListAdapter itemListAdapter) {

        touchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        swipeManager = new RecyclerViewSwipeManager();
        // The wrapped adapter is kept so that onDestroyView can later pass it to releaseAll.
        wrappedAdapter = swipeManager.createWrappedAdapter(itemListAdapter);
        RecyclerSetup.setupRecyclerView(getActivity(), recyclerView, touchActionGuardManager, swipeManager, wrappedAdapter, itemListAdapter, this);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onItemSwiped(int position) {

        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onItemClicked(int position) {
        // override if needed
    }

    @Override
    public void onItemDeleted(int position) {

        removeItemAt(position);

        // Only one delete snackbar is held. An earlier one goes through isShown() and dismiss() before this
        // field is overwritten.
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();

        snackbar = getMainActivity().makeSnackbar(getString(R.string.item_deleted), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.cancel), new UndoClickListener(this));
        snackbar.show();
    }

    public void removeItemAt(int position) {

        // override if needed
    }

    public void onUndoDelete() {

        // override if needed
    }

    /**
     * Every field is null-checked, so this also runs when setupList was never called. Each
     * reference is dropped after release so the destroyed view is not retained.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }

        if (touchActionGuardManager != null) {
            touchActionGuardManager.release();
            touchActionGuardManager = null;
        }

        if (recyclerView != null) {
            // Clearing the animator and the adapter unhooks the list from this fragment's objects
            // before the reference is dropped.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        if (snackbar != null) {
            if (snackbar.isShown())
                snackbar.dismiss();
            snackbar = null;
        }
    }
}
