package com.dortavo.dortavo.app.fragments;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.dortavo.dortavo.R;

/**
 * Action for the snackbar that onItemDeleted posts. It calls the fragment's onUndoDelete hook
 * and then posts a follow-up snackbar.
 */
class UndoClickListener implements View.OnClickListener {

    final BaseItemListFragment fragment;

    UndoClickListener(BaseItemListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        fragment.onUndoDelete();
        // should restore items
        
        fragment.getMainActivity().makeSnackbar(fragment.getString(R.string.item_restored), Snackbar.LENGTH_SHORT).show();
    }
}
