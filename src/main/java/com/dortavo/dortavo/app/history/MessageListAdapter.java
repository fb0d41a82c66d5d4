/*
 * Presents messages in an expandable list, where each message is a group with exactly one child.
 * The group row shows the title, or the attention_title string when the title is empty, and sets
 * the divider and arrow icon by expansion state. The child row shows the message text followed by
 * its dates, which are sorted with DateComparator and formatted one per line. getGroup and
 * getChild return the same message, because the child only expands the group's own content. Views
 * are inflated through App.getContext, so App.onCreate must have run first, and reused
 * convertViews have every field reset on each call.
 */
package com.dortavo.dortavo.app.history;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.Message;
import com.dortavo.dortavo.app.data.models.MessageDate;

import java.util.Collections;
import java.util.List;

public class MessageListAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list is read directly, so outside changes show only after the adapter is
     * notified.
     */
    private List<Message> messages;

    public MessageListAdapter(List<Message> messages) {
        this.messages = messages;
    }

    private String buildDatesText(Message message) {
        StringBuilder sb = new StringBuilder();
        // Sorting changes the message's own date list in place and runs again each time the text
        // is built.
        sortDates(message);
        for (final MessageDate date : message.getMessageDates()) {
            // Each date gives one line: date, four spaces, weekday, three spaces, working hours
            // text, then a newline, so the text ends with a newline.
            sb.append(date.getDate()).append("    ").append(date.getDayWeek()).append("   ").append(date.getWorkingHoursText()).append("\n");
        }
        return sb.toString();
    }

    private String buildDescription(Message message) {
        // With null text the dates follow a single leading newline; otherwise text and dates are
        // separated by a blank line.
        if (message.getText() == null) {
            return "\n" + buildDatesText(message);
        } else {
            return message.getText() + "\n\n" + buildDatesText(message);
        }
    }

    private void sortDates(Message message) {
        // The comparator parses dd/MM/yyyy and puts dates that fail to parse first.
        Collections.sort(message.getMessageDates(), new DateComparator(this));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Message message = getChild(groupPosition, childPosition);
        View view = convertView;
        // convertView is reused when given, so every view state below is set on each call to
        // overwrite leftovers.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_expand_message, null);
        }
        TextView description = view.findViewById(R.id.desc);
        boolean hasDates = !message.getMessageDates().isEmpty();
        // A message with neither text nor dates still has its child row, but the description
        // inside it is hidden.
        if (message.getText() == null && !hasDates) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            // Without dates the text is shown alone, with none of the newlines buildDescription
            // adds.
            description.setText(hasDates ? buildDescription(message) : message.getText());
        }
        return view;
    }

    @Override
    public int getGroupCount() {
        return messages.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Message message = getGroup(groupPosition);
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_message, null);
        }
        ImageView iconView = view.findViewById(R.id.icon_group);
        TextView title = view.findViewById(R.id.title);
        View divider = view.findViewById(R.id.divider);
        // TextUtils.isEmpty treats both null and "" as empty.
        String titleText = TextUtils.isEmpty(message.getTitle()) ? App.getContext().getString(R.string.attention_title) : message.getTitle();
        String text = message.getText();
        boolean hasDates = !message.getMessageDates().isEmpty();
        title.setText(titleText);
        // Expanded hides the divider and shows dropup; collapsed shows the divider and dropdown. A
        // message with no text and no dates gets no icon in either state, since its child is
        // empty.
        if (isExpanded) {
            divider.setVisibility(View.GONE);
            if (text == null && !hasDates) {
                iconView.setImageDrawable(null);
            } else {
                iconView.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.dropup));
            }
        } else {
            divider.setVisibility(View.VISIBLE);
            if (text == null && !hasDates) {
                iconView.setImageDrawable(null);
            } else {
                iconView.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.dropdown));
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected, so only group expansion responds to taps.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Message getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has one child, which is the group's message.
        return messages.get(groupPosition);
    }

    @Override
    public Message getGroup(int groupPosition) {
        return messages.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions; hasStableIds below returns false to match.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group even when there is nothing to show in it.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
}
