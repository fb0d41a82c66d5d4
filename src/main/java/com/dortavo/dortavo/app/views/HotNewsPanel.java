/*
 * Builds a news panel with two states. The closed strip shows every item joined into one selected
 * line, and the opened layout holds a list that slides down from above. onFinishInflate finds the
 * children and registers a pre-draw listener. That listener caps the list height, records the
 * opened height and places the views for the initial state, then removes itself. Taps on the
 * closed strip open the panel and taps on the close icon close it. Both animate position and alpha
 * and notify the listener at once. setNewsItems feeds the strip text and the adapter, which shares
 * the newsItems list.
 */
package com.dortavo.dortavo.app.views;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;

import java.util.ArrayList;

public class HotNewsPanel extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    private TextView hotNewsText;
    private LinearLayout closedLayout;
    private LinearLayout newsOpenedLayout;
    private ListView listView;

    /**
     * Height of the opened layout, recorded in onPreDraw once the list fits. close() slides the
     * layout to minus this value, so it stays 0 until that pass has run.
     */
    private int openedHeight;
    private OnPanelStateChangeListener listener;
    private AccelerateInterpolator accelerateInterpolator;
    private DecelerateInterpolator decelerateInterpolator;
    private ObjectAnimator animator;
    /**
     * Read by onPreDraw to place the views. It starts as OPENED unless setInitialPanelState
     * changes it first.
     */
    private PanelState panelState = PanelState.OPENED;
    private HotNewsAdapter adapter;
    /**
     * Shared with the adapter, which refills this same list on each setNewsItems call.
     */
    private ArrayList<String> newsItems = new ArrayList<>();
    /**
     * Set on detach so a pending pre-draw callback unregisters itself instead of using the cleared
     * fields.
     */
    private boolean detached = false;

    public HotNewsPanel(Context context) {
        super(context);
    }

    public HotNewsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotNewsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotNewsPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews(View root) {
        hotNewsText = root.findViewById(R.id.tv_hot_news);
        // A TextView's marquee scrolling runs only while the view is selected.
        hotNewsText.setSelected(true);

        closedLayout = root.findViewById(R.id.ll_news_panel_closed);
        closedLayout.setOnClickListener(this);

        newsOpenedLayout = root.findViewById(R.id.ll_news_opened);
        ImageView closeNews = root.findViewById(R.id.iv_close_news_x);
        closeNews.setOnClickListener(this);

        listView = root.findViewById(R.id.lv_news_panel_list);
        adapter = new HotNewsAdapter(newsItems);
        listView.setAdapter(adapter);
        // Starts with the no-messages text. This also removes the click listener set above, so the
        // panel cannot be opened until real items arrive.
        setNewsItems(null);

        // Animates the opened layout's "y" property. open() and close() replace the start and end
        // values on each run.
        animator = ObjectAnimator.ofFloat(newsOpenedLayout, "y", 0f);
        animator.setDuration(500);
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    public void close() {
        panelState = PanelState.CLOSED;

        animator.setInterpolator(new AccelerateInterpolator());
        // Slides from the current y to fully above the top. The alpha swaps below wait 375 ms and
        // last 125 ms, so they finish with the 500 ms slide.
        animator.setFloatValues(newsOpenedLayout.getY(), -openedHeight);
        animator.start();

        newsOpenedLayout.animate()
                .alpha(0.f)
                .setInterpolator(accelerateInterpolator)
                .setDuration(125)
                .setStartDelay(375)
                .start();

        hotNewsText.animate()
                .alpha(1f)
                .setInterpolator(accelerateInterpolator)
                .setDuration(125)
                .setStartDelay(375)
                .start();

        // The listener is notified as soon as the animation starts, not when it ends.
        if (listener != null) listener.onPanelClosed();
    }

    private void open() {
        panelState = PanelState.OPENED;
        animator.setInterpolator(new DecelerateInterpolator());
        // Slides back to y 0. Both fades start at once with no delay.
        animator.setFloatValues(newsOpenedLayout.getY(), 0f);
        animator.start();

        newsOpenedLayout.animate()
                .alpha(1f)
                .setInterpolator(decelerateInterpolator)
                .setDuration(125)
                .setStartDelay(0)
                .start();

        hotNewsText.animate()
                .alpha(0f)
                .setInterpolator(accelerateInterpolator)
                .setDuration(125)
                .setStartDelay(0)
                .start();
        if (listener != null) listener.onPanelOpened();
    }

    public PanelState getPanelState() {
        return panelState;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_news_panel_closed:
                open();
                break;
            case R.id.iv_close_news_x:
                close();
                break;
            default:
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the child views, the adapter and the listener. Clearing newsItems also empties
        // the list the adapter reads.
        super.onDetachedFromWindow();
        detached = true;
        newsOpenedLayout = null;
        newsItems.clear();
        adapter = null;
        hotNewsText = null;
        closedLayout = null;
        accelerateInterpolator = null;
        decelerateInterpolator = null;
        listener = null;
        listView = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The listener is registered before the views are found. onPreDraw cannot run until the
        // next frame, and by then initViews has set the fields.
        getViewTreeObserver().addOnPreDrawListener(this);
        initViews(this);
    }

    @Override
    public boolean onPreDraw() {
        if (detached) {
            ViewTreeObserver obs = getViewTreeObserver();
            if (obs != null) obs.removeOnPreDrawListener(this);
            // Returning true lets the current frame draw normally.
            return true;
        }
        // The list has not been laid out yet, so only the alphas are set for the state. The
        // listener stays registered to check again on the next frame.
        if (listView.getHeight() <= 0) {
            if (panelState == PanelState.OPENED) {
                hotNewsText.setAlpha(0);
                newsOpenedLayout.setAlpha(1.f);
            } else {
                newsOpenedLayout.setAlpha(0.0f);
                closedLayout.setAlpha(1.0f);
            }
            return true;
        }
        final int newsPanelHeight = getResources().getDimensionPixelSize(R.dimen.news_panel_height);
        // Caps a list taller than the dimension and cancels this frame, so layout runs again. For
        // example, a 500 px list with a 300 px limit becomes 300 px, and the next pass moves on.
        if (listView.getHeight() > newsPanelHeight) {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = newsPanelHeight;
            listView.setLayoutParams(lp);
            return false;
        }
        // Once the list fits, this setup runs only once. A CLOSED panel is moved up by its full
        // height, and false skips this frame so the next one draws the final positions.
        getViewTreeObserver().removeOnPreDrawListener(this);
        openedHeight = newsOpenedLayout.getHeight();
        if (panelState == PanelState.OPENED) {
            hotNewsText.setAlpha(0);
        } else {
            closedLayout.setAlpha(1.0f);
            newsOpenedLayout.setY(-openedHeight);
        }
        return false;
    }

    public void setNewsItems(ArrayList<String> items) {
        CharSequence hotString = "";
        // A null or empty list, or a first item that is a single space, counts as having no
        // messages.
        if (items != null && items.size() > 0 && !items.get(0).equals(" ")) {
            for (int i = 0; i < items.size(); i++) {
                // Each item is parsed as HTML and prefixed with a space, so ["A", "B"] becomes " A
                // B".
                hotString = TextUtils.concat(hotString, " ", Html.fromHtml(items.get(i)));
            }
            hotNewsText.setText(hotString);
            adapter.setItems(items);
            // The click listener is attached again here, because the no-messages branch removes
            // it.
            closedLayout.setOnClickListener(this);
        } else {
            String noMessText = App.getContext().getString(R.string.hot_news_paneel_no_messages);
            hotNewsText.setText(noMessText);
            closedLayout.setOnClickListener(null);
        }
    }

    /**
     * Only stores the state, with no animation. It affects placement only if called before
     * onPreDraw's one-time setup.
     */
    public void setInitialPanelState(PanelState state) {
        this.panelState = state;
    }

    public void setNewsPanelListener(OnPanelStateChangeListener listener) {
        this.listener = listener;
    }

    public enum PanelState {
        OPENED, CLOSED;
    }

    public interface OnPanelStateChangeListener {
        void onPanelOpened();

        void onPanelClosed();
    }
}
