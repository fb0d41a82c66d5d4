/*
 * Screen where the user enters a seven-character zip code above a collapsing header, with a list
 * of past results below it. It forwards searches, deletions and undo to the ZipSearchPresenter
 * held as its owner handle. The presenter reports back through the LocateAddressView methods,
 * which show dialogs, loading and the list. onCreateView binds the views, registers this fragment
 * as the listener for input, buttons and the collapsing layout, and installs a ZipPreDrawListener
 * to size the list container after the first layout. The shared flag searchEnabled is true only
 * while the header is fully expanded; while it is false, taps on the field or either button just
 * expand the header.
 */
package com.dortavo.dortavo.app.locatezip;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.history.list.ObjectListAdapter;
import com.dortavo.dortavo.app.animations.AnimationFrames;
import com.dortavo.dortavo.app.fragments.BaseItemListFragment;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.views.collapsing_views.CollapsingLayout;
import com.dortavo.dortavo.base.drawable.OAAnimationDrawableImageView;
import com.dortavo.dortavo.base.drawable.ResourceAnimationDrawable;

import app.screens.ScreenFactory;
import app.module.state.DataProviderModule;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

public class LocateAddressFragment extends BaseItemListFragment implements ZipSearchPresenter.LocateAddressView, View.OnClickListener, View.OnTouchListener, DialogListener, TextView.OnEditorActionListener, CollapsingLayout.CollapsingLayoutListener, TextWatcher {


  /**
   * Also sent to analytics as the screen name when the screen is first resumed.
   */
  public static final String TAG = "d";
  /**
   * ZipPreDrawListener writes imageHeight and buttonHeight just before it calls
   * updateLayoutPositions; they stay zero until then.
   */
  int imageHeight;
  int buttonHeight;
  OAAnimationDrawableImageView animatedImage;
  RelativeLayout historyContainer;
  Button findButton;
  private Resources resources;
  private View inputBackground;
  private View underline;
  private CollapsingLayout collapsingLayout;
  /**
   * Set true on create and on full expansion, and false by onDragStarted on any non-zero collapse
   * progress.
   */
  private boolean searchEnabled;
  private FrameLayout zipContainer;
  private ImageView clearButton;
  private RecyclerView historyList;
  private EditText zipInput;

  public static LocateAddressFragment newInstance() {
    LocateAddressFragment fragment = new LocateAddressFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  /**
   * The red background stays until onDragStarted runs or the find button is pressed again, because
   * both reset it.
   */
  private void showShortZipError() {
    App.showToast(resources.getString(R.string.short_zip_toast_msg));
    inputBackground.setBackgroundResource(R.drawable.shape_app_red_input_background);
  }

  private void setListeners() {
    zipInput.addTextChangedListener(this);
    zipInput.setOnEditorActionListener(this);
    findButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
    collapsingLayout.setCollapsingLayoutListener(this);
  }

  @Override
  public void showTypingError() {
    LoadingDialogFragment.hide();
    TwoButtonDialog.showTypingErrorDialog(getFragmentManager(), getTag(), getString(R.string.typing_error_dialog_second_description_address));
  }

  /**
   * Removes the touch interceptor that onDragStarted installs, so the field takes normal input
   * again.
   */
  @Override
  public void onExpanded() {
    zipInput.setOnTouchListener(null);
    searchEnabled = true;
  }

  @Override
  public void showAddressFoundInHistory() {
    TwoButtonDialog.showErrorDialogWithDescription(getFragmentManager(), getTag(), getString(R.string.address_found_in_history), getString(R.string.moved_to_list_top_female));


  }

  @Override
  public void scrollToTop() {
    LoadingDialogFragment.hide();
    historyList.scrollToPosition(0);
  }

  @Override
  public ScreenFactory.Screen getType() {
    return ScreenFactory.Screen.SEARCH_ADDRESS;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    /* ignore */
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    /* ignore */
  }

  /**
   * Only swaps between VISIBLE and INVISIBLE, so a clear button in any other state is left alone.
   * The find button is dimmed unless the text passes isValidZip: "123456" gives alpha 0.5 and
   * "1234567" gives 1.
   */
  @Override
  public void afterTextChanged(Editable s) {
    if (TextUtils.isEmpty(s.toString())) {
      if (clearButton.getVisibility() == View.VISIBLE) {
        clearButton.setVisibility(View.INVISIBLE);
      }
    } else {
      if (clearButton.getVisibility() == View.INVISIBLE) {
        clearButton.setVisibility(View.VISIBLE);
      }
    }
    if (isValidZip(s.toString())) {
      findButton.setAlpha(1f);
    } else {
      findButton.setAlpha(.5f);
    }
  }

  @Override
  public void expandInput() {
    collapsingLayout.expand();
  }

  /**
   * Undo on the delete snackbar: the presenter puts the removed row back.
   */
  @Override
  public void onUndoDelete() {
    super.onUndoDelete();
    getPresenter().restoreRemoved();
  }

  @Override
  public void onFirstResume(boolean initialOnResume) {
    super.onFirstResume(initialOnResume);
    AnalyticsTracker.getTracker().setScreenName(TAG);
    AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
  }

  public ZipSearchPresenter getPresenter() {
    return (ZipSearchPresenter) super.getOwnerHandle();
  }

  /**
   * The base class updates the list first, then the presenter removes the same index from its data
   * and the cache, so both must use the same positions.
   */
  @Override
  public void removeItemAt(int position) {
    super.removeItemAt(position);
    getPresenter().removeAt(position);
  }

  /**
   * The header slides up by the image height, and the list container by image plus button plus
   * half the input height plus the vertical margins. With image 300, button 120 and input 100 px,
   * yPosition is 300+120+50 = 470, so the target is -470 minus the margin.
   */
  public void updateLayoutPositions() {
    collapsingLayout.setFinalCollapsingLayoutYPosition(-imageHeight);
    int offset = resources.getDimensionPixelOffset(R.dimen.input_text_box_height_50dp) / 2;
    int yPosition = imageHeight + buttonHeight + offset;
    collapsingLayout.setFinalRecyclerViewContainerYPosition(-yPosition - resources.getDimensionPixelSize(R.dimen.input_text_box_vertical_margins));
  }

  /**
   * onOffsetChanged calls this on every non-zero progress. The touch listener it adds makes a tap
   * on the field expand the header instead of editing.
   */
  @Override
  public void onDragStarted() {
    searchEnabled = false;
    inputBackground.setBackgroundResource(R.drawable.shape_app_input_background);
    zipInput.setOnTouchListener(this);
    getAppHost().hideKeyboard();
  }

  @Override
  public void onAnimationStarted() {
    /* ignore */
  }

  @Override
  public void onAnimationEnded() {
    /* ignore */
  }

  /**
   * While collapsed, both buttons only expand the header. On a valid zip the find button logs the
   * zip with the device ANDROID_ID to both trackers, asks the presenter to search, and then
   * empties the field; an invalid zip only shows the error.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_clear_field:
        if (searchEnabled) {
          zipInput.setText(null);
        } else {
          collapsingLayout.expand();
        }
        break;

      case R.id.button_find_address:
        if (searchEnabled) {
          inputBackground.setBackgroundResource(R.drawable.shape_app_input_background);
          String zipCode = zipInput.getText().toString();

          if (isValidZip(zipCode)) {
            String androidId = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            AnalyticsTracker.sendEvent(App.getContext().getString(R.string.zip_search_toolbar_headline), "Locate Address", zipCode + " " + androidId);
            AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.zip_search_toolbar_headline), "Locate Address", zipCode + " " + androidId);
            getPresenter().searchZip(zipCode);
            getAppHost().hideKeyboard();
            // Emptying the field fires afterTextChanged, which hides the clear button and dims the
            // find button again.
            zipInput.setText("");
          } else {
            showShortZipError();
          }
        } else {
          collapsingLayout.expand();
        }
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_locate_address_by_zip, container, false);
    bindViews(view);
    setListeners();
    // Sizing needs measured heights, so it waits until the first pre-draw pass.
    historyContainer.getViewTreeObserver().addOnPreDrawListener(new ZipPreDrawListener(this, view));
    animatedImage.loadFrames(ResourceAnimationDrawable.Quality.LOW, AnimationFrames.locateZipFrames(), false);
    getAppHost().setSoftInputModeAdjustPan();
    // The field starts empty, so the find button starts dimmed, matching what afterTextChanged
    // would set.
    findButton.setAlpha(.5f);
    searchEnabled = true;
    return view;
  }

  @Override
  public DataProviderModule.Callback getListener() {
    return this;
  }

  /**
   * Detaches every listener this fragment registered and drops the view references; only
   * historyList is null-checked before use.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    animatedImage.clearDrawable();
    animatedImage = null;
    collapsingLayout.setCollapsingLayoutListener(null);
    collapsingLayout.release();
    collapsingLayout = null;
    zipInput.removeTextChangedListener(this);
    zipInput.setOnTouchListener(null);
    zipInput = null;
    inputBackground = null;
    findButton.setOnClickListener(null);
    findButton = null;
    clearButton.setOnClickListener(null);
    clearButton = null;
    if (null != historyList) {
      historyList.setItemAnimator(null);
      historyList.setAdapter(null);
      historyList = null;
    }
    historyContainer = null;
    resources = null;
    underline = null;
    zipContainer = null;
  }

  /**
   * The Done key only hides the keyboard and consumes the event; it does not start a search.
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    switch (v.getId()) {
      case R.id.et_enter_zipcode:
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          getAppHost().hideKeyboard();
          return true;
        }
    }
    return false;
  }

  /**
   * Consuming the touch while collapsed stops the field from taking focus; when expanded, false
   * lets the normal edit handling run.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (view.getId()) {
      case R.id.et_enter_zipcode:
        if (!searchEnabled) {
          collapsingLayout.expand();
          return true;
        }
    }
    return false;
  }

  @Override
  public void hideLoading() {
    LoadingDialogFragment.hide();
  }

  private void bindViews(View view) {
    zipInput = view.findViewById(R.id.et_enter_zipcode);
    inputBackground = view.findViewById(R.id.locate_address_zip_container_background);
    findButton = view.findViewById(R.id.button_find_address);
    historyContainer = view.findViewById(R.id.rl_recycler_view_container);
    historyList = view.findViewById(R.id.rv_search_history);
    animatedImage = view.findViewById(R.id.iv_locate_zip);
    clearButton = view.findViewById(R.id.iv_clear_field);
    collapsingLayout = view.findViewById(R.id.collapsing_layout);
    resources = App.getContext().getResources();
    underline = view.findViewById(R.id.v_underline);
    zipContainer = view.findViewById(R.id.locate_address_zip_container);
  }

  /**
   * Adds the root height, the full input height, the image height and half the input height, and
   * clamps the total to zero or more. For example 1800 + 150 + 400 + 75 = 2425 px.
   */
  int computeContainerHeight(View view) {
    int height = view.getHeight() +
        resources.getDimensionPixelOffset(R.dimen.input_text_box_height_50dp) +
        view.findViewById(R.id.iv_locate_zip).getHeight() +
        resources.getDimensionPixelOffset(R.dimen.input_text_box_height_50dp) / 2;
    if (height < 0) {
      height = 0;
    }
    return height;
  }

  /**
   * Length is the only check: any seven characters pass, digits or not.
   */
  private boolean isValidZip(String zipCode) {
    return zipCode.length() == 7;
  }

  @Override
  public void onRequestStarted() {
    LoadingDialogFragment.show(getFragmentManager());
  }

  /**
   * The flag is not read; every call hides loading and shows the connection dialog.
   */
  @Override
  public void onConnectionChanged(boolean connected) {
    LoadingDialogFragment.hide();
    TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
  }

  @Override
  public void showHistory(ObjectListAdapter adapter) {
    setupList(historyList, adapter);
  }

  /* DialogListener Callbacks */
  @Override
  public void onPrimaryAction(DialogType type, DialogFragment dialog) {
    // For the CONNECTION dialog, the primary button opens system settings with request code 43;
    // other dialog types are ignored.
    switch (type) {
      case CONNECTION:
        Intent settings = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(settings, 43);
        break;
    }
  }

  @Override
  public void onSecondaryAction(DialogType type, DialogFragment dialog) {

  }

  @Override
  public void onTertiaryAction(DialogType type, DialogFragment dialog) {

  }
  /* end of DialogListener Callbacks */

  @Override
  public void onOffsetChanged(float progress) {
    // Progress 0 is fully expanded and 1 fully collapsed, and the box height blends linearly
    // between the two dimens. With 150 and 90 px at progress 0.25: 150*0.75 + 90*0.25 = 135.
    int textSize = resources.getDimensionPixelSize(R.dimen.input_text_box_text_size);
    float startPercentage = 1f - progress;
    int collapsedTextSize = resources.getDimensionPixelSize(R.dimen.input_text_box_text_size_collapsed);
    int textBoxTargetHeight = (int) (resources.getDimensionPixelSize(R.dimen.input_text_box_height_50dp) * startPercentage + resources.getDimensionPixelSize(R.dimen.input_text_box_height_collapsed) * progress);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) zipContainer.getLayoutParams();
    params.height = textBoxTargetHeight;
    zipContainer.setLayoutParams(params);

    // The clear button fades four times faster than the collapse: at progress 0.1 alpha is 0.6,
    // and from 0.25 on it is 0. The negated test also turns NaN into 0.
    float alpha = 1f - 4 * progress;
    if (!(alpha > 0)) {
      alpha = 0f;
    }

    clearButton.setAlpha(alpha);
    inputBackground.setAlpha(startPercentage);
    // Only an exact 0 counts as expanded; every other offset re-runs onDragStarted.
    if (progress == 0) {
      underline.setVisibility(View.INVISIBLE);
      onExpanded();
    } else {
      underline.setVisibility(View.VISIBLE);
      onDragStarted();
    }
  }
}
