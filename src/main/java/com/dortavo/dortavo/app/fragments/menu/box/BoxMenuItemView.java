/*
 * Draws one navigation item as an icon above a label, and holds four animators that carry it
 * between its grid cell and the box while shrinking it to a quarter. prepareBoxAnimations must run
 * after layout and before either play method, because those use the animators it builds. The
 * parent's first child must be prepared first, since the other items copy its y endpoint. Enter
 * runs the animators forward into the box, and exit reverses them. Only yAnimator gets a listener,
 * and its end is forwarded to the fragment through the two listener interfaces.
 */
package com.dortavo.dortavo.app.fragments.menu.box;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;
import com.dortavo.dortavo.app.fonts.OpenSansSemibold;
import com.dortavo.dortavo.app.fonts.VictorRegularTextView;

public class BoxMenuItemView extends FrameLayout implements Animator.AnimatorListener {

	public interface OnEnteringBoxEndedListener {
		void onEnteringBoxEnded();
	}

	public interface OnExitingBoxEndedListener {
		void onExitingBoxEnded();
	}

	private enum AnimationDirection {
		IN,
		OUT
	}

	public NavigationMenuItem getMenuItem() {
		return menuItem;
	}

	public int getEnterBoxAnimYEndPoint() {
		return enterBoxAnimYEndPoint;
	}

	private NavigationMenuItem menuItem;
	private boolean lastItemFlag = false, firstItemFlag = false;
	private OnEnteringBoxEndedListener enteringBoxEndedListener;
	private OnExitingBoxEndedListener exitingBoxEndedListener;
	private AnimationDirection animationDirection = AnimationDirection.OUT;
	private boolean useSemiboldFont = false;
	private ObjectAnimator yAnimator;
	private ObjectAnimator xAnimator;
	private ObjectAnimator scaleXAnimator;
	private ObjectAnimator scaleYAnimator;
	private int enterBoxAnimYEndPoint;
	private int enterDelay;
	private int exitDelay;

	public BoxMenuItemView(Context context, NavigationMenuItem menuItem, boolean useSemiboldFont) {
		super(context);
		this.menuItem = menuItem;
		this.useSemiboldFont = useSemiboldFont;
		buildContent();
	}

	private void buildContent() {
		// Without a menu item the view stays empty.
		if (menuItem == null) {
			return;
		}
		LinearLayout innerLayout = new LinearLayout(getContext());
		innerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM));
		addView(innerLayout);

		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(getContext());
		innerLayout.addView(imageView);
		imageView.setImageResource(menuItem.getBoxIconResId());
		int internalMargin = getResources().getDimensionPixelSize(R.dimen.box_menu_item_internal_margin);
		((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins(0, 0, 0, internalMargin);
		TextView textView;
		if (useSemiboldFont) {
			textView = new OpenSansSemibold(getContext());
		} else {
			textView = new VictorRegularTextView(getContext());
		}
		innerLayout.addView(textView);

		textView.setText(menuItem.getText());
		// The item whose drawer icon is R.drawable.accessability keeps the text view's own color;
		// every other label uses the color state list from getBoxTextSelector.
		if (menuItem.getDrawerIconResId() != R.drawable.accessability) {
			textView.setTextColor(getResources().getColorStateList(menuItem.getBoxTextSelector()));
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.box_menu_item_text_size));
	}

	public void prepareBoxAnimations(int boxCenterX, int boxCenterY) {
		int xEndPoint = boxCenterX - getWidth() / 2;

		BoxMenuItemView firstItem = (BoxMenuItemView)((ViewGroup)getParent()).getChildAt(0);
		if (firstItem == this) {
			// Every item ends at the first item's y endpoint, which centers that item's height on
			// the box center.
			enterBoxAnimYEndPoint = boxCenterY - getHeight() / 2;
		} else {
			enterBoxAnimYEndPoint = firstItem.getEnterBoxAnimYEndPoint();
		}

		// Duration and delays depend on the item's distance to the box relative to the first item
		float distance = enterBoxAnimYEndPoint - getY();
		float firstItemDistance = enterBoxAnimYEndPoint - firstItem.getY();
		// distanceRatio is 1 for the first item: 300 * 0.99^1 gives 297 ms, enterDelay 0 and
		// exitDelay 297. An item at half that distance gets 300 * 0.99^2 = 294 ms with both delays
		// 147, so on entering it starts later and on exiting sooner.
		float distanceRatio = distance / firstItemDistance;
		double durationFactor = Math.pow(0.99, 1.0f / distanceRatio);
		int duration = (int) (300.0 * durationFactor);
		enterDelay = (int)(duration * (1.0f - distanceRatio));
		exitDelay = (int)(duration * distanceRatio);

		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		yAnimator = ObjectAnimator.ofFloat(this, "y", enterBoxAnimYEndPoint).setDuration(duration);
		yAnimator.setInterpolator(interpolator);
		xAnimator = ObjectAnimator.ofFloat(this, "x", xEndPoint).setDuration(duration);
		xAnimator.setInterpolator(new DecelerateInterpolator());
		scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.25f).setDuration(duration);
		scaleXAnimator.setInterpolator(interpolator);
		scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.25f).setDuration(duration);
		scaleYAnimator.setInterpolator(interpolator);

		// An item whose next sibling is not a BoxMenuItemView, whether a spacer or no child, is
		// the last. These flags are set but never cleared.
		if (!(((ViewGroup)getParent()).getChildAt(((ViewGroup)getParent()).indexOfChild(this) + 1) instanceof BoxMenuItemView))
			lastItemFlag = true;
		if (((ViewGroup)getParent()).getChildAt(0) == this)
			firstItemFlag = true;
	}

	public boolean isFirstItem() {
		return firstItemFlag;
	}

	public boolean isLastItem() {
		return lastItemFlag;
	}

	public void releaseListeners() {
		enteringBoxEndedListener = null;
		exitingBoxEndedListener = null;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// A listener is added anew for each play, so removing it here keeps this end from firing
		// again on a later run.
		animation.removeAllListeners();
		// After entering, the item stays hidden inside the box until playExitAnimation shows it
		// again.
		if (animationDirection == AnimationDirection.IN) {
			setVisibility(INVISIBLE);
		}
		if (lastItemFlag && enteringBoxEndedListener != null) {
			enteringBoxEndedListener.onEnteringBoxEnded();
		}
		if (firstItemFlag && animationDirection == AnimationDirection.OUT && exitingBoxEndedListener != null) {
			exitingBoxEndedListener.onExitingBoxEnded();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		//NOT USED
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		//NOT USED
	}

	@Override
	public void onAnimationStart(Animator animation) {
		//NOT USED
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Listeners are removed before cancel(), so a detached view does not notify the fragment.
		cancelAnimator(yAnimator);
		cancelAnimator(xAnimator);
		cancelAnimator(scaleXAnimator);
		cancelAnimator(scaleYAnimator);
	}

	public void setOnEnteringBoxEndedListener(OnEnteringBoxEndedListener enteringBoxEndedListener) {
		this.enteringBoxEndedListener = enteringBoxEndedListener;
	}

	public void setOnExitingBoxEndedListener(OnExitingBoxEndedListener exitingBoxEndedListener) {
		this.exitingBoxEndedListener = exitingBoxEndedListener;
	}

	public void playEnterAnimation(boolean skipListener) {
		animationDirection = AnimationDirection.IN;
		// skipListener is true for the initial closed placement, so that enter reports nothing.
		if (!skipListener) {
			yAnimator.addListener(this);
		}
		yAnimator.setStartDelay(enterDelay);
		xAnimator.setStartDelay(enterDelay);
		scaleXAnimator.setStartDelay(enterDelay);
		scaleYAnimator.setStartDelay(enterDelay);
		yAnimator.start();
		xAnimator.start();
		scaleXAnimator.start();
		scaleYAnimator.start();
	}

	public void playExitAnimation() {
		animationDirection = AnimationDirection.OUT;
		setVisibility(VISIBLE);
		// Only the first item listens on exit, because its end marks the opening as finished.
		if (firstItemFlag) {
			yAnimator.addListener(this);
		}
		yAnimator.setStartDelay(exitDelay);
		xAnimator.setStartDelay(exitDelay);
		scaleXAnimator.setStartDelay(exitDelay);
		scaleYAnimator.setStartDelay(exitDelay);
		// reverse() runs each animator from the box back to the grid position.
		yAnimator.reverse();
		xAnimator.reverse();
		scaleXAnimator.reverse();
		scaleYAnimator.reverse();
	}

	private void cancelAnimator(ObjectAnimator animator) {
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
			animator.setTarget(null);
		}
	}
}
