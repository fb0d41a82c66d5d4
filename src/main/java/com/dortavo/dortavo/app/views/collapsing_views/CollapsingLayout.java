/*
 * A FrameLayout that moves up and down alongside a sibling container holding a RecyclerView, with
 * the dragging, flinging and animating done by its CoordinatorLayout behavior. The two-argument
 * constructor reads the ids of the RecyclerView and its container from XML attributes. On attach
 * to the window it registers itself as the behavior's listener and hands the behavior those views,
 * found through the parent. The behavior reports offset, animation, drag and expanded events back,
 * and this class forwards each one to its CollapsingLayoutListener. The container's Y position is
 * saved and restored through a Bundle.
 */
package com.dortavo.dortavo.app.views.collapsing_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortavo.dortavo.R;

/**
 * Collapsing layout to be use as the view to do the collapse/expand on, after the recycler view is over-scrolling or in fling.
 */
@CoordinatorLayout.DefaultBehavior(CollapsingLayoutBehavior.class)
public class CollapsingLayout extends FrameLayout implements CollapsingLayoutBehavior.CollapsingLayoutBehaviorListener {

    /**
     * Gets every event forwarded from the behavior; the forwarding methods call it with no null
     * check, so it must be set before the behavior moves the container.
     */
    private CollapsingLayoutListener listener;
    /**
     * Only the two-argument constructor fills these ids; the other constructors leave them at 0.
     */
    private int recyclerViewId;
    private int recyclerViewContainerId;

    public CollapsingLayout(Context context) {
        super(context);
    }

    public CollapsingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollapsingLayout, 0, 0);
        try {
            recyclerViewId = a.getResourceId(R.styleable.CollapsingLayout_recyclerViewId, 0);
            recyclerViewContainerId = a.getResourceId(R.styleable.CollapsingLayout_recyclerViewContainerId, 0);
            // A result of 0 means the attribute is absent or is not a resource reference, so both
            // ids are required.
            if (recyclerViewContainerId == 0 || recyclerViewId == 0) {
                throw new IllegalArgumentException("Missing or invalid recyclerViewId and/or recyclerViewContainerId in "+CollapsingLayout.class.getSimpleName());
            }
        } finally {
            // Runs in the finally block so the TypedArray is recycled even when the exception
            // above is thrown.
            a.recycle();
        }
    }

    public CollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The views are looked up from the parent, so they must be inside the same parent as this
     * layout; the parameters shadow the fields of the same name.
     */
    public void attachViews(int recyclerViewId, int recyclerViewContainerId) {
        final ViewGroup parent = (ViewGroup) getParent();
        final ViewGroup container = parent.findViewById(recyclerViewContainerId);
        final RecyclerView recyclerView = parent.findViewById(recyclerViewId);
        getBehavior().attachViews(recyclerView, container);
    }

    @Override
    public boolean onOffsetChanged(float offset) {
        listener.onOffsetChanged(offset);
        // Returning true tells the behavior's onDependentViewChanged, and through it the
        // CoordinatorLayout, that this view's position changed.
        return true;
    }

    @Override
    public void onAnimationStarted() {
        listener.onAnimationStarted();
    }

    public void setFinalRecyclerViewContainerYPosition(float finalRecyclerViewContainerYPosition) {
        getBehavior().setFinalRecyclerViewContainerYPosition(finalRecyclerViewContainerYPosition);
    }

    @Override
    public void onAnimationEnded() {
        listener.onAnimationEnded();
    }

    @Override
    public void onDragStarted() {
        listener.onDragStarted();
    }

    @Override
    public void onExpanded() {
        listener.onExpanded();
    }

    /**
     * Returns the CollapsingLayoutBehavior set on this layout's layout params.
     *
     * @return CollapsingLayoutBehavior the behavior in charge of the attached layout.
     */
    public CollapsingLayoutBehavior getBehavior() {
        // The cast requires this view to be a direct child of a CoordinatorLayout; the
        // DefaultBehavior annotation supplies the behavior when the layout XML names none.
        return (CollapsingLayoutBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is set first because attachViews restores the container's Y, and that move
        // reaches onDependentViewChanged, which calls the listener.
        getBehavior().setCollapsingLayoutListener(this);
        attachViews(recyclerViewId, recyclerViewContainerId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the behavior from calling back into a view that is no longer attached.
        getBehavior().setCollapsingLayoutListener(null);
    }

    public void setFinalCollapsingLayoutYPosition(float finalCollapsingLayoutYPosition) {
        getBehavior().setFinalCollapsingLayoutYPosition(finalCollapsingLayoutYPosition);
    }

    /**
     * Saves the super state together with the current Y position of the recycler view container.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_super_state_key", super.onSaveInstanceState());
        bundle.putFloat("bundle_recycler_view_y_position_key", getBehavior().getContainerY());
        return bundle;
    }

    /**
     * Restores the Y position of the recycler view container and the super state from the given parcelable.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            final float recyclerViewYPosition = bundle.getFloat("bundle_recycler_view_y_position_key", 0f);
            // The position is stored as well as applied, so a later attachViews puts the container
            // back at the same Y.
            getBehavior().setSavedYPosition(recyclerViewYPosition);
            getBehavior().restoreYPosition();
            // Unwraps the super state saved in onSaveInstanceState so the parent class gets back
            // the state it produced.
            state = bundle.getParcelable("bundle_super_state_key");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Set the {@link CollapsingLayoutListener} notified of the collapsing layout's events.
     *
     * @param collapsingLayoutListener the listener.
     */
    public void setCollapsingLayoutListener(CollapsingLayoutListener collapsingLayoutListener) {
        this.listener = collapsingLayoutListener;
    }

    /**
     * Animates the recycler view container back to its expanded position.
     */
    public void expand() {
        getBehavior().expand();
    }

    public void release() {
        // After release the behavior has no views or velocity tracker, so attachViews must run
        // again before it can handle scrolling.
        listener = null;
        getBehavior().release();
    }

    /**
     * Implemented by callers that react to the layout's offset ratio and to its animation, drag
     * and expand events.
     */
    public interface CollapsingLayoutListener {

        void onOffsetChanged(float offsetRatio);

        void onAnimationStarted();

        void onAnimationEnded();

        void onDragStarted();

        void onExpanded();
    }

}
