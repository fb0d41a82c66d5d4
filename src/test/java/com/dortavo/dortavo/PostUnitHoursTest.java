/*
 * Builds post units from JSON in the server's shape, parses them with Gson and turns them into the
 * app model through PostUnit.fromServerModel, then checks the hours rules on the result. Every
 * unit carries the same single message with id 7, so temp-hours entries that name messageid 7
 * attach their dates to that message when setTempHourToMessage runs. The open-now check uses
 * today's number from DateTimeUtils.getCurrentDayOfWeek, so the test holds on whatever day it
 * runs. The day-and-hours filter is checked both directly on WorkingDays and through
 * PostUnitFilterConstraint.
 */
package com.dortavo.dortavo;

import com.dortavo.dortavo.app.data.models.MessageDate;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.WorkingDays;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitFilterConstraint;
import com.dortavo.dortavo.app.history.MessageListAdapter;
import com.dortavo.dortavo.app.network.server_models.PostUnitSM;
import com.dortavo.dortavo.app.util.DateTimeUtils;
import com.dortavo.dortavo.app.util.DateTimeUtils.DayOfWeek;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The hours rules of a post unit as the server describes it: open now, the day and hours filter,
 * and the dates of its temporary-hours messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PostUnitHoursTest {

    /**
     * Wraps the given hours and temphours entries, either of which may be empty, in a minimal unit
     * JSON with branch number 1, no services and one message with id 7; temp-hour entries point at
     * that id through messageid.
     */
    private static PostUnit unit(String hours, String tempHours) {
        String json = "{\"branchnumber\":1,\"branchname\":\"X\",\"Services\":[],\"hours\":[" + hours + "],\"temphours\":["
                + tempHours + "],\"messages\":[{\"id\":7,\"title\":\"T\",\"text\":\"closed\"}]}";
        return PostUnit.fromServerModel(new Gson().fromJson(json, PostUnitSM.class));
    }

    /**
     * Builds one hours entry. times[0] and times[1] become openhour1 and closehour1 with seconds
     * added, so day(6, "08:00", "12:00") gives "08:00:00" and "12:00:00". A third and fourth time
     * add a second open/close pair, so callers pass either two or four times.
     */
    private static String day(int day, String... times) {
        return "{\"dayofweek\":" + day + ",\"openhour1\":\"" + times[0] + ":00\",\"closehour1\":\"" + times[1] + ":00\""
                + (times.length > 2 ? ",\"openhour2\":\"" + times[2] + ":00\",\"closehour2\":\"" + times[3] + ":00\"}" : "}");
    }

    /**
     * Copies into a new ArrayList because Arrays.asList alone is fixed-size and setDaysAndHours
     * takes an ArrayList.
     */
    private static ArrayList<DayOfWeek> days(DayOfWeek... days) {
        return new ArrayList<>(Arrays.asList(days));
    }

    @Test
    public void aDayWithoutHoursIsClosedAndDoesNotTakeTheNextDaysHours() {
        int today = DateTimeUtils.getCurrentDayOfWeek();
        // today % 7 + 1 is the following day and wraps 7 back to 1, so the unit has hours only
        // tomorrow. Today must get null rather than tomorrow's hours, and isOpen must be false
        // even though tomorrow's range covers the whole day.
        PostUnit onlyTomorrow = unit(day(today % 7 + 1, "00:00", "23:59"), "");
        assertNull(onlyTomorrow.getWorkingHours().getTodayOpenHours(today));
        assertFalse(onlyTomorrow.isOpen());

        // The same rule with fixed days: only day 7 has hours, so day 6 gets null while day 7 gets
        // its one range, printed without seconds.
        WorkingDays saturdayOnly = unit(day(7, "08:00", "12:00"), "").getWorkingHours();
        assertNull(saturdayOnly.getTodayOpenHours(6));
        assertEquals("08:00-12:00", saturdayOnly.getTodayOpenHours(7).get(0).toString());
    }

    @Test
    public void hoursFilterKeepsAUnitOpenOnAnySelectedDayForTheWholeRange() {
        // Day 1 has a midday break, 08:00-13:00 and 16:00-19:00, and day 6 has one morning span;
        // the asserts below show day 1 matching SUNDAY and day 6 matching FRIDAY.
        PostUnit unit = unit(day(1, "08:00", "13:00", "16:00", "19:00") + "," + day(6, "08:00", "12:00"), "");
        WorkingDays hours = unit.getWorkingHours();
        // A list passes when any selected day covers the whole range. Friday covers 09:00-10:00,
        // so the order of the days makes no difference, while Saturday and Monday have no hours at
        // all.
        assertTrue(hours.isInRange(days(DayOfWeek.SATURDAY, DayOfWeek.FRIDAY), "09:00", "10:00"));
        assertTrue(hours.isInRange(days(DayOfWeek.FRIDAY, DayOfWeek.SATURDAY), "09:00", "10:00"));
        assertFalse(hours.isInRange(days(DayOfWeek.SATURDAY, DayOfWeek.MONDAY), "09:00", "10:00"));
        // The range must fit inside one open span: Friday closes at 12:00, so 11:00-13:00 fails.
        assertFalse(hours.isInRange(days(DayOfWeek.FRIDAY), "11:00", "13:00"));
        assertFalse("spans the midday break", hours.isInRange(days(DayOfWeek.SUNDAY), "12:00", "17:00"));
        // 16:00-17:00 lies wholly inside the afternoon span, so it passes.
        assertTrue(hours.isInRange(days(DayOfWeek.SUNDAY), "16:00", "17:00"));

        // The filter constraint must give the same answers through matchFilterConstraint, with
        // Saturday alone failing.
        PostUnitFilterConstraint constraint = new PostUnitFilterConstraint();
        constraint.setDaysAndHours(days(DayOfWeek.SATURDAY, DayOfWeek.FRIDAY), "09:00", "10:00");
        assertTrue(unit.matchFilterConstraint(constraint));
        constraint.setDaysAndHours(days(DayOfWeek.SATURDAY), "09:00", "10:00");
        assertFalse(unit.matchFilterConstraint(constraint));
    }

    @Test
    public void tempHourMessagesGetTheirDateAndNoneWithoutAValidDate() {
        String temp = "{\"dayofweek\":3,\"openhour1\":\"00:00:00\",\"closehour1\":\"00:00:00\",\"messageid\":7,\"validdate\":";
        // A validdate with a time part is shown as day/month/year, here 15/12/2026.
        PostUnit dated = unit("", temp + "\"2026-12-15T00:00:00\"}");
        dated.setTempHourToMessage();
        assertEquals("15/12/2026", dated.getMessages().get(0).getMessageDates().get(0).getDate());

        // Two entries, one with a null validdate and one with an unparsable one, still add a date
        // each to the message, and both of those dates are the empty string.
        PostUnit undated = unit("", temp + "null}," + temp + "\"soon\"}");
        undated.setTempHourToMessage();
        assertEquals(2, undated.getMessages().get(0).getMessageDates().size());
        assertEquals("", undated.getMessages().get(0).getMessageDates().get(0).getDate());
        assertEquals("", undated.getMessages().get(0).getMessageDates().get(1).getDate());
    }

    @Test
    public void messageDatesShowEarliestFirstWithAnUndatedOneAhead() {
        String temp = "{\"dayofweek\":3,\"openhour1\":\"08:00:00\",\"closehour1\":\"12:00:00\",\"messageid\":7,\"validdate\":";
        // Three entries for the same message are given out of date order, with the undated one in
        // the middle.
        PostUnit unit = unit("", temp + "\"2026-12-15T00:00:00\"}," + temp + "null}," + temp + "\"2026-12-10T00:00:00\"}");
        unit.setTempHourToMessage();
        // The adapter's child view is built first, with null views, and only then are the dates
        // read. They must then run with the undated entry first, then 10/12 before 15/12.
        new MessageListAdapter(unit.getMessages()).getChildView(0, 0, true, null, null);
        List<MessageDate> dates = unit.getMessages().get(0).getMessageDates();
        assertEquals(Arrays.asList("", "10/12/2026", "15/12/2026"),
                Arrays.asList(dates.get(0).getDate(), dates.get(1).getDate(), dates.get(2).getDate()));
    }
}
