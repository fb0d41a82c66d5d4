/*
 * Shows the navigation items as a grid that folds into and unfolds out of a box icon. The menu
 * toggles on taps on the box, the hamburger or an item, on back presses, and on
 * openBoxBeforeAppExit. Setup is split: onCreateView builds the item views, and onPreDraw waits
 * until the view has a size, then adds spacers, prepares each item's animations and creates the
 * box animator. Opening moves the box to the horizontal center, then the items leave it. Closing
 * plays the items into the box, then the background fades and the box moves back.
 */
package com.dortavo.dortavo.app.fragments.menu.box;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import app.cache.CacheableData;
import app.store.types.StoreKeys;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

import java.util.ArrayList;

/**
 * Fragment for the entire box menu.
 */
public class BoxMenuFragment extends PermissionFragment implements View.OnClickListener,
																   Animator.AnimatorListener,
																   ViewTreeObserver.OnPreDrawListener,
																   BoxMenuItemView.OnEnteringBoxEndedListener,
																   BoxMenuItemView.OnExitingBoxEndedListener {

	public static final String TAG = "BoxMenuFragment";

	/**
	 * The box menu starts opened while the launch count is at most this value.
	 */
	private static final int AUTO_OPEN_COUNT = 3;

	private static final String ARGS_KEY_MENU_STATE = "args_key_menu_state";
	private static final String ARGS_KEY_SELECTED_MENU_ITEM = "args_key_selected_menu_item";

	/**
	 * OPENED_BEFORE_APP_EXIT animates like OPENED, but onBackPressed returns false for it, so the
	 * press is not consumed.
	 */
	public enum MenuState {
		OPENED,
		CLOSED,
		OPENED_BEFORE_APP_EXIT
	}

	/**
	 * Used to notify other components about the start of the opening/closing of the menu items
	 */
	public interface BoxMenuItemsListener {
		void onItemsOpening();
		void onItemsClosing();
	}

	private ArrayList<BoxMenuItemView> menuItemViews = new ArrayList<>();
	private View backgroundView;
	/**
	 * Moves the box along x to the horizontal center: start() opens, reverse() returns the box,
	 * and both ends land in onAnimationEnd. It is null until the first sized onPreDraw and again
	 * after onDestroyView.
	 */
	private ObjectAnimator openCloseAnimator;
	private ImageView hamburgerImageView, boxImageView;
	private MenuState menuState;

	/**
	 * Whether the box may be clicked programmatically.
	 * Cleared when the user clicks box/hamburger/menu item and
	 * set again once the items have left the box.
	 */
	private boolean programmaticClickAllowed = true;
	/**
	 * Set false by any click and true only when a close has moved the box back; together with
	 * CLOSED it lets onBackPressed pass the press on.
	 */
	private boolean boxClosedSettled = true;
	private ArrayList<BoxMenuItemsListener> itemsListeners = new ArrayList<>();

	/**
	 * Creates the fragment. The menu starts opened for the first launches,
	 * counted in the store.
	 * @return a new instance of BoxMenuFragment
	 */
	public static BoxMenuFragment newInstance(NavigationMenuItem selectedMenuItem) {
		BoxMenuFragment fragment = new BoxMenuFragment();
		// A missing count is treated as launch 1 and the count is stored incremented. Launches 1,
		// 2 and 3 store 2, 3 and 4 and start OPENED; launch 4 reads 4 and starts CLOSED.
		CacheableData<Integer> launchCount = StoreKeys.boxMenuAutoLaunchCount();
		int count;
		if (launchCount.hasValidData()) {
			count = launchCount.get();
		} else {
			count = 1;
		}
		launchCount.set(count + 1);

		Bundle args = new Bundle();
		args.putSerializable(ARGS_KEY_MENU_STATE, count <= AUTO_OPEN_COUNT ? MenuState.OPENED : MenuState.CLOSED);
		args.putSerializable(ARGS_KEY_SELECTED_MENU_ITEM, selectedMenuItem);
		fragment.setArguments(args);
		return fragment;
	}

	private void navigateTo(NavigationMenuItem selectedItem) {
		getMainActivity().onNavigationItemSelected(selectedItem);
	}

	private void addSpacerViews() {
		GridLayout gridLayout = getView().findViewById(R.id.fragment_box_menu_grid);
		// One more spacer than there are free cells: a 3x2 grid with 5 items gets 6 - 5 + 1 = 2,
		// and a full grid still gets 1. Spacers follow the items, so the item before them counts
		// as last in prepareBoxAnimations.
		int emptySpaces = gridLayout.getRowCount() * gridLayout.getColumnCount() - gridLayout.getChildCount() + 1;
		for (int i = 0; i < emptySpaces; i++) {
			View spacer = new View(getActivity());
			GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f), GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f));
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.box_menu_item_width);
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.box_menu_item_height) / 2;
			spacer.setLayoutParams(layoutParams);
			gridLayout.addView(spacer);
		}
	}

	/**
	 * Detaches every tap target while an animation runs, so a second tap cannot start another
	 * toggle mid-sequence.
	 */
	private void clearItemClickListeners() {
		for (BoxMenuItemView menuItemView : menuItemViews) {
			menuItemView.setOnClickListener(null);
		}
		boxImageView.setOnClickListener(null);
		hamburgerImageView.setOnClickListener(null);
	}

	private void setItemClickListeners() {
		for (BoxMenuItemView menuItemView : menuItemViews) {
			menuItemView.setOnClickListener(this);
		}
		boxImageView.setOnClickListener(this);
		hamburgerImageView.setOnClickListener(this);
	}

	private void notifyItemsClosing() {
		for (BoxMenuItemsListener itemsListener : itemsListeners) {
			itemsListener.onItemsClosing();
		}
	}

	private void notifyItemsOpening() {
		for (BoxMenuItemsListener itemsListener : itemsListeners) {
			itemsListener.onItemsOpening();
		}
	}

	@Override
	public void onEnteringBoxEnded() {
		// Reached when the last item finishes entering during a close. Reversing openCloseAnimator
		// returns the box to its start x, and that end reaches the closing branch of
		// onAnimationEnd.
		if (isViewCreated()) {
			notifyItemsClosing();
			boxImageView.setImageResource(R.drawable.box_closed);
			backgroundView.animate().alpha(0.0f).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
			openCloseAnimator.reverse();
		}
	}

	@Override
	public void onExitingBoxEnded() {
		// Reached when the first item finishes leaving the box, which completes an open; only then
		// are taps and programmatic clicks accepted again.
		if (isViewCreated()) {
			setItemClickListeners();
			programmaticClickAllowed = true;
		}
	}

	@Override
	public boolean onBackPressed() {
		if (menuState == MenuState.OPENED_BEFORE_APP_EXIT) {
			return false;
		}
		if (menuState == MenuState.CLOSED && boxClosedSettled) {
			return false;
		}
		// The flag is true only from creation or the end of an opening until the next click, so
		// this click closes the opened menu. During animations the press is consumed but ignored.
		if (programmaticClickAllowed) {
			boxImageView.performClick();
		}
		return true;
	}

	/**
	 * Removes the listener.
	 */
	public void removeItemsListener(BoxMenuItemsListener listener) {
		itemsListeners.remove(listener);
	}

	/**
	 * Gets the last menu state either it was changed by the user or for the first time from the arguments.
	 */
	public MenuState getMenuState() {
		return menuState;
	}

	/**
	 * Hides the box icon while the menu is closed.
	 */
	public void hideBoxIfClosed() {
		if (getMenuState() == MenuState.CLOSED) {
			boxImageView.setVisibility(View.INVISIBLE);
		}
	}

	public void openBoxBeforeAppExit() {
		if (menuState == MenuState.CLOSED) {
			// The click must come first, because onClick sets OPENED. Setting the exit state
			// afterwards keeps the menu opened and makes onBackPressed return false.
			boxImageView.performClick();
			menuState = MenuState.OPENED_BEFORE_APP_EXIT;
		}
	}

	/**
	 * Shows the icon after it was previously hidden.
	 */
	public void showBox() {
		boxImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// After an open, the box is centered, so its image switches to open and the items play out
		// of it. After the reversed close, the overlay is hidden and taps return.
		if (menuState == MenuState.OPENED || menuState == MenuState.OPENED_BEFORE_APP_EXIT) {
			boxImageView.setImageResource(R.drawable.box_open);
			for (BoxMenuItemView menuItemView : menuItemViews) {
				menuItemView.playExitAnimation();
			}
		} else {
			boxClosedSettled = true;
			backgroundView.setVisibility(View.INVISIBLE);
			setItemClickListeners();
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
	public void onClick(View v) {
		App.pauseBriefly();
		clearItemClickListeners();
		programmaticClickAllowed = false;
		boxClosedSettled = false;
		// The state flips before any animation starts, so onAnimationEnd already sees the new
		// state. Closing starts with the items; opening starts with the box, and the items follow
		// from onAnimationEnd.
		if (menuState == MenuState.OPENED || menuState == MenuState.OPENED_BEFORE_APP_EXIT) {
			menuState = MenuState.CLOSED;
			for (BoxMenuItemView menuItemView : menuItemViews) {
				menuItemView.playEnterAnimation(false);
			}
		} else {
			menuState = MenuState.OPENED;
			notifyItemsOpening();
			backgroundView.setVisibility(View.VISIBLE);
			backgroundView.animate().alpha(1.0f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
			openCloseAnimator.start();
		}
		// Every tap target toggles the menu. An item tap also selects and navigates, and the
		// hamburger also opens the drawer.
		switch (v.getId()) {
			case R.id.fragment_box_menu_hamburger:
				getMainActivity().openDrawerAndHideAccessibilityButton();
				break;
			case R.id.fragment_box_menu_box:
				break;
			default:
				BoxMenuItemView menuItemView = (BoxMenuItemView) v;
				setSelectedMenuItem(menuItemView.getMenuItem());
				navigateTo(menuItemView.getMenuItem());
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuState = (MenuState) getArguments().getSerializable(ARGS_KEY_MENU_STATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_box_menu, container, false);
		GridLayout gridLayout = view.findViewById(R.id.fragment_box_menu_grid);
		NavigationMenuItem selectedMenuItem = (NavigationMenuItem) getArguments().getSerializable(ARGS_KEY_SELECTED_MENU_ITEM);
		// Declaration order sets grid order, and with it which items are first and last for the
		// box animations.
		for (NavigationMenuItem item : NavigationMenuItem.values()) {
			// PRIVACY_POLICY is skipped, and so is any item not marked as a box item.
			if (item == NavigationMenuItem.PRIVACY_POLICY) continue;
			if (!item.isBoxMenuItem()) continue;
			boolean useSemiboldFont = item.getText().equals(getString(R.string.navigation_menu_my_post));
			BoxMenuItemView menuItemView = new BoxMenuItemView(getActivity(), item, useSemiboldFont);
			GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f), GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f));
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.box_menu_item_width);
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			menuItemView.setLayoutParams(layoutParams);
			gridLayout.addView(menuItemView);
			menuItemView.setOnClickListener(this);
			if (item == selectedMenuItem) {
				menuItemView.setSelected(true);
			}
			menuItemViews.add(menuItemView);
		}
		boxImageView = view.findViewById(R.id.fragment_box_menu_box);
		hamburgerImageView = view.findViewById(R.id.fragment_box_menu_hamburger);
		boxImageView.setOnClickListener(this);
		hamburgerImageView.setOnClickListener(this);
		backgroundView = view.findViewById(R.id.fragment_box_menu_background);
		// Item sizes and positions are unknown before layout, so the animation setup waits for
		// onPreDraw.
		view.getViewTreeObserver().addOnPreDrawListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view destroyed before its first laid-out frame still has the pre-draw listener.
		getView().getViewTreeObserver().removeOnPreDrawListener(this);
		for (BoxMenuItemView menuItemView : menuItemViews) {
			menuItemView.releaseListeners();
		}
		menuItemViews.clear();
		boxImageView = null;
		backgroundView = null;
		// Listeners are removed before cancel(), because cancelling reports onAnimationEnd, which
		// would run the fragment's callback on views just cleared.
		if (openCloseAnimator != null) {
			openCloseAnimator.removeAllListeners();
			openCloseAnimator.cancel();
			openCloseAnimator.setTarget(null);
			openCloseAnimator = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A recreated fragment's onCreate reads this value instead of the launch-count choice.
		getArguments().putSerializable(ARGS_KEY_MENU_STATE, menuState);
	}

	@Override
	public boolean onPreDraw() {
		View view = getView();
		// The frame is drawn without the setup. The listener stays registered until a laid-out view
		// arrives.
		if (view == null || view.getHeight() <= 0) {
			return true;
		}
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		addSpacerViews();

		// Items aim at the view's horizontal center, where openCloseAnimator places the box, and
		// at the box's vertical center.
		int width = view.getWidth(), centerX = width / 2, centerY = (int) boxImageView.getY() + boxImageView.getHeight() / 2;
		if (menuItemViews.size() % 2 != 0) {
			BoxMenuItemView last = menuItemViews.get(menuItemViews.size() - 1);
			last.setX(centerX - (last.getWidth() / 2));
		}
		// Only the first item reports the end of its exit and only the last reports the end of its
		// enter; that is how the fragment learns that an open or close finished.
		for (BoxMenuItemView menuItemView : menuItemViews) {
			menuItemView.prepareBoxAnimations(centerX, centerY);
			if (menuItemView.isFirstItem()) {
				menuItemView.setOnExitingBoxEndedListener(this);
			}
			if (menuItemView.isLastItem()) {
				menuItemView.setOnEnteringBoxEndedListener(this);
			}
		}
		for (BoxMenuItemView menuItemView : menuItemViews) {
			// A menu that starts closed puts its items straight into the box, hidden, with
			// skipListener true, so no closing callback runs.
			if (menuState == MenuState.CLOSED) {
				menuItemView.setVisibility(View.INVISIBLE);
				menuItemView.playEnterAnimation(true);
			}
		}
		int boxX = centerX - (boxImageView.getWidth() / 2);
		openCloseAnimator = ObjectAnimator.ofFloat(boxImageView, "x", boxX);
		openCloseAnimator.setInterpolator(new DecelerateInterpolator());
		openCloseAnimator.setDuration(200);
		if (menuState == MenuState.CLOSED) {
			backgroundView.setAlpha(0.0f);
			backgroundView.setVisibility(View.INVISIBLE);
		} else {
			// start() then end() jumps the box to the center at once. The listener is added only
			// afterwards, so this jump does not make the items play out.
			openCloseAnimator.start();
			openCloseAnimator.end();
			boxImageView.setImageResource(R.drawable.box_open);
		}
		openCloseAnimator.addListener(this);
		return false;
	}

	public void setSelectedMenuItem(NavigationMenuItem selectedMenuItem) {
		// Stored so that onCreateView marks the same item after recreation.
		getArguments().putSerializable(ARGS_KEY_SELECTED_MENU_ITEM, selectedMenuItem);
		for (BoxMenuItemView menuItemView : menuItemViews) {
			menuItemView.setSelected(menuItemView.getMenuItem() == selectedMenuItem);
		}
	}

	/**
	 * Adds a new listener for the menu items view.
	 */
	public void addItemsListener(BoxMenuItemsListener listener) {
		itemsListeners.add(listener);
	}
}
