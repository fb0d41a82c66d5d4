/*
 * Turns the post offices held by a PagingHelper into list rows, with a dummy item acting as the
 * loading row at the bottom. getView reports each bound position to the helper's onScrolled,
 * styles the row for the stored favorite and gives the last row a bottom margin. Clicking a row's
 * favorite label toggles the favorite in AppDataCache and moves a newly chosen favorite to the
 * front of the list getItems returns. It then refreshes the rows and asks the listener to scroll
 * to the top.
 */
package com.dortavo.dortavo.app.aroundme.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.AppDataCache;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.PagingHelper;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;

import java.util.List;

public class PostOfficeAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * getCount, getItem and onClick all work on the list this helper returns, and onClick reorders
     * that list in place.
     */
    private PagingHelper<PostOffice> dataSource;
    private ScrollToTopListener listener;
    /**
     * Pixel sizes read once, when the class loads, through the App context.
     */
    public static final int HORIZONTAL_MARGIN = App.getContext().getResources().getDimensionPixelSize(R.dimen.posts_list_item_horizontal_margin);
    public static final int CARD_TOP_MARGIN = App.getContext().getResources().getDimensionPixelSize(R.dimen.vertical_cardview_margin_top);

    public interface ScrollToTopListener {
        void scrollToTop();
    }

    public void setListener(ScrollToTopListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a raw PagingHelper; items are cast to PostOffice when read.
     */
    public PostOfficeAdapter(PagingHelper dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Comes from the helper rather than getCount, and getView's last-row check uses this count.
     */
    public int getTotalCount() {
        return dataSource.itemCount();
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when onClick moves a favorite to the front.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PostOfficeViewHolder holder;

        // Inflates and looks up views only for new rows; recycled rows reuse the holder kept in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_around_me, parent,
                false);
            holder = new PostOfficeViewHolder();
            holder.poName = convertView.findViewById(R.id.tv_po_name);
            holder.poSchedule = convertView.findViewById(R.id.tv_po_schedule);
            holder.poAddress = convertView.findViewById(R.id.tv_po_address);
            holder.poCity = convertView.findViewById(R.id.tv_po_city);
            holder.poDistance = convertView.findViewById(R.id.tv_po_distance);
            holder.upfrontText = convertView.findViewById(R.id.set_appointment_upfront_text_view);
            holder.favoriteView = convertView.findViewById(R.id.tv_po_favorite);
            holder.itemWrapper = convertView.findViewById(R.id.post_office_list_item_wrapper);
            holder.loadingIndicator = convertView.findViewById(R.id.post_office_list_item_loading_indicator);
            holder.layoutWrapper = convertView.findViewById(R.id.post_office_list_item_layout_wrapper);
            convertView.setTag(holder);
        } else {
            holder = (PostOfficeViewHolder) convertView.getTag();
        }

        PostOffice po = getItems().get(position);

        // Every bind, including a dummy row's, reports its position to the helper.
        dataSource.onScrolled(position);

        holder.poName.setText(po.getName());
        holder.poSchedule.setTag(position);
        holder.poAddress.setText(po.getAddress());
        holder.poCity.setText(po.getCity());
        holder.poDistance.setText(po.getDistance());

        AbsListView.LayoutParams listItemLayoutParams = (AbsListView.LayoutParams) holder.layoutWrapper.getLayoutParams();

        // Dummy items serve as the loading slot
        if (po.isDummy()) {
            // A dummy row hides the office card and shows the spinner while the helper is loading;
            // otherwise it collapses to wrap-content height.
            holder.itemWrapper.setVisibility(View.GONE);
            if (dataSource.isLoading()) {
                holder.loadingIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.loadingIndicator.setVisibility(View.GONE);
                listItemLayoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
                holder.layoutWrapper.setLayoutParams(listItemLayoutParams);
            }
        } else {
            holder.loadingIndicator.setVisibility(View.GONE);
            holder.itemWrapper.setVisibility(View.VISIBLE);
        }

        // Keeping a margin at the bottom of container inside the card for the last item
        FrameLayout.LayoutParams cardViewLayoutParams = (FrameLayout.LayoutParams)holder.itemWrapper.getLayoutParams();
        // Example: with getTotalCount() of 10, position 9 takes the fixed
        // around_me_list_item_height and a HORIZONTAL_MARGIN bottom margin.
        if (position == getTotalCount() - 1) { // Item is the last in the list
            holder.itemWrapper.setLayoutParams(cardViewLayoutParams);
            listItemLayoutParams.height = App.getContext().getResources().getDimensionPixelSize(R.dimen.around_me_list_item_height);
            cardViewLayoutParams.bottomMargin = HORIZONTAL_MARGIN;
            holder.itemWrapper.setLayoutParams(cardViewLayoutParams);
        } else {
            // Reset because a recycled row may have been the last one before.
            cardViewLayoutParams.bottomMargin = 0;
            holder.layoutWrapper.setLayoutParams(listItemLayoutParams);
        }


        // Setting options for the favorites-list
        int favoriteId = AppDataCache.getInstance().getFavoritePostUnitId();

        // Zero means no favorite is stored, so every row is white with the add label; once one is
        // set, only that office is white with the remove label and all others turn grey.
        if (favoriteId != 0) { // If the user chose a favorite PO
            if (favoriteId == po.getId()) { // This item is the favorite
                convertView.setBackgroundResource(R.color.white);
                holder.favoriteView.setText(R.string.post_office_remove_fav);
            } else { // This item is not favorite
                convertView.setBackgroundResource(R.color.grey_fill);
                holder.favoriteView.setText(R.string.post_office_add_fav);
            }
        } else {
            convertView.setBackgroundResource(R.color.white);
            holder.favoriteView.setText(R.string.post_office_add_fav);
        }

        // onClick finds the office through this position tag, refreshed on every bind because rows
        // are recycled.
        holder.favoriteView.setTag(position);
        holder.favoriteView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view to carry an Integer position tag, which getView sets on
        // tv_po_favorite.
        PostOffice postOffice = (PostOffice) getItem((int) v.getTag());


        switch (v.getId()) {
            case R.id.tv_po_favorite:

                // Clicking the current favorite clears it and keeps the order; choosing another
                // stores it and moves it to index 0.
                if (AppDataCache.getInstance().getFavoritePostUnitId() == postOffice.getId()) { // If favorite is removed
                    AppDataCache.getInstance().clearFavoritePostUnitId();
                } else {
                    AppDataCache.getInstance().setFavoritePostUnitId(postOffice.getId()); // If favorite is selected
                    getItems().remove(postOffice);
                    getItems().add(0, postOffice);
                }
                // Rebinds all rows so backgrounds and labels follow the new favorite.
                notifyDataSetChanged();
                // setListener must have run before any click; bindAdapter in the list fragment
                // does this.
                listener.scrollToTop();
                break;
        }
    }

    public List<PostOffice> getItems() {
        return dataSource.getItems();
    }

    private static class PostOfficeViewHolder {
        TextView poName;
        TextView poSchedule;
        TextView poAddress;
        TextView poCity;
        TextView poDistance;
        TextView upfrontText;
        TextView favoriteView;

        RelativeLayout itemWrapper;
        FrameLayout loadingIndicator;
        FrameLayout layoutWrapper;
    }
}
