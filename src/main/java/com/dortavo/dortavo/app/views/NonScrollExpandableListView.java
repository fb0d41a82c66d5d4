/*
 * Makes an ExpandableListView measure itself tall enough to show every row, so it takes its full
 * content height inside a scrolling parent and does not scroll on its own.
 */
package com.dortavo.dortavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class NonScrollExpandableListView extends ExpandableListView {

    public NonScrollExpandableListView(Context context) {
        super(context);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculating the infinite height MeasureSpec
        final int NON_SCROLLABLE_LIST_HEIGHT = Integer.MAX_VALUE >> 2;
        // Shifting by two keeps the size inside a MeasureSpec's size bits, whose top two bits hold
        // the mode. AT_MOST lets the list report the height of all its rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(NON_SCROLLABLE_LIST_HEIGHT, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writes the measured height into the layout params, so the parent gives the list its full
        // content height.
        params.height = getMeasuredHeight();
    }
}
