/*
 * Exercises the track-deliveries screen of MainActivity end to end, from the box menu, against the
 * test server and the app's AppDataCache. Each test first calls openWithNoItems, which sets the
 * main and screen fields, empties the stored list and opens the screen; the helpers then type
 * codes, tap, swipe and pull on the real views. Every step that leads to a network answer is
 * followed by waitFor on a visible result, such as a row text, a fragment or a stored list. The
 * list shows the newest item at row 0, so a code tracked later sits above one tracked earlier.
 */
package com.dortavo.dortavo;

import android.app.DialogFragment;
import android.app.Fragment;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.CacheManager;
import app.store.AppDataCache;
import app.store.types.StoreKey;

import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialogContent;
import com.dortavo.dortavo.app.fragments.menu.box.BoxMenuItemView;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;
import com.dortavo.dortavo.app.screens.trackdeliveries.item.DeliveryItemInfoFragment;
import com.dortavo.dortavo.app.trackdeliveries.ui.TrackDeliveriesFragment;
import com.dortavo.dortavo.app.trackinfo.TrackDeliveryInfoDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Track deliveries, from the box menu of the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TrackDeliveriesTest extends AppRun {

    /**
     * The two item codes that the server answers with histories; the tests compare rows against
     * their latest status texts.
     */
    private static final String LOCAL = "RR123456785IL";
    private static final String EMS = "EE123456785IL";

    /**
     * Set by openWithNoItems and again by restart; list(), row() and the fragment lookups all read
     * through these two fields.
     */
    private MainActivity main;
    private TrackDeliveriesFragment screen;

    @Test
    public void aFoundItemJoinsTheTopWithItsLatestStatusAndIsStored() {
        openWithNoItems();
        track(LOCAL);
        track(EMS);
        // EMS was tracked second, so it is at row 0 and LOCAL has moved to row 1.
        assertEquals(EMS + " | The EMS item left Israel", row(0));
        assertEquals(LOCAL + " | The item was delivered to the addressee", row(1));
        // No two-button dialog is open, so neither search produced an error.
        assertNull(dialogLine());
        waitFor("the list stored", () -> {
            // The stored copy is polled because it is written after the row appears; it must hold
            // both items, newest first.
            Object stored = CacheManager.getInstance().load(StoreKey.DELIVERIES, "").getData();
            return stored != null && ((List<?>) stored).size() == 2 && EMS.equals(((Delivery) ((List<?>) stored).get(0)).getPackageNumber());
        });
    }

    @Test
    public void aTrackedNumberSearchedAgainOfflineStaysOnTheList() {
        openWithNoItems();
        track(LOCAL);
        track(EMS);
        // network returns the info it replaces, so the same connection can be put back after the
        // offline search.
        NetworkInfo network = network(null);
        // The code is already on the list, and the offline attempt must not drop it or add a
        // second copy; idle lets that attempt run its course.
        typeAndFind(LOCAL);
        idle();
        network(network);
        server.addEvent(EMS, "London hub", "London", "Arrived abroad");
        pullToRefresh();
        waitFor("the statuses on refresh", () -> row(0).endsWith("Arrived abroad"));
        assertEquals(LOCAL + " | The item was delivered to the addressee", row(1));
        // Still two items stored, so the offline search left neither a duplicate nor a gap.
        assertEquals(2, AppDataCache.getInstance().getDeliveries().get().size());
    }

    @Test
    public void openingAndPullingToRefreshUpdateEveryRow() {
        openWithNoItems();
        track(LOCAL);
        track(EMS);
        server.addEvent(LOCAL, "Haifa Hadar", "Haifa", "Returned to the sender");
        server.addEvent(EMS, "London hub", "London", "Arrived abroad");
        // A new MainActivity reopens this screen, and opening it fetches a fresh status for every
        // tracked row.
        restart();
        waitFor("the statuses on opening", () -> row(1).endsWith("Returned to the sender"));
        assertEquals(EMS + " | Arrived abroad", row(0));

        server.addEvent(EMS, "London hub", "London", "Delivered abroad");
        pullToRefresh();
        waitFor("the statuses on refresh", () -> row(0).endsWith("Delivered abroad"));
        // getDeliveryDescriptions().get(0) is the newest event, so the stored item now carries the
        // status fetched on refresh.
        assertEquals("Delivered abroad", ((Delivery) AppDataCache.getInstance().getDeliveries().get().get(0)).getDeliveryDescriptions().get(0).description);
    }

    @Test
    public void aNewStatusWithNoCityOrUnitHidesTheRowsEarlierOnes() {
        openWithNoItems();
        track(LOCAL);
        assertEquals("Jerusalem", text(list().getChildAt(0), R.id.tv_city));
        // An event with an empty unit and an empty city.
        server.addEvent(LOCAL, "", "", "Returned to the sender");
        pullToRefresh();
        waitFor("the new status", () -> row(0).endsWith("Returned to the sender"));
        // Both frames are hidden, not left showing the values of the row's earlier events.
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.frame_city).getVisibility());
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.frame_unit).getVisibility());
    }

    @Test
    public void aSwipedItemGoesAndComesBackOnceWithUndo() {
        openWithNoItems();
        track(LOCAL);
        track(EMS);
        // The swipe removes EMS at row 0, and the store is updated at once, leaving only LOCAL.
        swipeRight(list().getChildAt(0));
        View[] undo = new View[1];
        waitFor("the undo", () -> (undo[0] = shown(main.getWindow().getDecorView(), R.id.snackbar_action)) != null);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(LOCAL, ((Delivery) AppDataCache.getInstance().getDeliveries().get().get(0)).getPackageNumber());
        undo[0].performClick();
        // a second tap while the bar is still up brings nothing back twice
        undo[0].performClick();
        // The item count is 2, not 3, which shows the second tap restored nothing more, and EMS is
        // back at its old top place.
        waitFor("the row back", () -> list().getAdapter().getItemCount() == 2 && row(0).startsWith(EMS));
        assertEquals(EMS, ((Delivery) AppDataCache.getInstance().getDeliveries().get().get(0)).getPackageNumber());
        assertEquals(2, AppDataCache.getInstance().getDeliveries().get().size());
    }

    @Test
    public void theItemScreenShowsTheHistoryAndRenamesAndRemovesTheItem() {
        openWithNoItems();
        // The info icon opens a dialog with the help text, and its button must dismiss it before
        // the list is used.
        screen.getView().findViewById(R.id.iv_track_deliveries_info).performClick();
        TrackDeliveryInfoDialog info = waitForFragment(TrackDeliveryInfoDialog.class);
        assertTrue(showsText(info.getDialog().getWindow().getDecorView(), main.getString(R.string.track_delivery_info_text)));
        info.getDialog().findViewById(R.id.track_deliveries_info_btn).performClick();
        waitFor("the info closed", () -> findFragment(TrackDeliveryInfoDialog.class) == null);

        track(LOCAL);
        track(EMS);
        // Position 1 is LOCAL, because EMS was tracked last and sits on top.
        DeliveryItemInfoFragment item = openItem(1);
        RecyclerView history = item.getView().findViewById(R.id.rv_delivery_history);
        // Four history events is how many the server returns for LOCAL.
        assertEquals(4, history.getAdapter().getItemCount());
        assertEquals(LOCAL, text(item.getView(), R.id.tv_delivery_item_serial_number_text));
        ((EditText) item.getView().findViewById(R.id.et_delivery_item_edit_layout_name)).setText("Books");
        item.getView().findViewById(R.id.tv_delivery_item_edit_layout_save).performClick();
        // Saving writes the typed name into the stored item at the same index as its row.
        assertEquals("Books", ((Delivery) AppDataCache.getInstance().getDeliveries().get().get(1)).getUserDescription());

        item.getView().findViewById(R.id.iv_delivery_item_remove).performClick();
        // Removing closes the item screen and leaves one row, the EMS item.
        waitFor("back on the list", () -> findFragment(DeliveryItemInfoFragment.class) == null && list().getAdapter().getItemCount() == 1);
        assertEquals(EMS, ((Delivery) AppDataCache.getInstance().getDeliveries().get().get(0)).getPackageNumber());
    }

    @Test
    public void anItemOpenedOfflineTakesNoEditButIsRemoved() {
        openWithNoItems();
        track(LOCAL);
        // Offline, opening the item brings up a two-button dialog, which is answered before the
        // item's icons are tapped.
        network(null);
        list().getChildAt(0).findViewById(R.id.rl_container).performClick();
        DeliveryItemInfoFragment item = waitForFragment(DeliveryItemInfoFragment.class);
        waitForFragment(TwoButtonDialog.class).getDialog().findViewById(R.id.btn_cancel_yes).performClick();
        // The edit tap while offline must not stop the remove that follows, which still works
        // without a connection and empties the store.
        item.getView().findViewById(R.id.iv_delivery_item_edit).performClick();
        item.getView().findViewById(R.id.iv_delivery_item_remove).performClick();
        waitFor("back on the list", () -> findFragment(DeliveryItemInfoFragment.class) == null);
        assertEquals(0, AppDataCache.getInstance().getDeliveries().get().size());
    }

    @Test
    public void aCodeTheServerDoesNotKnowGivesTheTypingErrorDialog() {
        openWithNoItems();
        // The server knows no such code, so the typing-error dialog names it and nothing is added
        // to the list or the store.
        typeAndFind("XX123456785IL");
        waitFor("the typing-error dialog", () -> dialogLine() != null);
        assertTrue(dialogLine(), dialogLine().contains("XX123456785IL"));
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(0, AppDataCache.getInstance().getDeliveries().get().size());
    }

    @Test
    public void anExpiredTokenLogsInAndSendsTheSameRequestAgain() {
        openWithNoItems();
        // The auth header is read before the tokens are revoked; after the tracked item appears it
        // must differ, which proves a new log-in.
        String before = AppDataCache.getInstance().getAuthHeader();
        server.revokeTokens();
        track(LOCAL);
        assertNull(dialogLine());
        assertNotEquals("logged in again", before, AppDataCache.getInstance().getAuthHeader());
        server.revokeTokens();
        track(EMS);

        // The history request of the item screen must also recover from a revoked token, with no
        // error dialog.
        server.revokeTokens();
        DeliveryItemInfoFragment item = openItem(1);
        assertEquals(4, ((RecyclerView) item.getView().findViewById(R.id.rv_delivery_history)).getAdapter().getItemCount());
        assertNull(dialogLine());
    }

    @Test
    public void aFailedLogInLetsTheNextRejectedRequestLogInAgain() {
        openWithNoItems();
        // The real password is kept so it can be restored once the log-in has failed against the
        // changed one.
        String password = server.password;
        int logins = server.calls("/auth/gettoken");
        server.revokeTokens();
        server.password = "changed";
        typeAndFind(LOCAL);
        // The search is over when a further log-in call was made and the loading dialog has gone.
        waitFor("the failed log-in", () -> server.calls("/auth/gettoken") > logins && findFragment(LoadingDialogFragment.class) == null);
        server.password = password;
        // track waits for the row, so this passes only if the rejected request, sent with the
        // restored password, logs in again instead of staying blocked.
        track(LOCAL);
    }

    // ---- the screen, as the app joins it ----

    /** The app from its start, its list of tracked items emptied, then the screen from its box-menu item. */
    private void openWithNoItems() {
        main = startMain();
        // Emptied after start, so each test begins with an empty adapter whatever earlier runs
        // stored.
        AppDataCache.getInstance().saveDeliveries(new ArrayList<>());
        BoxMenuItemView item = boxItem(main, NavigationMenuItem.TRACK_DELIVERIES);
        // The box menu may start closed, and then its toggle must be tapped before the item
        // becomes visible.
        if (!item.isShown()) {
            main.findViewById(R.id.fragment_box_menu_box).performClick();
        }
        // Waits both for the listener and for visibility, because a click on an item that is not
        // ready does nothing.
        waitFor("the menu items", () -> item.hasOnClickListeners() && item.isShown());
        item.performClick();
        screen = waitForFragment(TrackDeliveriesFragment.class);
        // The adapter is set asynchronously; list() helpers fail on a null adapter until then.
        waitFor("the empty list", () -> list().getAdapter() != null);
    }

    /** The app started again: it reopens the section chosen last. */
    private void restart() {
        // Replaces main, so later lookups go to the new activity's fragment manager and not the
        // old one.
        main = startMain();
        screen = waitForFragment(TrackDeliveriesFragment.class);
    }

    private void typeAndFind(String code) {
        ((EditText) screen.getView().findViewById(R.id.et_delivery_number)).setText(code);
        screen.getView().findViewById(R.id.button_find_delivery).performClick();
    }

    private void track(String code) {
        // The count is taken before typing, so the wait matches exactly one new row; it also
        // checks the child count, so row 0 is laid out before its text is read.
        int count = list().getAdapter().getItemCount();
        typeAndFind(code);
        waitFor(code + " on the list", () -> list().getAdapter().getItemCount() == count + 1 && list().getChildCount() == count + 1 && row(0).startsWith(code));
    }

    private DeliveryItemInfoFragment openItem(int position) {
        // position is a child index of the laid-out list, which matches the adapter position while
        // every row is on screen.
        list().getChildAt(position).findViewById(R.id.rl_container).performClick();
        DeliveryItemInfoFragment item = waitForFragment(DeliveryItemInfoFragment.class);
        waitFor("the history", () -> ((RecyclerView) item.getView().findViewById(R.id.rv_delivery_history)).getAdapter() != null);
        return item;
    }

    private RecyclerView list() {
        return screen.getView().findViewById(R.id.rv_search_history);
    }

    /** "number | latest status" of a row of the list. */
    private String row(int position) {
        View row = list().getChildAt(position);
        // An empty string when the child is not laid out yet, so polling with startsWith or
        // endsWith does not throw.
        return row == null ? "" : text(row, R.id.tv_top_right_line) + " | " + text(row, R.id.tv_action_describe);
    }

    private void swipeRight(View row) {
        RecyclerView list = list();
        // The swipe starts at 20% of the width and half the row's height; ten moves of 7% each end
        // at 90% of the width, 10 ms apart, with the up at 110 ms.
        float x = list().getWidth() * 0.2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + i * list().getWidth() * 0.07f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + list().getWidth() * 0.7f, y, 0));
    }

    private void pullToRefresh() {
        View refresh = screen.getView().findViewById(R.id.srl_track_deliveries);
        float x = refresh.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            // A straight downward drag from y 10 in twenty steps of 40 px, ending 800 px lower at
            // y 810, with the up at 210 ms.
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 210, MotionEvent.ACTION_UP, x, 810, 0));
        assertTrue("the pull starts the spinner", ((SwipeRefreshLayout) refresh).isRefreshing());
        // The spinner's settle animation is not drawn here: hand on what the layout then calls.
        try {
            // mListener is SwipeRefreshLayout's private field that holds the screen's refresh
            // listener; if it is absent the test fails with an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first line of the two-line dialog shown, or null. */
    private String dialogLine() {
        TwoButtonDialog dialog = findFragment(TwoButtonDialog.class);
        // The dialog's text is read from the TwoButtonDialogContent that was put into its
        // arguments under args_key_dialog_content.
        return dialog == null ? null : ((TwoButtonDialogContent) dialog.getArguments().getSerializable("args_key_dialog_content")).getFirstLine();
    }

    private <T extends Fragment> T waitForFragment(Class<T> type) {
        // The array carries the match out of the lambda; a dialog counts once its Dialog exists,
        // and any other fragment once its view exists.
        @SuppressWarnings("unchecked")
        T[] found = (T[]) new Fragment[1];
        waitFor(type.getSimpleName(), () -> (found[0] = findFragment(type)) != null
                && (found[0] instanceof DialogFragment ? ((DialogFragment) found[0]).getDialog() != null : found[0].getView() != null));
        return found[0];
    }

    private <T> T findFragment(Class<T> type) {
        // The lookup goes through main's framework fragment manager, so it follows whatever
        // activity main holds at the time.
        return find(main.getFragmentManager(), type);
    }

    /**
     * Depth-first search for the first visible view with this id; hidden copies, such as a
     * dismissed snackbar, are skipped.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean showsText(View view, String text) {
        boolean found = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString());
        // !found in the loop condition stops the walk at the first visible TextView whose text
        // equals the given one.
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = showsText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
