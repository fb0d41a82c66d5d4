/*
 * A RecyclerView adapter over its own copy of ListObject items that draws each row and lets rows
 * be swiped right to delete them. Binding branches on isDelivery. A delivery shows its first
 * description, its date and an optional city or unit. Any other item is cast to ZipAddressData and
 * shown as an address. A right swipe returns a SwipeAction, which removes the item, records its
 * position and tells the listener. Clicks go through one shared ItemClickListener, which reads the
 * position from the row tag. Stable ids are enabled and come from getObjectUid, so each item's uid
 * should differ.
 */
package com.dortavo.dortavo.app.history.list;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectListAdapter extends RecyclerView.Adapter<ObjectListAdapter.ObjectViewHolder> implements SwipeableItemAdapter<ObjectListAdapter.ObjectViewHolder> {

    /**
     * SwipeAction sets this when it removes a row, and onSwipeComplete passes it on. It is 0 until
     * the first removal.
     */
    private int removedPosition;

    public interface Listener {
        void onItemDeleted(int position);
        void onItemClicked(int position);
        void onItemSwiped(int position);
    }

    /**
     * This is package-private so that ItemClickListener and SwipeAction can read it. It may be
     * null.
     */
    Listener listener;
    /**
     * The constructor and setItems copy the given list into this one, so later changes to the
     * caller's list are not seen here.
     */
    private ArrayList<ListObject> items = new ArrayList<>();
    private HashMap<String, String> headers;

    private boolean highlightFirst = false;
    private View.OnClickListener itemClickListener;

    /**
     * One ItemClickListener serves every row, because the position comes from the view tag and is
     * not captured per holder. Stable ids are turned on here, before any observer can be
     * registered.
     */
    public ObjectListAdapter(ArrayList<? extends ListObject> items) {
        this.items.addAll(items);
        itemClickListener = new ItemClickListener(this);

        setHasStableIds(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Replaces the contents in place and rebinds every row. A null list throws at addAll.
     */
    public void setItems(ArrayList<? extends ListObject> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        notifyDataSetChanged();
    }


    //set true if the 1st element needs to be highlighted
    public void setHighlightFirst(boolean highlight) {
        // This takes effect on the next bind, since no refresh is requested here.
        this.highlightFirst = highlight;
    }

    /**
     * Looks up every row view once. getSwipeableContainerView tells the swipe library to slide the
     * container, which is also the view that carries the click listener and the position tag.
     */
    public static class ObjectViewHolder extends AbstractSwipeableItemViewHolder {

        private final LinearLayout container;
        private final ImageView icon;
        private final TextView topRightLine;
        private final TextView topLeftLine;
        private final TextView date;
        private final TextView description;
        private final ImageView editIcon;
        private final TextView topSeparator;

        private final LinearLayout cityFrame;
        private final TextView cityText;
        private final ImageView cityIcon;
        private final LinearLayout unitFrame;
        private final TextView unitText;
        private final ImageView unitIcon;

        public ObjectViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_container);
            icon = itemView.findViewById(R.id.iv_icon);
            topRightLine = itemView.findViewById(R.id.tv_top_right_line);
            topLeftLine = itemView.findViewById(R.id.tv_top_left_line);
            topSeparator = itemView.findViewById(R.id.tv_top_separator);
            date = itemView.findViewById(R.id.tv_date);
            description = itemView.findViewById(R.id.tv_action_describe);
            editIcon = itemView.findViewById(R.id.edit_icon);

            cityFrame = itemView.findViewById(R.id.frame_city);
            cityText = itemView.findViewById(R.id.tv_city);
            cityIcon = itemView.findViewById(R.id.iv_city);
            unitFrame = itemView.findViewById(R.id.frame_unit);
            unitText = itemView.findViewById(R.id.tv_unit);
            unitIcon = itemView.findViewById(R.id.iv_unit);
        }

        @Override
        public View getSwipeableContainerView() {
            return container;
        }
    }

    /**
     * Reports the position of the last removal. If no swipe has happened yet, that is 0. The
     * listener must be non-null here, since it is not checked.
     */
    public void onSwipeComplete() {
        notifyDataSetChanged();
        listener.onItemSwiped(removedPosition);
    }

    @Override
    public void onBindViewHolder(final ObjectViewHolder holder, int position) {

        final ListObject item = items.get(position);

        // ItemClickListener reports this position. Each removal calls notifyDataSetChanged, so
        // every row is rebound and its tag follows the new order.
        holder.container.setTag(position);
        holder.topRightLine.setTextIsSelectable(item.isTextSelectable());
        holder.topLeftLine.setTextIsSelectable(item.isTextSelectable());


        String title = item.getObjectTopRightLineString();

        holder.topRightLine.setText(title);

        // For a delivery, the right line is held to one line and ends in an ellipsis when cut.
        if (item.isDelivery()) {
            holder.topRightLine.setMaxLines(1);
            holder.topRightLine.setEllipsize(TextUtils.TruncateAt.END);

            bindDeliveryDescription(holder, (Delivery) item);
        }
        else {
            // Every item that is not a delivery must be a ZipAddressData, or this cast throws a
            // ClassCastException.
            ZipAddressData data = (ZipAddressData) item;
            String city = data.getCity();
            String streetName = data.getStreetName();
            // For example, city "City", street "Main" and number "5" give "City, Main 5". With a
            // null number the result is "City, Main".
            String streetNumber = data.getHouseNumber() != null ? " " + data.getHouseNumber() : "";

            holder.description.setText(city + ", " + streetName + streetNumber);
            // An address has no date, city or unit, so what a recycled holder showed is cleared.
            holder.date.setText(null);
            holder.cityFrame.setVisibility(View.GONE);
            holder.unitFrame.setVisibility(View.GONE);
        }

        String location = item.getObjectTopLeftLineString();
        // An empty or null left text hides both the left line and the separator, so the right text
        // stands alone.
        if (TextUtils.isEmpty(location)){
            holder.topLeftLine.setVisibility(View.GONE);
            holder.topSeparator.setVisibility(View.GONE);
        }
        else {
            holder.topSeparator.setVisibility(View.VISIBLE);
            holder.topLeftLine.setText(location);
            holder.topLeftLine.setVisibility(View.VISIBLE);
        }

        // Only row 0 is highlighted, and only while highlightFirst is set. It gets red texts, the
        // first-element icon and the red edit icon.
        if (highlightFirst && (position == 0)) {
            holder.topRightLine.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
            // This check comes after the visibility step above, so a row with left text always
            // gets the matching colour.
            if (holder.topLeftLine.getVisibility() == View.VISIBLE)
                holder.topLeftLine.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
            // An icon id of 0 leaves the holder's previous image in place.
            if (item.getObjectIconResId(true) != 0)
                holder.icon.setImageResource(item.getObjectIconResId(true));
            holder.editIcon.setImageResource(R.drawable.edit_icon);
            holder.topSeparator.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));

        } else {
            holder.topSeparator.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray));
            holder.topRightLine.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray));
            if (holder.topLeftLine.getVisibility() == View.VISIBLE)
                holder.topLeftLine.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_dark_gray));
            if (item.getObjectIconResId(false) != 0)
                holder.icon.setImageResource(item.getObjectIconResId(false));
            holder.editIcon.setImageResource(R.drawable.edit_grey_icon);
        }

        // Each bind sets the container to white and its slide amount to 0, so a holder reused
        // after a swipe starts unshifted.
        holder.container.setBackgroundResource(R.color.white);
        holder.setSwipeItemHorizontalSlideAmount(0.0F);
    }

    private void bindDeliveryDescription(ObjectViewHolder holder, Delivery item) {
        // Holders are recycled, so what a row may not set is cleared first.
        holder.date.setText(null);
        holder.description.setText(null);
        holder.cityFrame.setVisibility(View.GONE);
        holder.unitFrame.setVisibility(View.GONE);
        // With no descriptions, noData is shown only when it is non-empty.
        if (item.getDeliveryDescriptions() == null || item.getDeliveryDescriptions().size() == 0) {
            if (item.noData != null && !item.noData.equals("")) {
                holder.description.setText(item.noData);
            }
        }
        else {
            // Only the first description is shown. A dataType other than these three leaves the
            // date and description empty.
            switch (item.getDataType()){
                case Delivery.EMS:
                    // Only index 0 is read, so a delivery with three descriptions shows just the
                    // first.
                    Delivery.MessengersDescription entry = item.getDeliveryDescriptions().get(0);
                    holder.date.setText(entry.time);
                    holder.description.setText(entry.description);
                    break;

                case Delivery.RASHUM:
                    entry = item.getDeliveryDescriptions().get(0);
                    holder.date.setText(entry.time);
                    holder.description.setText(entry.description);
                    if (entry.city != null && !entry.city.equals("")) {
                        holder.cityFrame.setVisibility(View.VISIBLE);
                        holder.cityText.setText(entry.city);
                    }
                    if (entry.unit != null && !entry.unit.equals("")) {
                        holder.unitFrame.setVisibility(View.VISIBLE);
                        holder.unitText.setText(entry.unit);
                    }
                    break;

                case Delivery.SHLIHIM:
                    // the city is shown in the unit frame for this type
                    entry = item.getDeliveryDescriptions().get(0);
                    holder.date.setText(entry.time);
                    holder.description.setText(entry.description);
                    if (entry.city!= null && !entry.city.equals("")) {
                        holder.unitFrame.setVisibility(View.VISIBLE);
                        holder.unitText.setText(entry.city);
                    }
                    break;

            }
        }
    }

    /**
     * The stable id is the item's uid, so the RecyclerView can follow rows across the full
     * rebinds.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getObjectUid();
    }

    @Override
    public ObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once for each created holder. Binding only updates the
        // tag.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_general_list_object, parent, false);
        v.findViewById(R.id.rl_container).setOnClickListener(itemClickListener);
        return new ObjectViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row can be swiped right only, whatever its position.
     */
    @Override
    public int onGetSwipeReactionType(ObjectViewHolder holder, int position, int containerWidth, int containerHeight) {
        return SwipeableItemConstants.REACTION_CAN_SWIPE_RIGHT;
    }

    @Override
    public void onSwipeItemStarted(ObjectViewHolder holder, int position) {
        notifyDataSetChanged();
    }

    /**
     * Only the right-swipe background is set. It goes on the item view behind the sliding
     * container.
     */
    @Override
    public void onSetSwipeBackground(ObjectViewHolder holder, int position, int type) {
        if (type == SwipeableItemConstants.DRAWABLE_SWIPE_RIGHT_BACKGROUND) {
            holder.itemView.setBackgroundResource(R.drawable.background_swipe_item_trash_white);
        }

    }

    /**
     * Only a right swipe yields an action. Any other result returns null, so no removal runs.
     */
    @Override
    public SwipeResultAction onSwipeItem(ObjectViewHolder holder, int position, int result) {
        switch(result) {
            case SwipeableItemConstants.RESULT_SWIPED_RIGHT:

                return new SwipeAction(this, position);
        }
        return null;
    }

    /**
     * onPerformAction() removes the row, and onSlideAnimationEnd() reports the deletion.
     * onCleanUp() drops the adapter reference, so neither of the others can run after it.
     */
    private static class SwipeAction extends SwipeResultActionRemoveItem {

        /**
         * This is not final because onCleanUp sets it to null.
         */
        private ObjectListAdapter adapter;
        private final int position;

        SwipeAction(ObjectListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();

            adapter = null;
        }

        /**
         * Removes the item at the position captured when the swipe happened. For example, swiping
         * row 2 of 5 stores 2 in removedPosition and leaves 4 items. The full rebind then shifts
         * the tags of the rows that followed down by one.
         */
        @Override
        protected void onPerformAction() {
            super.onPerformAction();
            adapter.removedPosition = position;
            adapter.items.remove(position);
            adapter.notifyDataSetChanged();
        }

        /**
         * Reports the same captured position, after that item has already left the list.
         */
        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();

            if (adapter.listener != null) {
                adapter.listener.onItemDeleted(position);
            }
        }
    }
}
