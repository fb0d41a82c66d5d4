/*
 * A toolbar that looks up its child views once inflation finishes and releases them again when it
 * is detached from the window, so every setter must be called between those two events. setState
 * decides which of the back arrow, title, hamburger, shadow and search bar are shown for a mode,
 * and it records that mode for getMode. The back arrow and the search arrow both go to the click
 * listener's onBackClick, and the hamburger goes to onHamburgerClick. The clear X empties the
 * search field. Each edit of the search field shows or hides the clear X and passes the text to
 * the search listener. setState drops that listener, so it must be set again after each state
 * change.
 */
package com.dortavo.dortavo.app.activities.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.typeface.AppFonts;

/**
 * The custom app toolbar.
 */

public class CustomToolbar extends Toolbar implements View.OnClickListener, TextWatcher {

    private TextView titleText;
    private View hamburger;
    private View shadow;
    private View backButton;

    /**
     * This is the root layout. Each full state case in setState sets its background colour.
     */
    private View toolbarLayout;

    /**
     * Receives back and hamburger clicks. While it is null, those clicks do nothing.
     */
    private ToolbarClickListener toolbarClickListener;

    /**
     * Each constant except SEARCH_BAR and WHITE_FILL_HAMBURGER_ICON selects a full set of
     * visibilities in setState. SEARCH_BAR only shows the search bar, and
     * WHITE_FILL_HAMBURGER_ICON changes no view.
     */
    public enum ToolbarState {
        LOGO_HEADER_WITH_TABS,
        LOGO_HEADER_AND_SHADOW,
        LOGO_HEADER_AND_RED_SHADOW,
        LOGO_AND_SHADOW,
        LOGO_BACK_ARROW_WITH_SHADOW,
        LOGO_HEADER_BACK_ARROW_WITH_RED_SHADOW,
        WHITE_FILL_HAMBURGER_ICON,
        SEARCH_BAR
    }

    /**
     * Holds the last value passed to setState. It is null until the first call.
     */
    private ToolbarState mode;

    private View searchBar;
    private EditText searchEditText;
    private View searchArrow;
    private View searchClear;

    /**
     * Receives the search text after each edit. setState and detaching both clear it.
     */
    private SearchQueryListener searchQueryListener;


    /**
     * These are operations a host uses to drive the toolbar. Four of them have methods of the same
     * name on this class.
     */
    public interface ToolbarController{
        void setState(ToolbarState state);
        void setToolbarTitle(int textId);
        void setSearchQueryListener(SearchQueryListener listener);
        void setSearchBarHint(String hint);
        void resetToolbar();
    }

    public interface ToolbarClickListener {
        void onHamburgerClick();

        void onBackClick();
    }

    public interface SearchQueryListener {
        void onSearchTextChanged(CharSequence query);
    }

    public CustomToolbar(Context context) {
        super(context);
    }
    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After this the view fields are null, so setState, the title setters and the search setters
     * must not be called on a detached toolbar.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetViews();
    }

    /**
     * The children exist only once inflation has finished, so they are bound here. Every method
     * that touches a view depends on this having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void resetViews() {

        backButton = null;

        shadow = null;
        titleText = null;
        hamburger = null;
        toolbarLayout = null;
        searchBar = null;
        searchEditText = null;
        searchClear = null;

        searchQueryListener = null;

        toolbarClickListener = null;
    }

    /**
     * findViewById searches only this toolbar's own hierarchy. The back, hamburger, search text,
     * arrow and clear views must exist, or the listener lines below throw a NullPointerException.
     */
    private void bindViews() {

        backButton = findViewById(R.id.iv_back);

        titleText = findViewById(R.id.tv_toolbar);
        shadow = findViewById(R.id.shadow);
        hamburger = findViewById(R.id.iv_hamburger);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        // Search
        searchBar = findViewById(R.id.city_search_bar);
        searchEditText = findViewById(R.id.et_search_bar);
        searchArrow = findViewById(R.id.iv_search_bar_arrow);
        searchClear = findViewById(R.id.iv_search_bar_x);


        // One listener, this object, serves all four clickable views, and onClick tells them apart
        // by id.
        backButton.setOnClickListener(this);

        hamburger.setOnClickListener(this);

        // set listeners for search
        searchEditText.addTextChangedListener(this);
        searchArrow.setOnClickListener(this);
        searchClear.setOnClickListener(this);
    }

    /**
     * The search listener is cleared before the switch. A host must therefore call
     * setSearchQueryListener after setState: if it calls setSearchQueryListener(l) and then
     * setState(SEARCH_BAR), l is dropped.
     */
    public void setState(ToolbarState mode) {

        this.mode = mode;
        searchQueryListener = null;

        // A null mode throws a NullPointerException here, after the field has already been stored
        // and the listener cleared.
        switch (mode) {
            case LOGO_HEADER_WITH_TABS:
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.GONE);
                hamburger.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(App.getContext(),R.color.grey_fill));
                searchBar.setVisibility(View.GONE);


                break;
            case LOGO_AND_SHADOW:
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                shadow.setVisibility(View.VISIBLE);
                // The shadow's colour comes from the drawable on its inner background view. It is
                // gray here and red in the two red-shadow cases.
                shadow.findViewById(R.id.v_shadow_background).setBackgroundResource(R.drawable.toolbar_gray_shadow);
                hamburger.setVisibility(View.GONE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(App.getContext(),R.color.grey_fill));
                searchBar.setVisibility(View.GONE);

                break;
            /*logo and title*/
            case LOGO_HEADER_AND_SHADOW:
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.VISIBLE);
                shadow.findViewById(R.id.v_shadow_background).setBackgroundResource(R.drawable.toolbar_gray_shadow);
                hamburger.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(App.getContext(),R.color.grey_fill));
                searchBar.setVisibility(View.GONE);

                break;
            /*logo and title*/
            case LOGO_HEADER_AND_RED_SHADOW:
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.VISIBLE);
                shadow.findViewById(R.id.v_shadow_background).setBackgroundResource(R.drawable.toolbar_red_shadow);
                hamburger.setVisibility(View.VISIBLE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(App.getContext(),R.color.grey_fill));
                searchBar.setVisibility(View.GONE);

                break;
            // This case shows the back arrow in place of the hamburger and hides the title.
            case LOGO_BACK_ARROW_WITH_SHADOW:
                backButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                shadow.setVisibility(View.VISIBLE);
                shadow.findViewById(R.id.v_shadow_background).setBackgroundResource(R.drawable.toolbar_gray_shadow);
                hamburger.setVisibility(View.GONE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(App.getContext(),R.color.grey_fill));
                searchBar.setVisibility(View.GONE);

                break;
            case LOGO_HEADER_BACK_ARROW_WITH_RED_SHADOW:
                backButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.VISIBLE);
                shadow.findViewById(R.id.v_shadow_background).setBackgroundResource(R.drawable.toolbar_red_shadow);
                hamburger.setVisibility(View.GONE);
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(App.getContext(),R.color.grey_fill));
                searchBar.setVisibility(View.GONE);

                break;


            // Only the search bar is shown and focused. The back arrow, title, shadow, hamburger
            // and background keep whatever the previous state set.
            case SEARCH_BAR:
                searchBar.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();

                break;

            // WHITE_FILL_HAMBURGER_ICON reaches this branch, so it changes only the recorded mode.
            default:
                break;
        }
    }

    public void setSearchQueryListener(SearchQueryListener listener) {
        searchQueryListener = listener;
    }

    public void setToolbarClickListener(ToolbarClickListener listener) {
        toolbarClickListener = listener;
    }

    public ToolbarState getMode() {
        return mode;
    }

    /**
     * Setting empty text runs afterTextChanged. That hides the clear X and reports the empty query
     * to any search listener.
     */
    public void clearSearchText(){
        searchEditText.setText("");
    }

    public void setSearchBarHint(String hint){
        searchEditText.setHint(hint);
    }

    public void setToolbarTitle(int textId) {
        titleText.setText(textId);
        // The semibold font is applied only for this title; any other title gets the regular one
        // back.
        if (textId == R.string.navigation_menu_my_post) {
            titleText.setTypeface(AppFonts.openSansSemibold);
        } else {
            titleText.setTypeface(AppFonts.openSansRegular);
        }
    }

    /**
     * The text is compared with the resolved string resource, so a CharSequence equal to that
     * string gets the semibold font, just as the resource id overload does. A null text throws at
     * toString.
     */
    public void setToolbarTitle(CharSequence text) {
        titleText.setText(text);
        if (text.toString().equals(getResources().getString(R.string.navigation_menu_my_post))) {
            titleText.setTypeface(AppFonts.openSansSemibold);
        } else {
            titleText.setTypeface(AppFonts.openSansRegular);
        }
    }

    @Override
    public void onClick(View v) {
        App.pauseBriefly();
        switch (v.getId()) {
            // The back arrow and the search bar arrow both report onBackClick.
            case R.id.iv_back:
        /*fall through*/
            case R.id.iv_search_bar_arrow:
                if(toolbarClickListener != null) {
                    toolbarClickListener.onBackClick();
                }
                break;
            case R.id.iv_hamburger:
                if(toolbarClickListener != null) {
                    toolbarClickListener.onHamburgerClick();
                }
                break;

            // Clearing through setText triggers afterTextChanged, so the X hides itself and the
            // listener receives the empty query.
            case R.id.iv_search_bar_x:
                searchEditText.setText("");
                break;
        }

    }

    /**
     * Only afterTextChanged does any work. TextWatcher requires this method and the next one.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * This runs on every change, including setText calls from code. For example, typing "a" shows
     * the X and reports "a", and deleting it hides the X and reports an empty query.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //set clear X visibility
        if (TextUtils.isEmpty(s))
            searchClear.setVisibility(View.GONE);
        else
            searchClear.setVisibility(View.VISIBLE);

        if (searchQueryListener != null)
            searchQueryListener.onSearchTextChanged(s);
    }


}
