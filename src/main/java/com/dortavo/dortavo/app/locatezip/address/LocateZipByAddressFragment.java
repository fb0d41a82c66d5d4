/*
 * Runs a zip-code lookup form: the user picks a city and street on an autocomplete screen, then
 * either types a street number and entrance or fills the pob field, and the search goes to a
 * SearchZipPresenter, with a history list shown below. The form sits on a CollapsingLayout sheet,
 * and onOffsetChanged blends the sizes, paddings, alphas and pob position between the expanded and
 * collapsed layouts using metrics from computeLayoutMetrics. Every text or focus change reruns
 * updateFieldStates, which sets which field group is enabled and which is dimmed. Autocomplete
 * picks arrive in onItemSelected and are stored in the fragment arguments, which onCreateView and
 * onFirstResume read back. The presenter replies through the SearchZipView callbacks, which show
 * or hide the loading dialog, error dialogs and the history adapter.
 */
package com.dortavo.dortavo.app.locatezip.address;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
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

import app.screens.ScreenFactory;
import app.module.state.DataProviderModule;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.history.list.ObjectListAdapter;
import com.dortavo.dortavo.app.animations.AnimationFrames;
import com.dortavo.dortavo.app.data.models.autocomplete.City;
import com.dortavo.dortavo.app.data.models.autocomplete.Street;
import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.fragments.BaseItemListFragment;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.fragments.general.autocomplete.AutocompleteFragment.AutocompleteListener;
import com.dortavo.dortavo.app.fragments.general.autocomplete.AutocompleteFragment.AutocompleteType;
import com.dortavo.dortavo.app.ui.locatezip.tabs.LocateZipTabsFragment;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.views.collapsing_views.CollapsingLayout;
import com.dortavo.dortavo.base.drawable.OAAnimationDrawableImageView;
import com.dortavo.dortavo.base.drawable.ResourceAnimationDrawable;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;

public class LocateZipByAddressFragment extends BaseItemListFragment
        implements SearchZipPresenter.SearchZipView, AutocompleteListener, View.OnFocusChangeListener, View.OnClickListener, DialogListener, CollapsingLayout.CollapsingLayoutListener, TextView.OnEditorActionListener, View.OnTouchListener, TextWatcher {
    /**
     * Sent as the analytics screen name in onFirstResume.
     */
    public static final String TAG = "d";

    /**
     * Set by LayoutPreDrawListener once the layout is measured; computeLayoutMetrics,
     * onDragStarted and onOffsetChanged read them.
     */
    int collapsingLayoutOffset, recyclerContainerOffset, pobContainerExpandedY, pobContainerExpandedX;
    /**
     * Set in computeLayoutMetrics to pobContainerExpandedX plus the computed shift;
     * onOffsetChanged subtracts it, scaled by the offset ratio, from the expanded x.
     */
    private int pobContainerShift;       // horizontal shift of pob container when collapsed
    /**
     * One buffer reused by getLocationInWindow in onDragStarted, which runs on every non-zero
     * offset update, so no array is allocated per drag step.
     */
    int[] windowLocation = new int[2];
    CollapsingLayout collapsingLayout;     // collapsing
    OAAnimationDrawableImageView locateZipImageView;  // animation
    private RecyclerView historyRecyclerView;    // recycler view for search history
    private FrameLayout addressContainer, cityContainer;         // address/street and city containers
    FrameLayout pobContainer;        // pob container
    private FrameLayout uncollapseTouchReceiver;         // touch catcher to uncollapse sheet
    private ImageView clearFieldImageView;           // cross icon to clear content

    private TextView cityTextView;
    private TextView streetTextView;
    private TextView explanationTextView;

    private EditText streetNumberEditText;
    private EditText entranceEditText;
    private EditText pobEditText;

    Button findZipcodeButton;             // find zip button

    RelativeLayout recyclerViewContainer;
    /**
     * Subtracted from the pob field's window y in onDragStarted to size the touch receiver.
     */
    int windowTopOffset;
    private View cityContainerBackground, addressContainerBackground, pobContainerBackground,
            cityUnderline, streetNameUnderline, streetNumberUnderline, entranceUnderline, pobUnderline,
            firstDivider, secondDivider, thirdDivider; // various views to move around/fade
    private Resources resources; // app Resources

    /*
    Widths for field animation
     */
    private int collapsedAddressWidth, expandedFieldWidth;    // address collapsed width, full field width
    private int collapsedPobWidth;          // pob collapsed width
    /**
     * Decides whether the find button searches or only expands the sheet; onCreateView and
     * onExpanded set it true, onDragStarted sets it false.
     */
    private boolean isExpanded;     // uncollapsed?

    /**
     * Default constructor.
     */
    public LocateZipByAddressFragment() {

    }

    /**
     * Get new instance of this fragment.
     *
     * @return a new {@link LocateZipByAddressFragment}.
     */
    public static LocateZipByAddressFragment newInstance() {
        // Gives the fragment an empty Bundle so getArguments is never null; onCreateView,
        // onItemSelected and onFirstResume all read or write this same Bundle.
        LocateZipByAddressFragment fragment = new LocateZipByAddressFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds enabled state and alpha of the city-dependent fields from the current text and
     * focus; runs after every text change, focus change, expand and view creation.
     */
    private void updateFieldStates() {
        // Without a city nothing else can be used: both groups are disabled and dimmed, the button
        // shows at half alpha, and the focus rules below are skipped.
        boolean isCityEmpty = isFieldEmpty(cityTextView);
        if (isCityEmpty) {
            disableAddressFields();
            disablePobField();
            findZipcodeButton.setAlpha(0.5f);
            return;
        }

        // Starts from both groups fully enabled; the checks below then dim one group so the
        // address search and the pob search read as alternatives.
        enableAddressFields();
        enablePobField();
        findZipcodeButton.setAlpha(1f);

        // With the pob field focused it stays bright; typed pob text dims the address group, while
        // an empty pob leaves address text bright.
        if (pobEditText.hasFocus()) {
            pobContainer.setAlpha(1);

            if (isFieldEmpty(pobEditText)) {

                if (!isFieldEmpty(streetTextView) || !isFieldEmpty(streetNumberEditText) || !isFieldEmpty(entranceEditText)) {
                    addressContainer.setAlpha(1);
                }
            } else {
                addressContainer.setAlpha(0.5f);
            }
        } else {
            // if any address field has text
            if (!isFieldEmpty(streetTextView) || !isFieldEmpty(streetNumberEditText) || !isFieldEmpty(entranceEditText)) {
                pobContainer.setAlpha(0.5f);
                clearFieldImageView.setAlpha(0.5f);
            }
        }

        // This block runs after the pob block and can override its alphas. Example: street set,
        // pob focused and empty, number unfocused, so the pob block leaves both groups at 1 and
        // the else branch here changes nothing because pob is empty.
        if (streetNumberEditText.hasFocus() || entranceEditText.hasFocus()) {
            addressContainer.setAlpha(1);
            if (isFieldEmpty(streetTextView) && isFieldEmpty(streetNumberEditText) && isFieldEmpty(entranceEditText)) {
                if (!isFieldEmpty(pobEditText)) {
                    pobContainer.setAlpha(1);
                    clearFieldImageView.setAlpha(1);
                }
            } else {
                pobContainer.setAlpha(0.5f);
                clearFieldImageView.setAlpha(0.5f);
            }
        } else {
            // focus outside of address fields
            if (!isFieldEmpty(pobEditText)) {
                addressContainer.setAlpha(0.5f);
            }
        }

        // The clear cross only shows while the pob field has text, so there is nothing to clear
        // when it is hidden.
        clearFieldImageView.setVisibility(isFieldEmpty(pobEditText) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Clear all form fields (after city selection).
     */
    private void clearFields() {
        streetTextView.setText("");
        streetNumberEditText.setText("");
        entranceEditText.setText("");
        pobEditText.setText("");
    }

    /**
     * Disable address fields (street name, street number, entrance) and
     * make their background mostly transparent.
     */
    private void disableAddressFields() {
        // Removing the street click listener stops the street autocomplete from opening before a
        // city is chosen; enableAddressFields sets it back.
        addressContainer.setAlpha(0.5f);
        streetTextView.setOnClickListener(null);
        streetNumberEditText.setEnabled(false);
        entranceEditText.setEnabled(false);
    }

    private void disablePobField() {
        pobContainer.setAlpha(0.5f);
        pobEditText.setEnabled(false);
        clearFieldImageView.setAlpha(0.5f);
        clearFieldImageView.setOnClickListener(null);
    }

    private void enableAddressFields() {
        addressContainer.setAlpha(1f);
        streetTextView.setOnClickListener(this);
        streetNumberEditText.setEnabled(true);
        entranceEditText.setEnabled(true);
    }

    private void enablePobField() {
        pobContainer.setAlpha(1f);
        pobEditText.setEnabled(true);
        clearFieldImageView.setAlpha(1f);
        clearFieldImageView.setOnClickListener(this);
    }

    /**
     * One instance serves as click, text and focus listener for all fields, so the handlers below
     * switch on view id; the street view's click listener is managed by the enable and disable
     * methods instead.
     */
    private void bindListeners() {
        // Click
        findZipcodeButton.setOnClickListener(this);
        cityTextView.setOnClickListener(this);
        // Text
        streetNumberEditText.addTextChangedListener(this);
        streetNumberEditText.setOnFocusChangeListener(this);

        entranceEditText.addTextChangedListener(this);
        entranceEditText.setOnFocusChangeListener(this);

        pobEditText.addTextChangedListener(this);
        pobEditText.setOnFocusChangeListener(this);

        // Collapse
        collapsingLayout.setCollapsingLayoutListener(this);
    }

    @Override
    public void scrollToTop() {
        // Also ends the loading dialog, as the history list is scrolled back to its first row.
        LoadingDialogFragment.hide();
        historyRecyclerView.scrollToPosition(0);
    }

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.SEARCH_ZIP;
    }

    /**
     * Casts the owner handle; a non-presenter owner would throw ClassCastException here.
     */
    public SearchZipPresenter getPresenter() {
        return (SearchZipPresenter) getOwnerHandle();
    }

    @Override
    public void hideLoading() {
        LoadingDialogFragment.hide();
    }

    @Override
    public void onUndoDelete() {
        super.onUndoDelete();

        // Pairs with removeItemAt: the base class undoes the list removal and the presenter
        // restores its own copy of the removed zip.
        getPresenter().restoreRemoved();

    }

    @Override
    public void onItemSwiped(int position) {
        historyRecyclerView.scrollToPosition(position);
    }

    @Override
    public void showInvalidZip() {
        LoadingDialogFragment.hide();
        TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(),
                getString(R.string.typing_error_dialog_second_description_zipcode));
    }

    @Override
    public void expandInput() {
        // Uncollapse sheet
        collapsingLayout.expand();
    }

    @Override
    public void showZipFoundInHistory() {

        TwoButtonDialog.showErrorDialogWithDescription(getFragmentManager(), getTag(),
                getString(R.string.zipcode_found_in_history),
                getString(R.string.moved_to_list_top_male));
    }

    /**
     * Needs the offsets filled in first, and must run before onOffsetChanged, which reads the
     * widths and shift set here. Example: margin 8 and row 40 give occupied 96; with
     * recyclerContainerOffset 600 the list container's final y is -504.
     */
    public void computeLayoutMetrics() {
        // Collapsing sheet
        collapsingLayout.setFinalCollapsingLayoutYPosition(-collapsingLayoutOffset);

        int rowMargin = resources.getDimensionPixelOffset(R.dimen.input_text_size_collapsed_minimum_margin);
        int rowHeight = resources.getDimensionPixelOffset(R.dimen.input_text_box_height_collapsed);
        int occupied = rowMargin * 2 + rowHeight * 2;
        int recyclerContainerShift = recyclerContainerOffset - occupied;
        collapsingLayout.setFinalRecyclerViewContainerYPosition(-recyclerContainerShift);

        // Width changes
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps precision: a 1080 px screen gives 5400 / 7 = 771 for
        // the address frame and 154 for pob.
        collapsedAddressWidth = screenWidth * 5 / 7;
        collapsedPobWidth = screenWidth / 7;

        int margin = resources.getDimensionPixelSize((R.dimen.input_text_box_horizontal_margins));
        // With a 48 px margin on a 1080 px screen, each field spans 984 px when expanded.
        expandedFieldWidth = screenWidth - margin * 2;

        // Example: 1080 - 154 - 3 * 48 = 782, so pobContainerShift becomes pobContainerExpandedX +
        // 782.
        int shift = screenWidth - collapsedPobWidth - resources.getDimensionPixelOffset(
                R.dimen.input_text_box_horizontal_margins) * 3;
        pobContainerShift = pobContainerExpandedX + shift;
    }

    /**
     * Called by the sheet and by onOffsetChanged at ratio 0. The street listener is set here
     * unconditionally, and updateFieldStates then removes it again when no city is chosen, so that
     * call must stay last.
     */
    @Override
    public void onExpanded() {
        cityTextView.setOnClickListener(this);
        streetTextView.setOnClickListener(this);
        uncollapseTouchReceiver.setOnTouchListener(null);
        uncollapseTouchReceiver.setVisibility(View.GONE);
        isExpanded = true;
        updateFieldStates();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by the street number, entrance and pob fields; any edit there re-evaluates every
        // field state.
        updateFieldStates();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * onOffsetChanged calls this for every non-zero ratio, so it runs over and over during a drag.
     * It also resets a red city error background and blocks autocomplete clicks until the sheet is
     * expanded again.
     */
    @Override
    public void onDragStarted() {
        getAppHost().hideKeyboard();
        isExpanded = false;
        cityContainerBackground.setBackgroundResource(R.drawable.shape_app_input_background);
        cityTextView.setOnClickListener(null);
        streetTextView.setOnClickListener(null);
        // touch receiver covers the area down to the bottom of the pob field
        pobEditText.getLocationInWindow(windowLocation);
        // Example: pob at window y 900 with windowTopOffset 200 and a pob bottom of 120 gives a
        // receiver 820 px tall.
        int receiverHeight = windowLocation[1] - windowTopOffset;
        receiverHeight += pobEditText.getBottom();
        // The cast requires the receiver to be a direct child of a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) uncollapseTouchReceiver.getLayoutParams();
        params.height = receiverHeight;
        uncollapseTouchReceiver.setLayoutParams(params);
        uncollapseTouchReceiver.setVisibility(View.VISIBLE);
        uncollapseTouchReceiver.setOnTouchListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register with the parent fragment
        LocateZipTabsFragment parent = (LocateZipTabsFragment) getParentFragment();
        // The cast and call need a LocateZipTabsFragment parent; a different parent throws
        // ClassCastException and none throws NullPointerException. onDestroy clears this link.
        parent.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_locate_zip_by_address, container, false);
        // Views must be bound before listeners are attached, since bindListeners dereferences the
        // fields bindViews sets.
        bindViews(view);
        bindListeners();
        // Get views positions and offsets for animation after rendering
        recyclerViewContainer.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this, view));
        locateZipImageView.loadFrames(ResourceAnimationDrawable.Quality.LOW, AnimationFrames.locateZipFrames(), false);
        getAppHost().setSoftInputModeAdjustPan();

        // Set selected city and street names
        Bundle args = getArguments();
        // Defaults to empty text when no autocomplete choice was stored yet; an empty city then
        // makes updateFieldStates disable the rest of the form.
        String city = args.getString("args_key_selected_city", "");
        String street = args.getString("args_key_selected_street", "");
        cityTextView.setText(city);
        streetTextView.setText(street);
        // A freshly built view is treated as expanded, so the find button searches instead of
        // expanding.
        isExpanded = true;
        updateFieldStates();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocateZipTabsFragment parent = (LocateZipTabsFragment) getParentFragment();
        parent.setListener(null);
    }

    /**
     * Detaches each listener before dropping its view and nulls every view reference, so the
     * fragment keeps no views between onDestroyView and the next onCreateView, where bindViews
     * assigns them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        locateZipImageView.clearDrawable();

        locateZipImageView = null;
        collapsingLayout.setCollapsingLayoutListener(null);
        collapsingLayout.release();
        collapsingLayout = null;
        uncollapseTouchReceiver.setOnTouchListener(null);
        uncollapseTouchReceiver = null;
        findZipcodeButton.setOnClickListener(null);
        findZipcodeButton = null;
        clearFieldImageView.setOnClickListener(null);
        clearFieldImageView = null;
        // Recycler for history items.
        if (historyRecyclerView != null) {
            historyRecyclerView.setItemAnimator(null);
            historyRecyclerView.setAdapter(null);
            historyRecyclerView = null;
        }
        cityTextView = null;
        streetTextView = null;
        streetNumberEditText.removeTextChangedListener(this);
        streetNumberEditText.setOnFocusChangeListener(null);
        streetNumberEditText = null;
        entranceEditText.removeTextChangedListener(this);
        entranceEditText.setOnFocusChangeListener(null);
        entranceEditText = null;
        pobEditText.removeTextChangedListener(this);
        pobEditText.setOnFocusChangeListener(null);
        pobEditText = null;
        addressContainer = null;
        pobContainer = null;
        cityContainerBackground = null;
        resources = null;
        cityContainer = null;
        explanationTextView = null;
        addressContainerBackground = null;
        pobContainerBackground = null;
        pobUnderline = null;
        cityUnderline = null;
        streetNameUnderline = null;
        streetNumberUnderline = null;
        entranceUnderline = null;
        firstDivider = null;
        secondDivider = null;
        thirdDivider = null;

    }

    /**
     * Resources come from the application context, not the view, and live in a field that
     * onDestroyView nulls.
     */
    private void bindViews(View view) {
        collapsingLayout = view.findViewById(R.id.collapsing_layout);
        locateZipImageView = view.findViewById(R.id.iv_locate_zip);
        addressContainer = view.findViewById(R.id.locate_zip_address_container);
        pobContainer = view.findViewById(R.id.locate_zip_pob_container);
        cityContainerBackground = view.findViewById(R.id.locate_zip_city_container_background);
        cityTextView = view.findViewById(R.id.tv_city);
        streetTextView = view.findViewById(R.id.tv_street);
        streetNumberEditText = view.findViewById(R.id.et_street_number);
        entranceEditText = view.findViewById(R.id.et_entrance);
        pobEditText = view.findViewById(R.id.et_pob);
        findZipcodeButton = view.findViewById(R.id.find_zipcode_button);
        clearFieldImageView = view.findViewById(R.id.iv_clear_field);
        recyclerViewContainer = view.findViewById(R.id.rl_recycler_view_container);
        historyRecyclerView = view.findViewById(R.id.rv_search_history);
        uncollapseTouchReceiver = view.findViewById(R.id.fl_uncollapse_touch_receiver);
        resources = App.getContext().getResources();
        cityContainer = view.findViewById(R.id.locate_zip_city_container);
        addressContainerBackground = view.findViewById(R.id.locate_zip_address_container_background);
        pobContainerBackground = view.findViewById(R.id.locate_zip_pob_container_background);
        explanationTextView = view.findViewById(R.id.tv_explanation);
        cityUnderline = view.findViewById(R.id.v_underline_city);
        streetNameUnderline = view.findViewById(R.id.v_underline_street_name);
        streetNumberUnderline = view.findViewById(R.id.v_underline_street_number);
        entranceUnderline = view.findViewById(R.id.v_underline_entrance);
        pobUnderline = view.findViewById(R.id.v_underline_pob);
        firstDivider = view.findViewById(R.id.divider1);
        secondDivider = view.findViewById(R.id.divider2);
        thirdDivider = view.findViewById(R.id.divider3);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_zipcode_button:
                // Clears any earlier red error background before checking the city again.
                if (isExpanded) {                      // if its uncollapsed sheet search for zips
                    cityContainerBackground.setBackgroundResource(R.drawable.shape_app_input_background);

                    // An empty city stops the search: a toast is shown and the city background
                    // turns red until the next check or drag.
                    if (TextUtils.isEmpty(cityTextView.getText())) {
                        App.showToast(getString(R.string.city_missing));
                        cityContainerBackground.setBackgroundResource(R.drawable.shape_app_red_input_background);
                        break;
                    }

                    ZipAddressData zipData = new ZipAddressData();
                    zipData.setCity(cityTextView.getText().toString());

                    // pob text wins over the address: with both filled, the street, number and
                    // entrance go out as empty strings. With no pob, the address fields go out as
                    // typed, even when empty.
                    if (!isFieldEmpty(pobEditText)) {      // pob search
                        zipData.setPOB(pobEditText.getText().toString());
                        zipData.setStreetName("");
                        zipData.setHouseNumber("");
                        zipData.setEntrance("");
                    } else {                                 // address search
                        zipData.setPOB("");
                        zipData.setStreetName(streetTextView.getText().toString());
                        zipData.setHouseNumber(streetNumberEditText.getText().toString());
                        zipData.setEntrance(entranceEditText.getText().toString());
                    }
                    // Both trackers get the same event, built from the search data text with the
                    // device's ANDROID_ID appended.
                    String androidId = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    AnalyticsTracker.sendEvent(App.getContext().getString(R.string.zip_search_toolbar_headline), "Locate Zip", zipData.toString() + " " + androidId);
                    AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.zip_search_toolbar_headline), "Locate Zip", zipData.toString() + " " + androidId);
                    zipData.setType(ZipAddressData.SearchType.ZIP);
                    getPresenter().searchZip(zipData);
                    getAppHost().hideKeyboard();
                } else {   // else uncollapse sheet
                    collapsingLayout.expand();
                }
                break;
            case R.id.tv_city:
            case R.id.tv_street:
                // City and street share one path into the autocomplete screen, told apart by the
                // type ordinal; the result goes to the parent fragment, found by its tag.
                Bundle args = new Bundle();
                // tag of parent fragment to communicate with
                args.putString("args_key_autocomplete_listener_tag", getParentFragment().getTag());
                args.putInt("args_key_autocomplete_fragment_type", (v.getId() == R.id.tv_city)
                        ? AutocompleteType.CITIES.ordinal()
                        : AutocompleteType.STREETS.ordinal());

                // A street lookup also needs the current city name to narrow its results.
                if (v.getId() != R.id.tv_city) {
                    // put city name for streets search
                    args.putString("args_key_autocomplete_chosen_city_name", cityTextView.getText().toString());
                }

                forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.AUTOCOMPLETE, args), true);
                break;

            case R.id.iv_clear_field:
                // Clearing triggers afterTextChanged, which hides this cross again.
                pobEditText.setText(null);
                break;
        }
    }

    // Called on the keyboard's Done action
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_pob:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getAppHost().hideKeyboard();
                    return true;
                }
                break;
            case R.id.et_street_number:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getAppHost().hideKeyboard();
                    return true;
                }
                break;
            case R.id.et_entrance:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getAppHost().hideKeyboard();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFieldStates();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The receiver only has this listener while collapsed; the first touch of any kind is
        // consumed and expands the sheet.
        switch (v.getId()) {
            case R.id.fl_uncollapse_touch_receiver:
                collapsingLayout.expand();
                return true;
        }
        return false;
    }

    /**
     * Handle events from child fragments.
     */
    @Override
    public void onItemSelected(AutocompleteType type, Object selectedItem, String query) {
        switch (type) {
            case CITIES:
                City city = (City) selectedItem;
                getArguments().putString("args_key_selected_city", city.getName());
                // A new city sets a flag for onFirstResume to clear the typed fields, and drops
                // the stored street so one chosen for an earlier city is not shown again.
                getArguments().putBoolean("args_key_clear_fields", true);
                getArguments().remove("args_key_selected_street");
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.zip_search_toolbar_headline), "City Search", city.getName());
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.zip_search_toolbar_headline), "City Search", city.getName());
                break;
            case STREETS:
                Street street = (Street) selectedItem;
                getArguments().putString("args_key_selected_street", street.getName());
                break;
        }
    }

    /**
     * Fills empty fields with their hint as real text for the duration of the sheet animation;
     * onAnimationEnded removes it again.
     */
    @Override
    public void onAnimationStarted() {
        // if empty put the hints in as text
        if (isFieldEmpty(streetNumberEditText)) {
            String hint = streetNumberEditText.getHint().toString();
            int hintLength = hint.length();
            // The limit is widened to the hint length first, because a length filter also cuts
            // text set in code; after onAnimationEnded the entrance allows 1 char, which would
            // trim a longer hint.
            streetNumberEditText.setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(hintLength)});
            // This setText fires the text watcher, so updateFieldStates sees the field as filled
            // while the hint is shown.
            streetNumberEditText.setText(hint);
        }
        if (isFieldEmpty(entranceEditText)) {
            String hint = entranceEditText.getHint().toString();
            int hintLength = hint.length();
            entranceEditText.setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(hintLength)});
            entranceEditText.setText(hint);
        }
        if (isFieldEmpty(pobEditText)) {
            String hint = pobEditText.getHint().toString();
            int hintLength = hint.length();
            pobEditText.setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(hintLength)});
            pobEditText.setText(hint);
        }
    }

    /**
     * Clears any field whose text equals its hint and puts back the typing limits: 5 for the
     * number, 1 for the entrance, 5 for pob.
     */
    @Override
    public void onAnimationEnded() {
        // if hinted then clear
        if (streetNumberEditText.getText().toString().equals(streetNumberEditText.getHint().toString())) {
            streetNumberEditText.setText("");
            streetNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }
        if (entranceEditText.getText().toString().equals(entranceEditText.getHint().toString())) {
            entranceEditText.setText("");
            entranceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        }
        // pob is compared with both hint strings because onOffsetChanged swaps its hint between
        // the short and full text, so the text filled in at animation start can match either.
        if (pobEditText.getText().toString().equals(getString(R.string.pob_short))
                || pobEditText.getText().toString().equals(getString(R.string.pob))) {
            pobEditText.setText("");
            pobEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }
    }

    /**
     * offsetRatio runs from 0 (expanded) to 1 (collapsed); each size is a linear blend. Example:
     * 150 px expanded and 100 px collapsed heights at ratio 0.4 give 150 * 0.6 + 100 * 0.4 = 130.
     */
    @Override
    public void onOffsetChanged(float offsetRatio) {
        float reverseRatio = 1 - offsetRatio;
        int fieldHeight = (int) (resources.getDimensionPixelSize(R.dimen.input_text_box_height_50dp) * reverseRatio
                + resources.getDimensionPixelSize(R.dimen.input_text_box_height_collapsed) * offsetRatio);
        // Width of the address frame and of the pob field
        int addressWidth = (int) (expandedFieldWidth * reverseRatio + collapsedAddressWidth * offsetRatio);
        int pobWidth = (int) (expandedFieldWidth * reverseRatio + collapsedPobWidth * offsetRatio);

        /*
         *      Layout parameter setting
         */
        // City view
        LinearLayout.LayoutParams cityParams = (LinearLayout.LayoutParams) cityContainer.getLayoutParams();
        cityParams.height = fieldHeight;
        cityContainer.setLayoutParams(cityParams);
        // Street background view
        LinearLayout.LayoutParams proportionalParams = (LinearLayout.LayoutParams) addressContainer.getLayoutParams();
        proportionalParams.height = fieldHeight;
        proportionalParams.width = addressWidth;
        addressContainer.setLayoutParams(proportionalParams);
        // Field views
        setFieldsHeight(fieldHeight);
        /// Pob view and input box
        setPobHeightAndWidth(fieldHeight, pobWidth);
        // Pob underline view
        RelativeLayout.LayoutParams pobUnderlineParams = (RelativeLayout.LayoutParams) pobUnderline.getLayoutParams();
        pobUnderlineParams.width = pobWidth;
        pobUnderline.setLayoutParams(pobUnderlineParams);


        /*
         * Field paddings
         */
        float startPadding = resources.getDimensionPixelSize(R.dimen.address_horizontal_start_padding);
        startPadding = startPadding * reverseRatio;
        int margin = resources.getDimensionPixelSize(R.dimen.input_text_box_horizontal_margins);
        margin = (int) (margin * reverseRatio);

        setFieldPadding(startPadding, margin);
        // Clear field cross icon alpha
        float clickAlpha = 1 - offsetRatio * 20;
        clickAlpha = (clickAlpha > 0) ? clickAlpha : 0;
        clearFieldImageView.setAlpha(clickAlpha);

        // Backgrounds alpha
        float alpha = (1 - offsetRatio * 2) > 0 ? 1 - offsetRatio * 2 : 0;
        cityContainerBackground.setAlpha(alpha);
        addressContainerBackground.setAlpha(alpha);
        pobContainerBackground.setAlpha(alpha);

        // Dividers
        alpha = (offsetRatio < 0.5f) ? 1 - offsetRatio * 2 : 0;
        firstDivider.setAlpha(alpha);
        secondDivider.setAlpha(alpha);
        thirdDivider.setAlpha(1 - alpha);

        // ExplanationTextView
        explanationTextView.setScaleY(reverseRatio);
        int padding = (int) (resources.getDimensionPixelSize(R.dimen.tv_explanation_uncollapsed_padding) * reverseRatio);
        explanationTextView.setPadding(0, padding, 0, padding);
        // The pob container moves from its expanded y toward the address container's current y, so
        // it ends up on the address row when collapsed.
        float posY = pobContainerExpandedY * reverseRatio + addressContainer.getY() * offsetRatio;
        float posX = pobContainerExpandedX - pobContainerShift * offsetRatio;
        pobContainer.setY(posY);
        pobContainer.setX(posX);

        // An exact 0 only comes at full expansion; it hides the underlines, restores the full pob
        // hint and runs onExpanded, while any other ratio runs onDragStarted again.
        if (offsetRatio == 0) {
            pobUnderline.setVisibility(View.INVISIBLE);
            cityUnderline.setVisibility(View.INVISIBLE);
            streetNameUnderline.setVisibility(View.INVISIBLE);
            streetNumberUnderline.setVisibility(View.INVISIBLE);
            entranceUnderline.setVisibility(View.INVISIBLE);
            pobEditText.setHint(R.string.pob);
            onExpanded();
        } else {
            // Underlines copy the alpha of their field groups, so a dimmed group keeps dimmed
            // underlines while collapsed.
            pobUnderline.setAlpha(pobEditText.getAlpha());
            pobUnderline.setVisibility(View.VISIBLE);
            cityUnderline.setVisibility(View.VISIBLE);
            alpha = addressContainer.getAlpha();
            streetNameUnderline.setAlpha(alpha);
            streetNameUnderline.setVisibility(View.VISIBLE);
            streetNumberUnderline.setAlpha(alpha);
            streetNumberUnderline.setVisibility(View.VISIBLE);
            entranceUnderline.setAlpha(alpha);
            entranceUnderline.setVisibility(View.VISIBLE);
            pobEditText.setHint(R.string.pob_short);
            onDragStarted();
        }

    }

    @Override
    public void removeItemAt(int position) {
        super.removeItemAt(position);
        // The base class removes the row from the list; the presenter then removes the matching
        // zip from its data, and onUndoDelete undoes both.
        getPresenter().removeZipAt(position);
    }

    /**
     * Parameter setting
     */
    // Set pixel height to street, street number and entrance fields
    private void setFieldsHeight(int height) {
        // The casts require each of the three fields to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams;


        // Street
        layoutParams = (RelativeLayout.LayoutParams) streetTextView.getLayoutParams();
        layoutParams.height = height;
        streetTextView.setLayoutParams(layoutParams);

        // Street number
        layoutParams = (RelativeLayout.LayoutParams) streetNumberEditText.getLayoutParams();
        layoutParams.height = height;
        streetNumberEditText.setLayoutParams(layoutParams);

        // Entrance
        layoutParams = (RelativeLayout.LayoutParams) entranceEditText.getLayoutParams();
        layoutParams.height = height;
        entranceEditText.setLayoutParams(layoutParams);
    }

    /**
     * Only the right-hand padding changes: the first value goes to the street and number fields,
     * the second to the entrance; both reach 0 when collapsed.
     */
    private void setFieldPadding(float startPadding, int margin) {
        streetTextView.setPadding(0, 0, (int) startPadding, 0);
        streetNumberEditText.setPadding(0, 0, (int) startPadding, 0);
        entranceEditText.setPadding(0, 0, margin, 0);
    }

    /**
     * The pob edit text and its background frame get the same size, so the background tracks the
     * field while it resizes.
     */
    private void setPobHeightAndWidth(int height, int width) {
        RelativeLayout.LayoutParams layoutParams;
        FrameLayout.LayoutParams frameParams;
        // Pob edit text height
        layoutParams = (RelativeLayout.LayoutParams) pobEditText.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        pobEditText.setLayoutParams(layoutParams);

        frameParams = (FrameLayout.LayoutParams) pobContainerBackground.getLayoutParams();
        frameParams.height = height;
        frameParams.width = width;
        pobContainerBackground.setLayoutParams(frameParams);
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        switch (type) {
            // Only the connection dialog's primary action does anything: it opens the system
            // settings screen with request code 42.
            case CONNECTION:
                Intent settings = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(settings, 42);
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
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);

        // The clear flag set by onItemSelected is used once and reset, so later resumes keep what
        // the user typed.
        if (initialOnResume) {
            Bundle args = getArguments();
            if (args.getBoolean("args_key_clear_fields", false)) {
                clearFields();
                args.putBoolean("args_key_clear_fields", false);
            }
        }

        // track screen view
        AnalyticsTracker.getTracker().setScreenName(TAG);
        // Analytics event
        HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder();
        AnalyticsTracker.getTracker().send(eventBuilder.build());
    }

    // Check if TextView text field is empty
    private boolean isFieldEmpty(TextView field) {
        return TextUtils.isEmpty(field.getText());
    }

    // Height of RecyclerView container for collapsed sheet
    int computeVisibleOffset(View containerView) {
        Resources r = App.getContext().getResources();
        int rowMargin = r.getDimensionPixelOffset(R.dimen.input_text_size_collapsed_minimum_margin);
        int rowHeight = r.getDimensionPixelOffset(R.dimen.input_text_box_height_collapsed);
        int occupied = rowMargin * 2 + rowHeight * 2;
        int height = containerView.findViewById(R.id.collapsing_layout).getHeight();
        height = containerView.getHeight() + height - occupied;
        if (height >= 0) {
            return height;
        } else {
            return 0;
        }
    }

    @Override
    public void onRequestStarted() {
        // The loading dialog shown here is hidden by scrollToTop, hideLoading,
        // showInvalidZip and onConnectionChanged.
        LoadingDialogFragment.show(getFragmentManager());
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Ends any open loading dialog before showing the connection dialog, whose settings action
        // is handled in onPrimaryAction.
        LoadingDialogFragment.hide();
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }

    @Override
    public DataProviderModule.Callback getListener() {
        // Passes this fragment on to callers as the data-provider callback.
        return this;
    }

    @Override
    public void setAdapter(ObjectListAdapter adapter) {
        // The presenter supplies the history adapter; the base class's setupList attaches it to
        // the history list.
        setupList(historyRecyclerView, adapter);
    }
}
