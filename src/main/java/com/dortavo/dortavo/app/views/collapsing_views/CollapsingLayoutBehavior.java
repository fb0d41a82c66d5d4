/*
 * A CoordinatorLayout behavior that slides a container holding a RecyclerView between Y 0
 * (expanded) and a collapsed Y, and places the CollapsingLayout in proportion. Its checks expect
 * the collapsed Y to be negative. Nested pre-scrolls move the container before the RecyclerView
 * scrolls. Nested flings and the velocity measured when a touch ends start animations. Once an
 * animation ends, or a touch ends with none running, snapToEdge pulls the container to the nearer
 * end. Because the container is the dependency, each move of it triggers onDependentViewChanged,
 * which repositions the child and notifies the listener. Only one animator runs at a time.
 */
package com.dortavo.dortavo.app.views.collapsing_views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.dortavo.dortavo.app.App;

/**
 * Handles the collapse/expand action on a specific range in the view.
 */
public class CollapsingLayoutBehavior extends CoordinatorLayout.Behavior<CollapsingLayout>
        implements View.OnTouchListener, Animator.AnimatorListener {

    private RecyclerView recyclerView;
    private ViewGroup container; // The container contains the recyclerView
    /**
     * Filled with touch events in onInterceptTouchEvent and read when the finger lifts, in
     * onTouch.
     */
    private VelocityTracker velocityTracker;
    private CollapsingLayoutBehaviorListener listener;
    /**
     * Non-null while an animation runs; animateTo ignores new requests until onAnimationEnd or
     * release clears it.
     */
    private ObjectAnimator animator;
    /**
     * Collapsed Y of the container; it is the divisor of the offset ratio, so it must be set to a
     * non-zero value before the container moves.
     */
    private float finalRecyclerViewContainerYPosition;
    private float finalCollapsingLayoutYPosition;
    /**
     * Y applied to the container by restoreYPosition, both on attach and on state restore.
     */
    private float savedYPosition = 0f;
    /**
     * The negated Y velocity of the last fling, in pixels per second; positive when the finger
     * moved up.
     */
    private float flingOffset = 0f;

    public CollapsingLayoutBehavior() {
        super();
    }

    public CollapsingLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CollapsingLayout child, View dependency) {
        return dependency == container;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CollapsingLayout child, View dependency) {
        // For example, with a collapsed Y of -300 and a container at -150 the ratio is 0.5, so
        // with a collapsing-layout target of -100 the child goes to -50.
        final float offsetRatio = Math.abs(dependency.getY() / finalRecyclerViewContainerYPosition);
        child.setY(offsetRatio * finalCollapsingLayoutYPosition);
        return listener.onOffsetChanged(offsetRatio);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, CollapsingLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, CollapsingLayout child, View target, int dx, int dy, int[] consumed) {
        // With no items the container stays put and nothing is consumed, so the RecyclerView gets
        // the whole delta.
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }
        final float y = container.getY();
        // A positive dy moves the container up first, one step per event, and only the part of the
        // delta not consumed here reaches the RecyclerView.
        if (dy > 0) { // Scrolling down
            if (y > finalRecyclerViewContainerYPosition) {
                consumed[1] = scrollContainerDown(y, dy);
            }
        } else if (dy < 0) { // Scrolling up
            // The container comes back down only while the list shows its first item in full, so
            // the list scrolls back to its top before the header expands.
            if (isRecyclerViewAtTop(recyclerView) && y < 0) {
                consumed[1] = scrollContainerUp(y, dy);
            }
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, CollapsingLayout child, View target, float velocityX, float velocityY) {
        // Returning true consumes the fling, so an empty list does not fling.
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return true;
        }
        final float y = container.getY();
        if (velocityY > 0) { // Scrolled up Fling down
            if (y > finalRecyclerViewContainerYPosition) {
                // The velocity is used directly as a pixel offset. For example, at Y -100 with
                // velocity 500 and a collapsed Y of -300, the target -600 is clamped to -300 and
                // false is returned, so the RecyclerView flings too.
                return tryCollapse(y, velocityY);
            }
        } else if (velocityY < 0) { // Scrolled down Fling up
            if (isRecyclerViewAtTop(recyclerView) && y < 0) {
                return tryExpand(y, velocityY);
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, CollapsingLayout child, MotionEvent ev) {
        // Only records movement and always returns false, so touch events keep reaching the
        // children.
        if (velocityTracker == null || recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
            return false;
        }
        velocityTracker.addMovement(ev);
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            // Cleared first so that a lift without a fling leaves it at 0 and starts no animation
            // below.
            flingOffset = 0f;
            if (isFlingDetected(motionEvent)) {
                final float y = container.getY();
                if (flingOffset < 0 && isRecyclerViewAtTop(recyclerView)) { // Scrolled up.
                    tryExpand(y, flingOffset);
                }
                if (flingOffset > 0) { // Scrolled down.
                    tryCollapse(y, flingOffset);
                }
            }
            // When no fling animation started, the container is still snapped to the nearer end
            // instead of resting part-way.
            if (animator == null) {
                snapToEdge();
            }
        }
        return false;
    }

    //
    // Animator Listener
    //

    @Override
    public void onAnimationStart(Animator animator) {
        listener.onAnimationStarted();
        listener.onDragStarted();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Events from an animator that is no longer the current one skip the cleanup and only
        // notify the listener.
        if (animator == this.animator) {
            this.animator.removeAllListeners();
            this.animator.setTarget(null);
            // Only an exact Y of 0 counts as expanded.
            if (container.getY() == 0f) {
                listener.onExpanded();
            }
            this.animator = null;
            // The animator is cleared first so that snapToEdge can start a new one, for example
            // after a fling that stopped between the ends.
            snapToEdge();
        }
        listener.onAnimationEnded();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    //
    // Local
    //

    private void snapToEdge() {
        final float y = container.getY();
        if (y != 0 && y != finalRecyclerViewContainerYPosition) {
            // Halfway rule: with a collapsed Y of -300, a container at -200 (below -150) collapses
            // and one at -100 expands.
            if (y < finalRecyclerViewContainerYPosition / 2f) {
                animateTo(2, finalRecyclerViewContainerYPosition);
            } else {
                animateTo(2, 0);
            }
        }
    }

    /**
     * The duration parameter acts as a speed in pixels per millisecond. For example, moving from
     * -100 to -300 at speed 2 gives (long) 200 / 2 = 100 ms, using integer division.
     */
    private void animateTo(long duration, float target) {
        // Keeps the divisor below at least 1.
        if (duration <= 0) {
            duration = 1;
        }
        // A running animation wins, and the new request is dropped, not queued.
        if (animator != null) {
            return;
        }
        animator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, target);
        duration = (long) Math.abs(Math.abs(target) - Math.abs(container.getY())) / duration;
        App.logEvent("CollapsingLayoutBehavior: animateMoveTo() Moved to " + target +" (duration = " + duration +")");
        animator.setDuration(duration);
        animator.addListener(this);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Animate the {@link #container} towards the collapsed position by the given offset.
     *
     * @param targetY - the current Y position of the container.
     * @param dy - the delta in Y position to scroll.
     * @return boolean - true if the resulting position does not pass the collapsed position.
     */
    private boolean tryCollapse(float targetY, float dy) {
        // For example, at Y -50 with dy 100 the target is -150, which is kept if it is not above
        // the collapsed Y and otherwise clamped to it.
        targetY -= dy;
        if (targetY >= finalRecyclerViewContainerYPosition) {
            animateTo(4, targetY);
            return true;
        } else {
            animateTo(4, finalRecyclerViewContainerYPosition);
            return false;
        }
    }

    /**
     * Animate the {@link #container} towards the expanded position by the given offset.
     *
     * @param targetY - the current Y position of the container.
     * @param dy - the delta in Y position to scroll.
     * @return boolean - true if the resulting position does not pass the expanded position.
     */
    private boolean tryExpand(float targetY, float dy) {
        // For example, at Y -200 with dy -150 the target is -50 and true is returned; with dy -300
        // the target would be 100, so the container animates to 0 and false is returned.
        targetY -= dy;
        if (targetY <= 0) {
            animateTo(4, targetY);
            return true;
        } else {
            animateTo(4, 0f);
            return false;
        }
    }

    /**
     * Scroll down, without moving the container past the collapsed position.
     *
     * @param y - the current Y position of the container.
     * @return {@link #container}'s Y delta that was consumed.
     */
    private int scrollContainerDown(float y, int dy) {
        // Clamps the step. For example, at Y -280 with dy 50 and a collapsed Y of -300, -330 would
        // overshoot, so dy becomes 20, the container ends at -300 and 20 pixels are consumed.
        if (!(y - dy >= finalRecyclerViewContainerYPosition)) {
            dy = (int) (y - finalRecyclerViewContainerYPosition);
        }
        container.setY(container.getY() - dy);
        return dy;
    }

    /**
     * Scroll up, without moving the container past the expanded position.
     *
     * @param y - the current Y position of the container.
     * @return {@link #container}'s Y delta that was consumed.
     */
    private int scrollContainerUp(float y, int dy) {
        // For example, at Y -20 with dy -50 the container would pass 0, so dy becomes -20 and it
        // stops at 0.
        if (!(y - dy <= 0)) {
            dy = (int) y;
        }
        container.setY(container.getY() - dy);
        return dy;
    }

    private boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        // Requires a LinearLayoutManager; true only when item 0 is fully visible.
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private boolean isFlingDetected(MotionEvent motionEvent) {
        final int pointerId = motionEvent.getPointerId(0);
        if (velocityTracker != null) {
            // Velocity is in pixels per second (1000 ms) and capped at 8000.
            final int scrollUnit = 1000;
            final float maximumVelocity = 8000f;
            velocityTracker.computeCurrentVelocity(scrollUnit, maximumVelocity);
            final float velocityY = velocityTracker.getYVelocity(pointerId);
            // Cleared so the next gesture's velocity is not mixed with this one's.
            velocityTracker.clear();
            final float minimumVelocity = 250f;
            // Lifts slower than 250 pixels per second are not treated as flings.
            if (Math.abs(velocityY) > minimumVelocity) {
                flingOffset = -velocityY;
                return true;
            }
        }
        return false;
    }

    //
    // Public
    //

    public float getContainerY() {
        // Returns 0 before attachViews or after release.
        return container == null ? 0f : container.getY();
    }

    public void setSavedYPosition(float savedYPosition) {
        this.savedYPosition = savedYPosition;
    }

    public void attachViews(RecyclerView recyclerView, ViewGroup container) {
        setRecyclerView(recyclerView);
        setContainer(container);
        // The touch listener sees ACTION_UP; onTouch returns false, so the RecyclerView still
        // handles the touch itself.
        this.recyclerView.setOnTouchListener(this);
        // A second attach keeps the tracker it already has.
        if (velocityTracker == null) {
            // A second attach keeps its existing tracker and does not obtain another one.
            velocityTracker = VelocityTracker.obtain();
        }
        restoreYPosition();
    }

    public void restoreYPosition() {
        if (container != null) {
            container.setY(savedYPosition);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setFinalRecyclerViewContainerYPosition(float finalRecyclerViewContainerYPosition) {
        this.finalRecyclerViewContainerYPosition = finalRecyclerViewContainerYPosition;
    }

    public void setFinalCollapsingLayoutYPosition(float finalCollapsingLayoutYPosition) {
        this.finalCollapsingLayoutYPosition = finalCollapsingLayoutYPosition;
    }

    public void expand() {
        // Animates at 3 pixels per millisecond; nothing happens if another animation is running.
        animateTo(3, 0f);
    }

    public void setCollapsingLayoutListener(CollapsingLayoutBehaviorListener collapsingLayoutListener) {
        this.listener = collapsingLayoutListener;
    }

    public void release() {
        recyclerView.setOnTouchListener(null);
        recyclerView = null;
        container = null;
        if (animator != null) {
            // Listeners are removed before cancel, so the cancel cannot reach onAnimationEnd,
            // which would use the container and listener that this method clears.
            animator.setInterpolator(null);
            animator.removeAllListeners();
            animator.cancel();
            animator.setTarget(null);
            animator = null;
        }
        listener = null;
        // The tracker is recycled, so attachViews must run again before touches are tracked.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    public interface CollapsingLayoutBehaviorListener {

        boolean onOffsetChanged(float offset);

        void onAnimationStarted();

        void onAnimationEnded();

        void onDragStarted();

        void onExpanded();
    }

}
