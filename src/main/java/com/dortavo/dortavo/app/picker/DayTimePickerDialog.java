/*
 * Shows a dialog for choosing one weekday and a from/to half-hour range, then hands the choice to
 * a TimeSelectionListener and a DialogListener. createDialog wires the seven day buttons and
 * builds two lists of 49 slots, from 0:00 to 24:00. Each ListView is left without an adapter so
 * that ListLayoutListener can add centring spacers and attach an ItemScrollSnapListener once the
 * list is measured. The snap listeners report the centred rows through onPositionChanged and
 * onScrollPosition into fromPosition and toPosition. After 500 ms, the scroll tasks move both
 * lists near the next half hour (the to list one slot later) and click those rows.
 */
package com.dortavo.dortavo.app.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.appointment.ItemScrollSnapListener;
import com.dortavo.dortavo.app.appointment.TimeSlotPickerAdapter;
import com.dortavo.dortavo.app.data.models.zimoon_torim.AvailableTimeSlot;
import com.dortavo.dortavo.app.fonts.OpenSansHebrewRegularTextView;
import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import com.dortavo.dortavo.app.util.DateTimeUtils;
import com.dortavo.dortavo.app.util.DateTimeUtils.DayOfWeek;

import java.util.ArrayList;

public class DayTimePickerDialog extends BaseDialogFragment implements
        View.OnClickListener, ItemScrollSnapListener.OnPositionChangedListener,
        ItemScrollSnapListener.OnScrollPositionListener {

    public static final String TAG = "f";
    private RelativeLayout selectedLayout;
    private ArrayList<AvailableTimeSlot> fromTimeSlots;
    private ArrayList<AvailableTimeSlot> toTimeSlots;
    private DayOfWeek selectedDay;
    /**
     * Day buttons indexed by DayOfWeek ordinal and filled in bindViews; bindViews sets a click
     * listener on all seven, so every slot must be found in the layout.
     */
    private RelativeLayout dayLayouts[] = new RelativeLayout[7];
    /**
     * Selected rows of the from and to lists, written by the snap listeners. Both start at 0, so
     * submit is refused until the to list reports a position above 0.
     */
    private int fromPosition = 0;
    private int toPosition = 0;
    /**
     * Holds at most one day, because selectWeekday clears it before adding; it is passed as-is to
     * onSlotsSelected.
     */
    private ArrayList<DayOfWeek> selectedDays;
    private TimeSelectionListener listener;
    /**
     * Both lists' layout listeners write this field, so after both are set up it refers to
     * whichever list was configured last; each list still keeps its own instance as its click and
     * scroll listener.
     */
    ItemScrollSnapListener scrollListener;

    ListView fromList;
    ListView toList;

    private TimeSlotPickerAdapter fromAdapter;
    private TimeSlotPickerAdapter toAdapter;
    /**
     * Static, so one value is shared by every instance and both lists. It starts as the header
     * dimension, ListLayoutListener overwrites it with half the list height minus half a row, and
     * computeOffsets reads it.
     */
    static float headerHeight;
    static final float rowHeight;
    /**
     * True between onCreateView and onDestroyView; a ListLayoutListener that reads false removes
     * itself.
     */
    boolean viewActive;
    /**
     * ListView position of the next half-hour row, with the header spacer at 0. Set in setupViews
     * and read by the scroll and click tasks.
     */
    int selectedPosition;

    static {
        // Loaded once at class initialisation through the application context, before any dialog
        // instance exists.
        headerHeight = App.getContext().getResources().
                getDimension(R.dimen.calendar_list_header_height);
        rowHeight = App.getContext().getResources().
                getDimension(R.dimen.calendar_list_row_height);
    }

    @Override
    public void onClick(View view) {
        App.pauseBriefly();
        DialogListener dialogListener;
        // The listener is the fragment registered under initiatorTag, or the host activity when no
        // tag was given; either one must implement DialogListener for the cast to succeed.
        if (!TextUtils.isEmpty(initiatorTag)) {
            dialogListener = (DialogListener) getFragmentManager().findFragmentByTag(initiatorTag);
        } else {
            dialogListener = (DialogListener) getActivity();
        }
        // When no listener is found, no button does anything, day buttons included.
        if (dialogListener != null) {
            switch (view.getId()) {
                case R.id.dialog_day_time_picker_submit:
                    // Example: from 20 and to 20 shows the toast; from 20 and to 22 passes.
                    if (this.toPosition > 0 && this.fromPosition < this.toPosition) {
                        // The DialogListener is told first; then the TimeSelectionListener gets
                        // the day list and the two times read from the slot lists at the stored
                        // positions.
                        dialogListener.onPrimaryAction(type, this);
                        if (listener != null) {
                            listener.onSlotsSelected(selectedDays,
                                    fromTimeSlots.get(this.fromPosition).getTimeAsString(),
                                    toTimeSlots.get(this.toPosition).getTimeAsString());
                        }
                        closeDialog(true);
                    } else {
                        App.showToast(getString(R.string.choose_hours_toast));
                    }
                    break;
                case R.id.dialog_day_time_picker_cancel:
                    dialogListener.onTertiaryAction(type, this);
                    closeDialog(true);
                    break;
                case R.id.dialog_day_time_picker_days_sun:
                    selectWeekday(DayOfWeek.SUNDAY);
                    break;
                case R.id.dialog_day_time_picker_days_mon:
                    selectWeekday(DayOfWeek.MONDAY);
                    break;
                case R.id.dialog_day_time_picker_days_tue:
                    selectWeekday(DayOfWeek.TUESDAY);
                    break;
                case R.id.dialog_day_time_picker_days_wed:
                    selectWeekday(DayOfWeek.WEDNESDAY);
                    break;
                case R.id.dialog_day_time_picker_days_thu:
                    selectWeekday(DayOfWeek.THURSDAY);
                    break;
                case R.id.dialog_day_time_picker_days_fri:
                    selectWeekday(DayOfWeek.FRIDAY);
                    break;
                case R.id.dialog_day_time_picker_days_sat:
                    selectWeekday(DayOfWeek.SATURDAY);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        viewActive = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clearing viewActive stops any pending ListLayoutListener, and dropping the listener
        // means no selection is delivered after the view is gone.
        viewActive = false;
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Returns when detached or when the base class's dismissing flag is set. Otherwise the
        // dismissal is reported as onSecondaryAction to a listener resolved the same way as in
        // onClick.
        if (getFragmentManager() == null || dismissing) {
            return;
        }
        DialogListener dialogListener;
        if (!TextUtils.isEmpty(initiatorTag)) {
            dialogListener = (DialogListener) getFragmentManager().findFragmentByTag(initiatorTag);
        } else {
            dialogListener = (DialogListener) getActivity();
        }
        if (dialogListener != null) {
            dialogListener.onSecondaryAction(type, this);
        }
    }

    /**
     * Builds the scroll offsets: entry 0 is 0, entry 1 is the header height, and each later entry
     * adds one row height to the one before, truncated to int. With a header of 130 and rows of 40
     * this gives 0, 130, 170, 210 and so on for 1000 rows. It reads the static headerHeight, so it
     * should be called after ListLayoutListener has set that value.
     */
    final int[] computeOffsets() {
        int[] positionArray = new int[1002];
        positionArray[0] = 0;
        positionArray[1] = (int) headerHeight;
        for (int i = 0; i < 1000; i++) {
            positionArray[i + 2] = (int) (positionArray[i + 2] + positionArray[i + 1] + rowHeight);
        }
        return positionArray;
    }

    private int computeCurrentPosition() {
        int hour = DateTimeUtils.getCurrentHour();
        int currentMinute = DateTimeUtils.getCurrentMinute();
        int positionHalf = 0;
        // Rounds up to the next half-hour slot
        int minute = 30;
        if (currentMinute > 30) {
            hour += 1;
            minute = 0;
        }
        if (minute != 0) {
            positionHalf = 1;
        }
        // Examples: 14:10 keeps minute 30, so 1 + 28 + 1 = 30, the 14:30 row (slot index 29, one
        // past the header). 14:45 becomes 15:00, giving 31. 23:45 becomes 24:00, giving 49, the
        // last slot. Exactly 14:00 and exactly 14:30 both give 14:30.
        int position = 1 + hour * 2 + positionHalf;
        App.logEvent("calculated position: " + position + " time: " + hour + " hours and " + minute + " min.");
        return position;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.dialog_day_time_picker_submit).setOnClickListener(this);
        view.findViewById(R.id.dialog_day_time_picker_cancel).setOnClickListener(this);
        dayLayouts[DayOfWeek.SUNDAY.ordinal()] = view.findViewById(R.id.dialog_day_time_picker_days_sun);
        dayLayouts[DayOfWeek.MONDAY.ordinal()] = view.findViewById(R.id.dialog_day_time_picker_days_mon);
        dayLayouts[DayOfWeek.TUESDAY.ordinal()] = view.findViewById(R.id.dialog_day_time_picker_days_tue);
        dayLayouts[DayOfWeek.WEDNESDAY.ordinal()] = view.findViewById(R.id.dialog_day_time_picker_days_wed);
        dayLayouts[DayOfWeek.THURSDAY.ordinal()] = view.findViewById(R.id.dialog_day_time_picker_days_thu);
        dayLayouts[DayOfWeek.FRIDAY.ordinal()] = view.findViewById(R.id.dialog_day_time_picker_days_fri);
        dayLayouts[DayOfWeek.SATURDAY.ordinal()] = view.findViewById(R.id.dialog_day_time_picker_days_sat);
        for (int i = 0; i < 7; i++) {
            dayLayouts[i].setOnClickListener(this);
        }

    }

    /**
     * Packs the type and the two tags into the fragment arguments under fixed keys. The time
     * listener is set directly on the new instance and is not stored in the Bundle.
     */
    public static void show(FragmentManager fm,
                            DialogType type, String tag, String initiatorTag, TimeSelectionListener timeListener) {
        Bundle args = new Bundle();
        args.putSerializable("args_key_dialog_type", type);
        args.putString("args_key_initiator_tag", initiatorTag);
        args.putString("args_key_tag", tag);
        DayTimePickerDialog fragment = new DayTimePickerDialog();
        fragment.setArguments(args);
        fragment.setTimeListener(timeListener);
        DayTimePickerDialog.showDialog(fm, tag, fragment, false);

    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) App.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_day_time_picker, null, false);
        // bindViews must run before setupViews, because the selectWeekday call inside setupViews
        // indexes dayLayouts.
        bindViews(view);
        setupViews(view);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onScrollPosition(int position) {
        this.toPosition = position;
        toAdapter.setSelectedPosition(position);
    }

    @Override
    public void onPositionChanged(int position) {
        this.fromPosition = position;
        fromAdapter.setSelectedPosition(position);
    }

    public void setupViews (View view) {
        selectedDays = new ArrayList<DayOfWeek>();
        fromTimeSlots = new ArrayList<AvailableTimeSlot>();
        // i runs from 0 to 24. Each hour gets :00 and :30 except 24, which gets only 24:00, so
        // there are 49 slots, with slot 2h at h:00 and slot 2h+1 at h:30.
        for (int i = 0; i < 25; i++) {
            fromTimeSlots.add(new AvailableTimeSlot(i, 0));
            if (i != 24) {
                fromTimeSlots.add(new AvailableTimeSlot(i, 30));
            }
        }
        // A separate list of new slot objects with the same contents, so each adapter owns its own
        // slots.
        toTimeSlots = new ArrayList<AvailableTimeSlot>();
        for (int i = 0; i < 25; i++) {
            toTimeSlots.add(new AvailableTimeSlot(i, 0));
            if (i != 24) {
                toTimeSlots.add(new AvailableTimeSlot(i, 30));
            }
        }
        fromList = view.findViewById(R.id.dialog_from_time_picker_list);
        toList = view.findViewById(R.id.dialog_to_time_picker_list);
        fromAdapter = new TimeSlotPickerAdapter(fromTimeSlots);
        toAdapter = new TimeSlotPickerAdapter(toTimeSlots);
        // Both lists are fresh from inflation and have no adapter, so populateList hands setup to
        // ListLayoutListener.
        populateList(fromAdapter, fromList);
        populateList(toAdapter, toList);

        // Automatically select the current weekday option:
        selectedDay = DayOfWeek.values()[DateTimeUtils.getCurrentDayOfWeek() - 1];
        // The index above treats getCurrentDayOfWeek as 1-based, so 1 gives values()[0]. Selecting
        // that day marks its button and fills selectedDays.
        selectWeekday(selectedDay);

        selectedPosition = computeCurrentPosition();

        // FromClickTask and ToClickTask run 50 ms after these tasks and call each list's item
        // click listener. ListLayoutListener installs that listener only on its second layout
        // pass.
        fromList.postDelayed(new FromScrollTask(this), 500);
        toList.postDelayed(new ToScrollTask(this), 500);
    }

    /**
     * An empty adapter changes nothing, not even visibility. A list without an adapter yet is
     * deferred to layout; otherwise the adapter is swapped in and the existing snap listener
     * reselects its first item.
     */
    private void populateList(TimeSlotPickerAdapter adapter, ListView listView) {
        if (!adapter.isEmpty()) {
            if (listView.getAdapter() == null) {
                attachLayoutListener(listView, adapter);
            } else {
                listView.setAdapter(adapter);
                // The cast expects the ItemScrollSnapListener that ListLayoutListener installs.
                ItemScrollSnapListener listener = (ItemScrollSnapListener) listView.getOnItemClickListener();
                if (listener != null) {
                    listener.selectFirstItem(listView);
                }
            }
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Choosing the day that is already selected keeps it selected with no deselect, and
     * selectedDays is still reset to just that day.
     */
    private void selectWeekday(DayOfWeek day) {
        RelativeLayout layout = dayLayouts[day.ordinal()];
        selectLayout(layout);
        if (selectedLayout != null && selectedLayout != layout) {
            deselectLayout(selectedLayout);
        }
        selectedLayout = layout;
        // Clear the previous selection:
        selectedDays.clear();
        // Save this option as the latest selection:
        selectedDays.add(day);
    }

    /**
     * Child 0 of the day layout must be an OpenSansHebrewRegularTextView; background resource 0
     * removes the background.
     */
    private void deselectLayout (RelativeLayout layout) {
        layout.setBackgroundResource(0);
        OpenSansHebrewRegularTextView deselectView =
                (OpenSansHebrewRegularTextView) layout.getChildAt(0);
        deselectView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_gray));
    }

    /**
     * Gives the red circle background and white text that deselectLayout undoes.
     */
    private void selectLayout (RelativeLayout layout) {
        layout.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.red_circle));
        OpenSansHebrewRegularTextView selectView =
                (OpenSansHebrewRegularTextView) layout.getChildAt(0);
        selectView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.white));
    }

    public void setTimeListener(TimeSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener stays registered until the list has been measured and given its snap listener,
     * or until the view is destroyed.
     */
    private void attachLayoutListener(ListView listView, BaseAdapter adapter) {
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutListener(this, listView, adapter));
    }

    /**
     * Receives the single selected day and the from and to times, as getTimeAsString text, when
     * submit passes validation.
     */
    public interface TimeSelectionListener {
        void onSlotsSelected(ArrayList<DayOfWeek> days, String fromTime, String toTime);
    }

}
