package com.dortavo.dortavo.app.history;

import com.dortavo.dortavo.app.data.models.MessageDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

class DateComparator implements Comparator<MessageDate> {

    final MessageListAdapter adapter;

    DateComparator(MessageListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public int compare(MessageDate o1, MessageDate o2) {

        // A new format is made on each call, so no formatter state is shared.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        long date1 = 0, date2 = 0;
        // If a date fails to parse, its value stays 0. Each date is parsed on its own, so a bad
        // date counts as 0 on either side and sorts before the valid ones.
        try {
            date1 = format.parse(o1.getDate()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = format.parse(o2.getDate()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The order is ascending, earliest date first.
        if (date1 > date2) {
            return 1;
        } else if (date2 > date1) {
            return -1;
        }
        return 0;
    }
}
