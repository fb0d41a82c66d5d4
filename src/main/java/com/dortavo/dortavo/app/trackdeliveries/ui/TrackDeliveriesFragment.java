/*
 * Runs the delivery-tracking screen: the user types a 13-character delivery number, the find
 * button sends it to the presenter, and past searches show in a list inside a collapsing layout.
 * onCreateView binds the views and then sets the listeners, in that order. The presenter, taken
 * from the owner handle, answers through the View methods, which stop the loading indicators and
 * open result or error dialogs. The inputEnabled flag is shared between the collapse callbacks and
 * the click and touch handlers: while it is false, a tap expands the layout instead of acting.
 * onDestroyView detaches the listeners and drops every view reference.
 */
package com.dortavo.dortavo.app.trackdeliveries.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.history.list.ObjectListAdapter;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.animations.AnimationFrames;
import com.dortavo.dortavo.app.dialogs.ErrorDialogFragment;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.trackinfo.TrackDeliveryInfoDialog;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialogContent;
import com.dortavo.dortavo.app.fragments.BaseItemListFragment;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.views.collapsing_views.CollapsingLayout;
import com.dortavo.dortavo.base.drawable.OAAnimationDrawableImageView;
import com.dortavo.dortavo.base.drawable.ResourceAnimationDrawable;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;

import app.screens.ScreenFactory;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.module.state.DataProviderModule;

public class TrackDeliveriesFragment extends BaseItemListFragment implements TrackDeliveriesPresenter.View, View.OnClickListener, View.OnTouchListener, DialogListener, TextView.OnEditorActionListener, CollapsingLayout.CollapsingLayoutListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used as the screen name for the analytics screen view sent in onFirstResume.
     */
    public static final String TAG = "d";

    private CollapsingLayout collapsingLayout;
     OAAnimationDrawableImageView animationImage;
    private EditText deliveryNumberField;
     Button findDeliveryButton;
    private RecyclerView searchHistoryList;
     RelativeLayout recyclerViewContainer;
    private ImageView infoButton;
    private ImageView clearFieldButton;
    private Resources resources;
    private View dividerView;
    private View underlineView;
    /**
     * True while the layout is fully expanded: it is set in onCreateView and onExpanded, and
     * cleared in onDragStarted; onClick and onTouch read it to choose between acting and
     * expanding.
     */
    private boolean inputEnabled;
    private View packageNumberBackground;
    private FrameLayout packageNumberContainer;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Arguments are an empty Bundle; nothing is read back from them in this class.
     */
    public static TrackDeliveriesFragment newInstance() {

        TrackDeliveriesFragment instance = new TrackDeliveriesFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by inflate.
        final View view = inflater.inflate(R.layout.fragment_track_deliveries, container, false);

        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_HEADER_AND_SHADOW);
        getToolbarHost().setToolbarTitle(R.string.track_deliveries_toolbar_headline);
        getAppHost().setSoftInputModeAdjustPan();

        bindViews(view);
        setListeners();

        // Compute the collapse positions once the layout has been measured
        recyclerViewContainer.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this, view));

        animationImage.loadFrames(ResourceAnimationDrawable.Quality.LOW, AnimationFrames.trackDeliveriesFrames(), false);
        // The find button starts dimmed because an empty field is not a valid number;
        // afterTextChanged keeps this alpha in step with the text afterwards.
        findDeliveryButton.setAlpha(0.5f);
        inputEnabled = true;

        return view;
    }

    /**
     * Must run before setListeners and before any other method that reads these fields. Resources
     * come from the application context, not the fragment.
     */
    public void bindViews(View view) {

        animationImage = view.findViewById(R.id.iv_track_deliveries);
        deliveryNumberField = view.findViewById(R.id.et_delivery_number);
        packageNumberBackground = view.findViewById(R.id.track_deliveries_package_number_container_background);
        findDeliveryButton = view.findViewById(R.id.button_find_delivery);
        infoButton = view.findViewById(R.id.iv_track_deliveries_info);
        recyclerViewContainer = view.findViewById(R.id.rl_recycler_view_container);
        searchHistoryList = view.findViewById(R.id.rv_search_history);
        clearFieldButton = view.findViewById(R.id.iv_clear_field);
        collapsingLayout = view.findViewById(R.id.collapsing_layout);
        resources =  App.getContext().getResources();
        dividerView = view.findViewById(R.id.divider);
        underlineView = view.findViewById(R.id.v_underline);
        packageNumberContainer = view.findViewById(R.id.track_deliveries_package_number_container);
        swipeRefreshLayout = view.findViewById(R.id.srl_track_deliveries);

        swipeRefreshLayout.setColorSchemeResources(R.color.app_pages_text_red);


    }

    /**
     * Pixel heights that updateCollapsingLayoutPositions subtracts; while they are 0, the collapse
     * targets depend only on the dimens.
     */
    int animationHeight;
    int findButtonHeight;

    /**
     * Example with min=8px: a margin dimen of 24 gives 16, which is kept. A dimen of 12 gives 4,
     * which is raised to 8. With animationHeight=600, findButtonHeight=400, margin=16, box=150 (150/4
     * truncates to 37): container Y = -(600+400+16+37) - 16 = -1069 and layout Y = -616.
     */
    public void updateCollapsingLayoutPositions() {
        // min is used twice: it is subtracted as padding from the margin, and it also acts as the
        // margin's floor.
        int min = resources.getDimensionPixelOffset(R.dimen.input_text_size_collapsed_minimum_margin);
        int margin = resources.getDimensionPixelOffset(R.dimen.margin_between_animation_and_edit_text) - min; // Take off the padding.
        margin = margin >= min ? margin : min; // use whichever is bigger...

        // The layout moves up by the animation height plus the margin, so the animation scrolls
        // out of view.
        collapsingLayout.setFinalCollapsingLayoutYPosition(-animationHeight - margin);

        int boxQuarterHeight = resources.getDimensionPixelOffset(R.dimen.input_text_box_height_50dp) / 4;
        // The list container moves further than the layout: it also clears the find button and a
        // quarter of the input box, plus two minimum margins.
        collapsingLayout.setFinalRecyclerViewContainerYPosition(-(animationHeight + findButtonHeight + margin + boxQuarterHeight) - resources.getDimensionPixelSize(R.dimen.input_text_size_collapsed_minimum_margin) * 2);
    }

    /**
     * Adds the root height to the input-area height (box dimen + animation view height + margin
     * dimen) and clamps the result at 0. Example: root 1000, box 150, animation 600, margin 24
     * gives 1774.
     */
    final int calculateTopOffset(View rootView) {
        int rootHeight = rootView.getHeight();

        int inputAreaHeight = getResources().getDimensionPixelOffset(R.dimen.input_text_box_height_50dp) + rootView.findViewById(R.id.iv_track_deliveries).getHeight() + getResources().getDimensionPixelOffset(R.dimen.margin_between_animation_and_edit_text);

        int offset = rootHeight + inputAreaHeight;

        return offset >= 0 ? offset : 0;
    }


    private boolean isValidDeliveryNumber(String possibleNumber) {
        // Only the length is checked, so any 13 characters pass; a null argument would throw here.
        return possibleNumber.length() == 13;
    }


    @Override
    public void onAnimationStarted() {

    }

    @Override
    public void onAnimationEnded() {

    }

    /**
     * The connected argument is ignored: every call stops both indicators and shows the connection
     * dialog, whose primary button is handled in onPrimaryAction.
     */
    @Override
    public void onConnectionChanged(boolean connected) {

        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogFragment.hide();
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }

    @Override
    public void showEmpty() {

        // Only the loading dialog is hidden; the list and the layout are left as they are.
        LoadingDialogFragment.hide();

    }

    @Override
    public void showNoDeliveries() {
        // Expands the layout so the input field is reachable when there is nothing to list.
        collapsingLayout.expand();
    }

    @Override
    public void showDeliveryFoundInHistory() {
        LoadingDialogFragment.hide();
        TwoButtonDialog.showErrorDialogWithDescription(getFragmentManager(), getTag(), getString(R.string.delivery_found_in_history), getString(R.string.moved_to_list_top_male));
    }

    @Override
    public void showAdapter(ObjectListAdapter adapter) {

        setupList(searchHistoryList, adapter);

    }

    /**
     * On error the message is split on whitespace. The first floor(n/2) words go to the first
     * line and the rest to the second, each word prefixed by a space. Example: "a b c d e" gives "
     * a b" and " c d e". An empty message gives "" and " ". message must be non-null here.
     */
    @Override
    public void showAddResult(boolean error, String message) {
        // Both indicators are stopped because onRequestStarted shows the loading dialog only when
        // the swipe spinner is not already running.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogFragment.hide();
        if (error)
        {
            String firstLine = "";
            String secondLine = "";
            // The split is on single whitespace characters, so a double space gives an empty word.
            // Example: "a  b" becomes ["a","","b"], n=3, giving " a" and "  b".
            String[] words = message.split("\\s");
            for (int i = 0; i < words.length; i++)
            {
                if (i < (words.length / 2))
                {
                    firstLine += " " + words[i];
                }
                else
                {
                    secondLine += " " + words[i];
                }

            }
            TwoButtonDialog.showErrorDialogWithDescription(getFragmentManager(), getTag(), firstLine, secondLine);

        } else
        {
            // On success the typed number is cleared.
            deliveryNumberField.setText(null);
            // Scrolls the list back to its first row.
            searchHistoryList.scrollToPosition(0);
        }
    }

    @Override
    public void onUndoDelete() {
        // The base class restores the list row; the presenter then restores the delivery it
        // removed in removeItemAt.
        super.onUndoDelete();

        getPresenter().restoreRemoved();
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        // Every call records one screen view under TAG, whatever the value of initialOnResume.
        AnalyticsTracker.getTracker().setScreenName(TAG);
        AnalyticsTracker.getTracker().send((new HitBuilders.ScreenViewBuilder()).build());
    }

    @Override
    public void onStatusesUpdated() {

        LoadingDialogFragment.hide();
    }

    public TrackDeliveriesPresenter getPresenter() {
        // Throws ClassCastException if the owner handle is not a TrackDeliveriesPresenter.
        return (TrackDeliveriesPresenter) getOwnerHandle();
    }

    @Override
    public void showMessage(String message) {

        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogFragment.hide();

        TwoButtonDialogContent twoButtonContent = new TwoButtonDialogContent();
        // The presenter's message is put into the typing_error_dialog_delivery format string, so
        // that string needs a matching placeholder.
        twoButtonContent.setFirstLine(String.format(getString(R.string.typing_error_dialog_delivery), message));
        twoButtonContent.setPositiveButtonText(getString(R.string.type_again));
        twoButtonContent.setConfirmed(true);
        twoButtonContent.setCancelled(true);
        TwoButtonDialog.showDialog(getFragmentManager(), DialogType.ERROR, ErrorDialogFragment.defaultTag, getTag(), twoButtonContent);
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {

        // Only CONNECTION dialogs have a primary action; every other type is ignored.
        switch (type) {
            case CONNECTION:

                // Opens the system Settings screen.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 56);

                break;
            default:
                break;
        }

    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {
    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onOffsetChanged(float drawProportion) {

        // drawProportion 0 means fully expanded, and 1 fully collapsed.
        float expandedProportion = (1 - drawProportion);

        // The height is interpolated linearly between the two dimens. Example: box 150, collapsed
        // 90 and p=0.5 give 75+45=120.
        int containerHeight = (int) ((resources.getDimensionPixelSize(R.dimen.input_text_box_height_50dp) * expandedProportion) + (resources.getDimensionPixelSize(R.dimen.input_text_box_height_collapsed) * drawProportion));
        // The cast requires the container's parent to be a LinearLayout; with any other parent it
        // throws ClassCastException.
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) packageNumberContainer.getLayoutParams();

        containerParams.height = containerHeight;

        packageNumberContainer.setLayoutParams(containerParams);
        float fadeSpeed = 4.f;
        // Fades four times faster than the collapse, clamped at 0. Example: p=0.1 gives 0.6, and
        // from p=0.25 the icons are fully transparent.
        float fadeAlpha = 1 - (drawProportion * fadeSpeed);

        fadeAlpha = fadeAlpha > 0 ? fadeAlpha : 0.f;

        clearFieldButton.setAlpha(fadeAlpha);
        dividerView.setAlpha(fadeAlpha);
        infoButton.setAlpha(fadeAlpha);

        packageNumberBackground.setAlpha(expandedProportion);

        // Only an exact 0 counts as expanded. Every non-zero offset calls onDragStarted again, so
        // the keyboard is hidden on each step.
        if (drawProportion == 0) {
            underlineView.setVisibility(View.INVISIBLE);
            onExpanded();
        } else {
            underlineView.setVisibility(View.VISIBLE);
            onDragStarted();
        }

    }

    @Override
    public void onRequestStarted() {

        // While the swipe spinner is showing, the loading dialog is skipped so that only one
        // progress indicator is visible.
        if (!swipeRefreshLayout.isRefreshing()) {
            LoadingDialogFragment.show(getFragmentManager());
        }

    }

    /**
     * When the user starts dragging, the input field and the refresh layout are disabled.
     */
    @Override
    public void onDragStarted() {

        inputEnabled = false;

        // Resets the background to its normal shape, which also clears the red invalid-number
        // background.
        packageNumberBackground.setBackgroundResource(R.drawable.shape_app_input_background);
        // Makes onTouch intercept touches on the field, so a tap expands the layout instead of
        // focusing the field.
        deliveryNumberField.setOnTouchListener(this);
        getAppHost().hideKeyboard();

        // Turns swipe refresh off while the layout is moving; onExpanded turns it back on.
        swipeRefreshLayout.setEnabled(false);

    }

    @Override
    public void onExpanded() {

        // Removes the interceptor installed in onDragStarted, so the field receives touches
        // normally again.
        deliveryNumberField.setOnTouchListener(null);
        inputEnabled = true;

        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onClick(View view) {

        App.pauseBriefly();

        switch (view.getId()) {

            case R.id.button_find_delivery:

                if (inputEnabled) {
                    // Upper-casing happens before validation; the same upper-case string goes to
                    // analytics and to the presenter.
                    String deliveryNumber = deliveryNumberField.getText().toString().toUpperCase(); // WE expect prefix, and suffixes in Upper case ONLY !

                    if (isValidDeliveryNumber(deliveryNumber)) {
                        // Reaching here means deliveryNumber is 13 characters, which
                        // buildDeliveryLabel's charAt calls need.
                        String analyticsLabel = buildDeliveryLabel(deliveryNumber);
                        // The same category, action and label are sent to both trackers.
                        AnalyticsTracker.sendEvent(App.getContext().getString(R.string.track_deliveries_toolbar_headline), "Delivery search", analyticsLabel);
                        AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.track_deliveries_toolbar_headline), "Delivery search", analyticsLabel);
                        getPresenter().searchDelivery(deliveryNumber);

                        getAppHost().hideKeyboard();

                    } else {
                        App.showToast(App.getContext().getString(R.string.invalid_package_number));
                        // The red background stays until onDragStarted resets it.
                        packageNumberBackground.setBackgroundResource(R.drawable.shape_app_red_input_background);
                    }
                } else {

                    // While the layout is collapsed, the tap only expands it; the user taps again
                    // to search.
                    collapsingLayout.expand();

                }
                break;
            case R.id.iv_track_deliveries_info:

                if (inputEnabled) {
                    // The info dialog opens only when the layout is expanded.
                    TrackDeliveryInfoDialog.showDialog(getFragmentManager(), DialogType.TRACK_DELIVERIES, TrackDeliveryInfoDialog.TAG, getTag(), false, true);
                } else {

                    collapsingLayout.expand();
                }
                break;
            case R.id.iv_clear_field:

                if (inputEnabled) {
                    // Clearing the field triggers afterTextChanged, which hides the clear button
                    // and dims the find button.
                    deliveryNumberField.setText(null);
                }
                else
                {
                    collapsingLayout.expand();

                }
                break;

        }
    }

    /**
     * Builds a label from the first two and the last two characters of the delivery number,
     * followed by a description of the delivery type.
     * @param deliveryNumber - length 13 characters.
     */
    private String buildDeliveryLabel(String deliveryNumber) {
        // Upper-casing an already upper-case string leaves it unchanged.
        String number = deliveryNumber.toUpperCase();

        StringBuilder builder = new StringBuilder();
        // Takes characters 0, 1, 11 and 12, then a space. Example: "RR123456789CN" starts the
        // label with "RRCN ".
        builder.append("" + number.charAt(0) + number.charAt(1) + number.charAt(number.length() - 2) + number.charAt(number.length() - 1) + " ");

        // The first match wins, so order matters. An R number ending in IL is caught before the
        // country checks, and "R && !IL" catches the R numbers no country check matched. With no
        // match, the label is just the prefix, e.g. "AB123456789ZZ" gives "ABZZ ".
        if (number.startsWith("01") && number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_messangers));
        } else if (number.startsWith("R") && number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_registered));
        } else if (number.startsWith("R") && number.endsWith("CN")) {
            builder.append(App.getContext().getString(R.string.delivery_registerd_china));
        } else if (number.startsWith("R") && number.endsWith("US")) {
            builder.append(App.getContext().getString(R.string.delivery_registerd_usa));
        } else if (number.startsWith("R") && number.endsWith("HK")) {
            builder.append(App.getContext().getString(R.string.delivery_registerd_hk));
        } else if (number.startsWith("R") && number.endsWith("SN")) {
            builder.append(App.getContext().getString(R.string.delivery_registerd_singapore));
        } else if (number.startsWith("R") && number.endsWith("SE")) {
            builder.append(App.getContext().getString(R.string.delivery_registerd_swn));
        } else if (number.startsWith("R") && number.endsWith("UK")) {
            builder.append(App.getContext().getString(R.string.delivery_registerd_uk));
        } else if (number.startsWith("R") && number.endsWith("DE")) {
            builder.append(App.getContext().getString(R.string.delivery_registerd_grm));
        } else if (number.startsWith("R") && !number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_registered_occ));
        } else if (number.startsWith("E") && number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_to_international));
        } else if (number.startsWith("E") && !number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_from_international));
        } else if (number.startsWith("C") && number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_package_to));
        } else if (number.startsWith("C") && !number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_package_from));
        } else if (number.startsWith("L") && number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_export));
        } else if (number.startsWith("L") && !number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_import));
        } else if (number.startsWith("BP") || number.startsWith("PC") || number.startsWith("BA") || number.startsWith("BD")) {
            builder.append(App.getContext().getString(R.string.delivery_platinum));
        } else if (number.startsWith("V") && number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_insured_to));
        } else if (number.startsWith("V") && !number.endsWith("IL")) {
            builder.append(App.getContext().getString(R.string.delivery_insured_from));
        }
        return builder.toString();
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only hides the keyboard for Done or unspecified actions on the number field and reports
        // them as handled; it never starts a search.
        boolean handled = false;

        if (textView.getId() == R.id.et_delivery_number) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
            {
                handled = true;

                getAppHost().hideKeyboard();

            }

        }
        return handled;

    }


    /**
     * Attached only between onDragStarted and onExpanded. When input is disabled, the touch is
     * consumed and the layout expands; otherwise false lets the EditText handle it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        boolean handled = false;

        if (view.getId() == R.id.et_delivery_number) {

            if (!inputEnabled) {

                handled = true;

                collapsingLayout.expand();

            }
        }

        return handled;
    }


    @Override
    public void onItemClicked(int itemPosition) {

        App.pauseBriefly();

        Bundle bundle = new Bundle();
        // The clicked position is passed under "args_key_item" to the DELIVERY_INFO screen.
        bundle.putInt("args_key_item", itemPosition);


        forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.DELIVERY_INFO, bundle), true);

    }

    @Override
    public void removeItemAt(int position) {
        // The base class removes the row first; the presenter then drops the delivery at the same
        // position.
        super.removeItemAt(position);
        getPresenter().removeDeliveryAt(position);
    }

    @Override
    public void afterTextChanged(Editable s) {

        // The clear button only moves between VISIBLE and INVISIBLE; a GONE button is left as it
        // is.
        if (TextUtils.isEmpty(s.toString())) {

            if (clearFieldButton.getVisibility() == View.VISIBLE) {
                clearFieldButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (clearFieldButton.getVisibility() == View.INVISIBLE) {
                clearFieldButton.setVisibility(View.VISIBLE);

            }

        }

        // The raw text is checked, not the upper-case text; the button is full opacity only at
        // exactly 13 characters.
        if (isValidDeliveryNumber(s.toString())) {

            findDeliveryButton.setAlpha(1.0f);
        } else {
            findDeliveryButton.setAlpha(0.5f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    /**
     * Stops the refresh indicator and asks the presenter to reload the deliveries.
     */
    @Override
    public void onRefresh() {
        // Because the spinner is stopped before the reload, onRequestStarted sees it is not
        // refreshing and shows the loading dialog instead.
        swipeRefreshLayout.setRefreshing(false);

        getPresenter().reloadDeliveries();
    }

    /**
     * onTouch is not registered here; onDragStarted attaches it only while the layout is
     * collapsed.
     */
    private void setListeners() {

        deliveryNumberField.addTextChangedListener(this);
        deliveryNumberField.setOnEditorActionListener(this);

        findDeliveryButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        clearFieldButton.setOnClickListener(this);


        collapsingLayout.setCollapsingLayoutListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public DataProviderModule.Callback getListener() {
        return this;
    }

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.TRACK_DELIVERY;
    }


    @Override
    public void onDestroyView() {
        // After this call the view fields are null, so View callbacks such as showAddResult must
        // not run until onCreateView runs again.
        super.onDestroyView();

        animationImage.clearDrawable();
        animationImage = null;

        deliveryNumberField.removeTextChangedListener(this);
        deliveryNumberField = null;
        packageNumberBackground = null;

        findDeliveryButton.setOnClickListener(null);
        findDeliveryButton = null;

        infoButton.setOnClickListener(null);
        infoButton = null;

        clearFieldButton.setOnClickListener(null);
        clearFieldButton = null;

        if (searchHistoryList != null) {

            searchHistoryList.setItemAnimator(null);
            searchHistoryList.setAdapter(null);
            searchHistoryList = null;
        }

        recyclerViewContainer = null;

        // The listener is detached before release so that no offset callback reaches views that
        // are being nulled.
        collapsingLayout.setCollapsingLayoutListener(null);
        collapsingLayout.release();
        collapsingLayout = null;

        resources = null;


        underlineView = null;
        dividerView = null;

        packageNumberContainer = null;

        swipeRefreshLayout = null;


    }
}
