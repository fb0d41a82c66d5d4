/*
 * Adapts a list of HTML strings to list rows. Each row shows its string with clickable links and
 * fades in whenever it is bound. A ViewHolder stored in each row's tag lets recycled rows skip the
 * child-view lookups. The adapter keeps the list it was given and refills that same list in
 * setItems.
 */
package com.dortavo.dortavo.app.views;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavo.dortavo.R;

import java.util.ArrayList;

public class HotNewsAdapter extends BaseAdapter {

    private ArrayList<String> items;

    public HotNewsAdapter(ArrayList<String> items) {
        this.items = items;
    }

    /**
     * Attaches a one-second fade from transparent to opaque with a decelerating curve. It always
     * returns true, and getView ignores the result.
     */
    private boolean fadeIn(LinearLayout layoutToAnim) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        layoutToAnim.setAnimation(animation);
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rootView;

        if (convertView == null) {
            holder = new ViewHolder();
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_panel_item, parent, false);
            holder.contentView = rootView.findViewById(R.id.tv_news_panel_content);
            holder.layout = rootView.findViewById(R.id.ll_news_panel_layout);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }

        // The item is parsed as HTML, and LinkMovementMethod makes any links in it respond to
        // taps.
        Spanned message = Html.fromHtml(items.get(position));
        holder.contentView.setText(message);
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        fadeIn(holder.layout);

        return rootView;
    }

    /**
     * Refills the existing list in place instead of replacing it, so the list given to the
     * constructor stays the one this adapter reads. It then tells the ListView to rebind.
     */
    public void setItems(ArrayList<String> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView contentView;
        public LinearLayout layout;
    }
}
