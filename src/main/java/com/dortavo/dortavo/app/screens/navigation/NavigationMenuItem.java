/*
 * Lists the navigation menu entries in declaration order, each pairing a text resource with a
 * drawer icon and a box icon, plus one shared text color selector. Each label is resolved to a
 * String once, in the constructor, through the application context. That means the app context
 * must already exist when the enum class is first touched, and the stored text does not follow
 * later resource changes.
 */
package com.dortavo.dortavo.app.screens.navigation;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;

public enum NavigationMenuItem {
    TRACK_DELIVERIES(R.string.navigation_menu_track_delivery, R.drawable.icon_drawer_track_delivery, R.drawable.selector_box_menu_track_delivery),
    POST_UNIT_SEARCH(R.string.navigation_menu_post_unit_search, R.drawable.icon_drawer_post_unit_search, R.drawable.selector_box_menu_post_unit_search),
    LOCATE_ZIP(R.string.navigation_menu_locate_zip, R.drawable.icon_drawer_locate_zip,  R.drawable.selector_box_menu_locate_zip),
    PRICE_LIST(R.string.navigation_menu_price_list, R.drawable.icon_drawer_price_list,  R.drawable.selector_box_menu_price_list),
    CURRENCY_RATES(R.string.navigation_menu_currency_rates, R.drawable.icon_drawer_currency_rates, R.drawable.selector_box_menu_currency_rates),
    MY_POST(R.string.navigation_menu_my_post, R.drawable.icon_drawer_my_post, R.drawable.selector_box_menu_my_post),
    CONTACT_US(R.string.navigation_menu_about, R.drawable.icon_drawer_about, R.drawable.selector_box_menu_contact_us),
    PRIVACY_POLICY(R.string.navigation_menu_privacy_policy, R.drawable.lock, R.drawable.selector_box_menu_contact_us);

    /**
     * Holds the resolved label text rather than the resource id, so getText needs no context.
     */
    private String mText;
    private int mDrawerIconResId;
    private int mBoxIconResId;
    private int mBoxTextSelector;

    /**
     * Every constant is built with three resource ids; the text id is turned into a String at
     * once, while the two icon ids are stored as they are.
     */
    NavigationMenuItem(int textResId, int drawerIconResId, int boxIconResId) {
        mText = App.getContext().getString(textResId);
        mDrawerIconResId = drawerIconResId;
        mBoxIconResId = boxIconResId;
        // Every item shares one text color selector, so it is not a constructor argument.
        mBoxTextSelector = R.color.selector_box_menu_item_text;
    }

    /**
     * A box icon id of zero means the item has no box entry; each constant declared here passes a
     * resource id.
     */
    public boolean isBoxMenuItem() {
        return mBoxIconResId != 0;
    }

    public int getBoxIconResId() {
        return mBoxIconResId;
    }

    public int getBoxTextSelector() {
        return mBoxTextSelector;
    }

    public int getDrawerIconResId() {
        return mDrawerIconResId;
    }

    public String getText() {
        return mText;
    }
}
