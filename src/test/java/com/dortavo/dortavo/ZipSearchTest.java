/*
 * Tests the zip-code screen reached from the box menu item LOCATE_ZIP in both directions: address
 * to zip on LocateZipByAddressFragment, and zip to address on LocateAddressFragment under the
 * second tab. The city and street fields go through AutocompleteFragment, and searches go to the
 * server paths counted by server.calls. Each screen keeps a history list of results, newest at
 * position 0 and at most ten, mirrored in AppDataCache. The tests check the validation toasts, the
 * in-history and typing-error dialogs, deletion with a single undo, and the repeat of a search
 * after a token is rejected. openZipSearch sets main and byAddress, and every form and row helper
 * reads through them.
 */
package com.dortavo.dortavo;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.store.AppDataCache;
import app.store.types.StoreKeys;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.data.models.autocomplete.City;
import com.dortavo.dortavo.app.data.models.autocomplete.Street;
import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.fragments.general.autocomplete.AutocompleteFragment;
import com.dortavo.dortavo.app.fragments.menu.box.BoxMenuFragment;
import com.dortavo.dortavo.app.fragments.menu.box.BoxMenuItemView;
import com.dortavo.dortavo.app.history.list.ObjectListAdapter;
import com.dortavo.dortavo.app.locatezip.LocateAddressFragment;
import com.dortavo.dortavo.app.locatezip.address.LocateZipByAddressFragment;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Zip code search both ways (menu item LOCATE_ZIP), against the stand-in server's address book. */
@RunWith(RobolectricTestRunner.class)
public class ZipSearchTest extends AppRun {

    /**
     * Set by openZipSearch; openByZip calls it first when main is still null.
     */
    private MainActivity main;
    private LocateZipByAddressFragment byAddress;

    /**
     * Both histories are emptied before every test, so item counts such as 2 and 10 start from
     * nothing.
     */
    @Before
    public void emptyHistories() {
        AppDataCache.getInstance().saveZipAddresses(new ArrayList<>());
        AppDataCache.getInstance().saveZipSearchResults(new ArrayList<>());
    }

    @Test
    public void findsTheZipOfAnAddressChosenInTheAutocomplete() {
        openZipSearch();
        // The city is chosen first, since the street search is limited to that city.
        choose(R.id.tv_city, "Ha", "Haifa");
        // the street list is that of the chosen city
        choose(R.id.tv_street, "He", "Herzl");
        form(R.id.et_street_number).setText("19");
        form(R.id.find_zipcode_button).performClick();
        // The row's top line ends with the address and zip, and its second line reads city first.
        waitFor("the zip at the top of the history", () -> topRow(R.id.tv_top_right_line).endsWith("Herzl 19, Haifa: 3303219"));
        assertEquals("Haifa, Herzl 19", topRow(R.id.tv_action_describe));
        // StoreKeys.zip() is the stored address-to-zip history; its first entry must be the new
        // zip.
        waitFor("the history stored for the next start", () -> stored(StoreKeys.zip().get()).equals("3303219"));

        // a new city clears the old city's street, also when the form is built again
        choose(R.id.tv_city, "Je", "Jerusalem");
        // Changing the city clears the street at once.
        assertEquals("", form(R.id.tv_street).getText().toString());
        // Opening the street search and going back rebuilds the form, which must keep the new city
        // and still show no street.
        form(R.id.tv_street).performClick();
        waitFor("the street search", () -> autocomplete() != null && autocomplete().isResumed());
        main.onBackPressed();
        waitFor("the form again", () -> byAddress.isResumed() && byAddress.getView() != null);
        assertEquals("Jerusalem", form(R.id.tv_city).getText().toString());
        assertEquals("", form(R.id.tv_street).getText().toString());
    }

    @Test
    public void findsTheAddressOfAZip() {
        LocateAddressFragment byZip = openByZip();
        searchZip(byZip, "9414105");
        waitFor("the address at the top of the history", () -> row(byZip, R.id.tv_top_right_line).endsWith("Jaffa 23, Jerusalem"));
        assertEquals("Jerusalem, Jaffa 23", row(byZip, R.id.tv_action_describe));
        waitFor("the history stored for the next start", () -> stored(StoreKeys.address().get()).equals("9414105"));
    }

    @Test
    public void addressSearchRules() {
        openZipSearch();
        // With no city the search is refused with a toast and no request is sent.
        form(R.id.find_zipcode_button).performClick();
        assertEquals(byAddress.getString(R.string.city_missing), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls("/zip/searchzip"));

        choose(R.id.tv_city, "Te", "Tel Aviv - Yafo");
        form(R.id.et_pob).setText("1000");
        form(R.id.find_zipcode_button).performClick();
        // A PO box search needs only the city, and its zip ends the top row.
        waitFor("the PO box zip", () -> topRow(R.id.tv_top_right_line).endsWith(": 6101001"));
        // The PO box is cleared so that the next search uses the street, house number and
        // entrance.
        form(R.id.et_pob).setText("");
        choose(R.id.tv_street, "Di", "Dizengoff");
        form(R.id.et_street_number).setText("50");
        form(R.id.et_entrance).setText("A");
        form(R.id.find_zipcode_button).performClick();
        waitFor("the entrance's zip", () -> topRow(R.id.tv_top_right_line).endsWith(": 6433212"));

        // the PO box search again: no request, its row moves to the top, with its dialog
        int sent = server.calls("/zip/searchzip");
        form(R.id.et_pob).setText("1000");
        form(R.id.find_zipcode_button).performClick();
        // The dialog text is the history line and the male form of the moved-to-top line, joined
        // by a space as built in dialogText.
        waitFor("the dialog", () -> dialogText().equals(byAddress.getString(R.string.zipcode_found_in_history)
                + " " + byAddress.getString(R.string.moved_to_list_top_male)));
        closeDialog();
        waitFor("the row moved", () -> topRow(R.id.tv_top_right_line).endsWith(": 6101001"));
        // The request count is unchanged, so the repeat was answered from history.
        assertEquals(sent, server.calls("/zip/searchzip"));

        // no such house: the typing-error dialog, nothing added
        form(R.id.et_pob).setText("");
        form(R.id.et_street_number).setText("999");
        form(R.id.find_zipcode_button).performClick();
        waitFor("the typing-error dialog", () -> dialogText().endsWith(byAddress.getString(R.string.typing_error_dialog_second_description_zipcode)));
        // Two rows remain, the PO box and the entrance result: the repeat moved a row without
        // copying it, and the unknown house added none.
        assertEquals(2, history(byAddress.getView()).getAdapter().getItemCount());
    }

    @Test
    public void zipSearchRules() {
        LocateAddressFragment byZip = openByZip();
        searchZip(byZip, "941410");
        // A six-digit zip is refused with a toast and no request, so the check needs no wait.
        assertEquals(byZip.getString(R.string.short_zip_toast_msg), ShadowToast.getTextOfLatestToast());
        searchZip(byZip, "3303219");
        waitFor("the first address", () -> row(byZip, R.id.tv_top_right_line).contains("Herzl 19"));
        searchZip(byZip, "6578102");
        waitFor("the second address", () -> row(byZip, R.id.tv_top_right_line).contains("Allenby 10"));

        int sent = server.calls("/zip/searchaddress");
        searchZip(byZip, "3303219");
        waitFor("the dialog", () -> dialogText().equals(byZip.getString(R.string.address_found_in_history)
                + " " + byZip.getString(R.string.moved_to_list_top_female)));
        closeDialog();
        waitFor("the row moved", () -> row(byZip, R.id.tv_top_right_line).contains("Herzl 19"));
        assertEquals(sent, server.calls("/zip/searchaddress"));

        searchZip(byZip, "1234567");
        waitFor("the typing-error dialog", () -> dialogText().endsWith(byZip.getString(R.string.typing_error_dialog_second_description_address)));
        // The 1234567 search adds nothing, so the two rows from the earlier searches remain.
        assertEquals(2, history(byZip.getView()).getAdapter().getItemCount());
    }

    @Test
    public void historiesKeepTheNewestTenAndUndoADeleteOnce() {
        ArrayList<ZipAddressData> ten = new ArrayList<>();
        // Ten address entries with zips 1000000 to 1000009 ("100000" + i), oldest last, fill the
        // zip-to-address history to its limit.
        for (int i = 0; i < 10; i++) {
            ZipAddressData old = new ZipAddressData();
            old.setType(ZipAddressData.SearchType.ADDRESS);
            old.setZipCode("100000" + i);
            old.setCity("Old " + i);
            old.setAddressMessage("Old " + i);
            ten.add(old);
        }
        AppDataCache.getInstance().saveZipSearchResults(ten);
        // The first two entries, 1000000 and 1000001, are copied into the address-to-zip history
        // as ZIP results.
        ArrayList<ZipAddressData> two = new ArrayList<>(ten.subList(0, 2));
        for (ZipAddressData zip : two) {
            zip.setType(ZipAddressData.SearchType.ZIP);
            zip.setZipCodeMessage("Zip " + zip.getZipCode());
        }
        AppDataCache.getInstance().saveZipAddresses(two);
        openZipSearch();
        RecyclerView zips = history(byAddress.getView());
        waitFor("the stored zips", () -> topRow(R.id.tv_top_right_line).equals("Zip 1000000"));
        // Deleting the top row, 1000000, leaves 1000001 as the only stored entry.
        swipeRight(zips, zips.getChildAt(0));
        waitFor("the row deleted", () -> AppDataCache.getInstance().getZipAddresses().get().size() == 1);
        assertEquals("1000001", stored(AppDataCache.getInstance().getZipAddresses().get()));
        // a second tap while the bar is still up puts the row back once only
        undo();
        undo();
        // One restored row makes two, not three, even after two taps on undo.
        waitFor("the zip back", () -> topRow(R.id.tv_top_right_line).equals("Zip 1000000") && zips.getAdapter().getItemCount() == 2);
        assertEquals(2, AppDataCache.getInstance().getZipAddresses().get().size());

        LocateAddressFragment byZip = openByZip();
        // A new search on the full list goes in at the top and pushes out the oldest, 1000009, so
        // index 9 now holds 1000008 and the size stays 10.
        searchZip(byZip, "8448905");
        waitFor("the new address", () -> row(byZip, R.id.tv_top_right_line).contains("Herzl 5, Beer Sheva"));
        ArrayList<ZipAddressData> kept = AppDataCache.getInstance().getZipSearchResults().get();
        assertEquals(10, kept.size());
        assertEquals("1000008", kept.get(9).getZipCode());

        RecyclerView list = history(byZip.getView());
        // Deleting the new top row leaves nine entries with 1000000 first; undo brings 8448905
        // back on top with ten rows.
        swipeRight(list, list.getChildAt(0));
        waitFor("the row deleted", () -> AppDataCache.getInstance().getZipSearchResults().get().size() == 9);
        assertEquals("1000000", stored(AppDataCache.getInstance().getZipSearchResults().get()));
        undo();
        undo();
        waitFor("the row back", () -> list.getAdapter().getItemCount() == 10 && row(byZip, R.id.tv_top_right_line).contains("Herzl 5"));
        assertEquals(10, AppDataCache.getInstance().getZipSearchResults().get().size());
        assertEquals("8448905", stored(AppDataCache.getInstance().getZipSearchResults().get()));
    }

    @Test
    public void aRejectedSearchLogsInAndIsSentOnceMore() {
        openZipSearch();
        choose(R.id.tv_city, "Je", "Jerusalem");
        // A lifetime of 0 makes every token the server issues useless, so even the retry after the
        // log-in is rejected.
        server.tokenLifetimeMillis = 0;
        server.revokeTokens();
        int logins = server.calls("/auth/gettoken"), sent = server.calls("/zip/searchzip");
        form(R.id.et_pob).setText("500");
        form(R.id.find_zipcode_button).performClick();
        // Volley tries each request twice before it reports the 401
        waitFor("the search sent again", () -> server.calls("/zip/searchzip") == sent + 4);
        // Ten idle passes give any further retry a chance to run; the counts must not change, so a
        // search logs in only once.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(sent + 4, server.calls("/zip/searchzip"));
        assertEquals(logins + 1, server.calls("/auth/gettoken"));
        assertEquals(0, history(byAddress.getView()).getAdapter().getItemCount());

        // a later search logs in again, and goes through once the server takes the token
        server.tokenLifetimeMillis = 60_000;
        form(R.id.find_zipcode_button).performClick();
        waitFor("the zip", () -> topRow(R.id.tv_top_right_line).endsWith(": 9100501"));
        assertEquals(logins + 2, server.calls("/auth/gettoken"));

        // the other way: the expired token is renewed and the search sent again
        server.revokeTokens();
        LocateAddressFragment byZip = openByZip();
        searchZip(byZip, "9100501");
        // With the tokens revoked again, the zip side also logs in once more, the third log-in in
        // this test.
        waitFor("the address", () -> row(byZip, R.id.tv_top_right_line).endsWith("PO Box 500, Jerusalem"));
        assertEquals(logins + 3, server.calls("/auth/gettoken"));
        // Three searchaddress calls: two rejected tries, then one after the new log-in.
        assertEquals(3, server.calls("/zip/searchaddress"));
    }

    // ---- the screens as the user reaches them ----

    private void openZipSearch() {
        main = startMain();
        BoxMenuFragment box = main.getBoxMenuFragment();
        // The menu may already be open from an earlier start, and tapping the toggle then would
        // close it.
        if (box.getMenuState() != BoxMenuFragment.MenuState.OPENED) {
            main.findViewById(R.id.fragment_box_menu_box).performClick();
        }
        BoxMenuItemView[] item = new BoxMenuItemView[1];
        // boxItem returns null until the opened menu has built its items, and the click listener
        // may be set after that.
        waitFor("the open box menu", () -> (item[0] = boxItem(main, NavigationMenuItem.LOCATE_ZIP)) != null
                && item[0].hasOnClickListeners());
        item[0].performClick();
        waitFor("the zip search", () -> (byAddress = find(LocateZipByAddressFragment.class)) != null
                && byAddress.isResumed());
    }

    private LocateAddressFragment openByZip() {
        // Lets the zip-to-address tests start from here without calling openZipSearch first.
        if (main == null) {
            openZipSearch();
        }
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        return find(LocateAddressFragment.class);
    }

    /** Taps the city or street field, types into the search bar and picks the named result. */
    private void choose(int field, String typed, String name) {
        form(field).performClick();
        waitFor("the autocomplete", () -> autocomplete() != null && autocomplete().getView() != null);
        EditText searchBar = main.findViewById(R.id.et_search_bar);
        // One letter alone must not start a search, so the result list still has no adapter after
        // idle.
        searchBar.setText(typed.substring(0, 1));
        idle();
        ListView list = main.findViewById(R.id.lv_autocompleted_result_list);
        assertNull("no search from the first letter", list.getAdapter());
        searchBar.setText(typed);
        int[] at = {-1};
        // The results come back asynchronously, and the index of the named one is kept for the
        // click.
        waitFor("the result " + name, () -> list.getAdapter() != null && (at[0] = indexOf(list, name)) >= 0);
        // performItemClick is given the adapter's own view for that row, as a real tap would be.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        waitFor("the form again", () -> autocomplete() == null && byAddress.isResumed() && byAddress.getView() != null);
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The results are City objects for the city field and Street objects for the street
            // field.
            if (name.equals(item instanceof City ? ((City) item).getName() : ((Street) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    private AutocompleteFragment autocomplete() {
        return find(AutocompleteFragment.class);
    }

    private static void searchZip(LocateAddressFragment byZip, String zip) {
        ((EditText) byZip.getView().findViewById(R.id.et_enter_zipcode)).setText(zip);
        byZip.getView().findViewById(R.id.button_find_address).performClick();
    }

    private TextView form(int id) {
        return byAddress.getView().findViewById(id);
    }

    private String topRow(int id) {
        return row(byAddress, id);
    }

    private static String row(Fragment screen, int id) {
        RecyclerView list = history(screen.getView());
        // Position 0 is taken from the layout manager, so it is the adapter's first item whatever
        // order the child views are in; an empty string is returned before layout.
        View first = list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(0);
        return first == null ? "" : ((TextView) first.findViewById(id)).getText().toString();
    }

    private static RecyclerView history(View screen) {
        return screen.findViewById(R.id.rv_search_history);
    }

    private static String stored(ArrayList<ZipAddressData> history) {
        // Returns the zip of the newest entry, or an empty string for a null or empty history, so
        // polling does not throw.
        return history == null || history.isEmpty() ? "" : history.get(0).getZipCode();
    }

    /**
     * Ends a swipe of the row to the right as the swipe manager does: the adapter's result action, then
     * the end of its slide (driven directly, so no layout pass can fall inside the slide).
     */
    private static void swipeRight(RecyclerView list, View row) {
        // Waits for the list to settle, because a swipe on a row that is still moving can hit the
        // wrong holder or position.
        waitFor("the list to settle", () -> !list.isAnimating() && !list.isLayoutRequested());
        ObjectListAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), ObjectListAdapter.class);
        SwipeResultAction action = adapter.onSwipeItem((ObjectListAdapter.ObjectViewHolder) list.getChildViewHolder(row),
                list.getChildAdapterPosition(row), SwipeableItemConstants.RESULT_SWIPED_RIGHT);
        action.performAction();
        // The idle between the action and the slide's end lets the work it posted run, such as the
        // undo snackbar.
        idle();
        action.slideAnimationEnd();
    }

    /** Taps the action of the snackbar that offers to undo the delete. */
    private void undo() {
        View[] action = new View[1];
        waitFor("the undo bar", () -> (action[0] = undoAction(main.getWindow().getDecorView())) != null);
        action[0].performClick();
    }

    private View undoAction(View view) {
        if (view.getId() == R.id.snackbar_action && view.isShown()
                && ((TextView) view).getText().toString().equals(main.getString(R.string.cancel))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = undoAction(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- dialogs ----

    private TwoButtonDialog dialog() {
        return find(TwoButtonDialog.class);
    }

    private String dialogText() {
        TwoButtonDialog d = dialog();
        // Empty while no dialog is attached or its Dialog is not yet created, so the waits above
        // keep polling.
        if (d == null || d.getDialog() == null) {
            return "";
        }
        TextView second = d.getDialog().findViewById(R.id.tv_to_cancel_your_appointment);
        // The first line, followed by the second after a space only when that line is visible.
        return ((TextView) d.getDialog().findViewById(R.id.tv_are_you_wish)).getText()
                + (second.getVisibility() == View.VISIBLE ? " " + second.getText() : "");
    }

    private void closeDialog() {
        dialog().getDialog().findViewById(R.id.btn_cancel_yes).performClick();
        // Waits until the dialog has gone, so the next lookup does not find the closing one.
        waitFor("the dialog to close", () -> dialog() == null);
    }

    private <T> T find(Class<T> type) {
        // Fragments being removed are skipped, so a dismissed dialog or a popped autocomplete is
        // not found.
        return find(main.getFragmentManager(), type, f -> !f.isRemoving());
    }
}
