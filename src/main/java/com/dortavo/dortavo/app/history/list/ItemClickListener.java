/*
 * Forwards a row click to the adapter's listener, passing the position that onBindViewHolder
 * stored as the clicked view's tag. If no listener is set, the click is ignored.
 */
package com.dortavo.dortavo.app.history.list;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final ObjectListAdapter adapter;

    ItemClickListener(ObjectListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClicked((Integer) v.getTag());
        }
    }
}
