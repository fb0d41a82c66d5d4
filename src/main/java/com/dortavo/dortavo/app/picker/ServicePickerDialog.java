/*
 * Shows a checklist of services or unit types, as the ServicePickerContent kind says, loaded from
 * AppDataCache. setupViews fills the working units list with new ServiceUnitType objects built
 * from the cached entries and gives the adapter the same objects, so row clicks change those units
 * directly. Submit saves the whole working list back to the cache for that kind, reports the
 * checked units to the ServiceSelectionListener and then calls the DialogListener; cancel saves
 * nothing. The select-all box is checked when nothing is ticked, and tapping its row while any
 * unit is ticked clears every tick.
 */
package com.dortavo.dortavo.app.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import app.store.AppDataCache;
import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

import java.util.ArrayList;
import java.util.HashMap;

public class ServicePickerDialog extends BaseDialogFragment implements
        AdapterView.OnItemClickListener {

    public static String TAG = "g";

    /**
     * Working units shown in the list. The adapter holds these same objects, so toggles in
     * onItemClick change them and submit saves them; cancel sets the field to null.
     */
    private ArrayList<ServiceUnitType> units;
    private ServiceUnitAdapter listAdapter;
    /**
     * True while at least one unit is checked; recomputed in setupViews and onItemClick.
     */
    private boolean anyChecked;
    private CheckBox selectAllBox;
    /**
     * May be null, in which case notifyResult skips the callback.
     */
    private ServiceSelectionListener listener;
    private ServicePickerContent content;

    public void setListener(ServiceSelectionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        App.pauseBriefly();
        DialogListener dialogListener;
        // The listener is the initiatorTag fragment, or else the activity. Without one, no button
        // does anything.
        if (!TextUtils.isEmpty(initiatorTag)) {
            dialogListener = (DialogListener) getFragmentManager().findFragmentByTag(initiatorTag);
        } else {
            dialogListener = (DialogListener) getActivity();
        }
        if (dialogListener != null) {
            switch (view.getId()) {
                case R.id.service_unit_dialog_submit:
                    // With a null kind nothing is saved here, but notifyResult still reports.
                    if (content.getContentType() == ServicePickerContent.ServiceKind.SERVICES) {
                        AppDataCache.getInstance().saveCheckedServiceUnits(units);
                    } else if (content.getContentType() == ServicePickerContent.ServiceKind.UNIT_TYPE){
                        AppDataCache.getInstance().saveServiceUnitTypes(units);
                    }
                    // Order: the selection listener hears first, then onPrimaryAction runs, then
                    // the dialog closes.
                    notifyResult();
                    dialogListener.onPrimaryAction(type, this);
                    closeDialog(true);
                    break;
                case R.id.service_unit_dialog_cancel:
                    // Drops the working list, so edits made to its units are not saved to the
                    // cache.
                    units = null;
                    dialogListener.onTertiaryAction(type, this);
                    closeDialog(true);
                    break;
                // anyChecked is true when at least one unit is checked. In that case this clears
                // every unit in the working list and checks the box; only submit saves it.
                case R.id.service_unit_dialog_checkbox_layout:
                    if (this.anyChecked) {
                        selectAllBox.setChecked(true);
                        for (int i = 0; i < units.size(); i++) {
                            ServiceUnitType unit = units.get(i);
                            unit.setChecked(false);
                        }
                        // Passing units again makes the adapter redraw every row with its box
                        // cleared.
                        listAdapter.setItems(units);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Returns when detached or when the base class's dismissing flag is set; otherwise the
        // dismissal goes to onSecondaryAction.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecked first, and rechecked below only if no unit is left checked.
        this.selectAllBox.setChecked(false);
        // getItem returns the same object held in units, so this toggle is what submit saves.
        ServiceUnitType serviceUnitType = listAdapter.getItem(position);
        CheckBox itemBox = view.findViewById(R.id.service_unit_item_checkbox);
        // The view is flipped from the old flag before the flag itself flips, so both end with the
        // same value.
        itemBox.setChecked(!serviceUnitType.isChecked());
        serviceUnitType.setChecked(!serviceUnitType.isChecked());
        // Stops at the first checked unit. An empty list leaves anyChecked unchanged.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            ServiceUnitType unit = listAdapter.getItem(i);
            if (unit.isChecked()) {
                this.anyChecked = true;
                break;
            } else {
                this.anyChecked = false;
            }
        }
        if (!this.anyChecked) {
            this.selectAllBox.setChecked(true);
        }
        listAdapter.notifyDataSetChanged();
    }

    public static void show(FragmentManager fm, DialogType type, String tag, String initiatorTag,
                            ServicePickerContent content, ServiceSelectionListener serviceListener) {
        Bundle args = new Bundle();
        args.putSerializable("args_key_dialog_type", type);
        args.putString("args_key_initiator_tag", initiatorTag);
        args.putString("args_key_tag", tag);
        // putSerializable needs a Serializable, so ServicePickerContent, through DialogState, must
        // be one.
        args.putSerializable("args_key_dialog_content", content);

        ServicePickerDialog fragment = new ServicePickerDialog();
        fragment.setArguments(args);
        fragment.setCancelable(content.getConfirmed());
        fragment.setListener(serviceListener);
        ServicePickerDialog.showDialog(fm, tag, fragment, content.getShown());
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) App.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_service_picker,
                null, false);
        setupViews(view);
        builder.setView(view);
        return builder.create();
    }

    public void setupViews(View view) {
        // Casts the base class's content field, which must be a ServicePickerContent.
        content = (ServicePickerContent) super.content;
        TextView titleView = view.findViewById(R.id.service_unit_dialog_title);
        units = new ArrayList<ServiceUnitType>();
        String pickerTitle = "";
        // With a null kind neither branch runs: the list stays empty and the headline is formatted
        // with an empty title.
        if (content.getContentType() == ServicePickerContent.ServiceKind.SERVICES) {
            addServiceUnits(AppDataCache.getInstance().getCheckedServiceUnits());
            pickerTitle = getResources().getString(R.string.service_dialog_picker_title);
        } else if (content.getContentType() == ServicePickerContent.ServiceKind.UNIT_TYPE){
            addServiceUnits(AppDataCache.getInstance().getServiceUnitTypes());
            pickerTitle = getResources().getString(R.string.unit_types_dialog_picker_title);
        }
        titleView.setText(getString(R.string.service_picker_headline, pickerTitle));

        ListView listView = view.findViewById(R.id.service_unit_dialog_list);
        listAdapter = new ServiceUnitAdapter();
        // The adapter copies the references, so it and units share the same unit objects.
        listAdapter.setItems(units);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.service_unit_dialog_submit).setOnClickListener(this);
        view.findViewById(R.id.service_unit_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.service_unit_dialog_checkbox_layout).setOnClickListener(this);
        this.selectAllBox = view.findViewById(R.id.service_unit_dialog_checkbox);
        // Same rule as in onItemClick. With no units, anyChecked becomes false and the box is
        // checked.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            ServiceUnitType unit = listAdapter.getItem(i);
            if (unit.isChecked()) {
                this.anyChecked = true;
                break;
            } else {
                this.anyChecked = false;
            }
        }
        if (!this.anyChecked) {
            this.selectAllBox.setChecked(true);
        }
    }

    /**
     * The parameter shadows the field; this.units is the working list. Each cached entry is
     * wrapped in a new ServiceUnitType, and the cached list must not be null.
     */
    private void addServiceUnits(ArrayList<ServiceUnitType> units) {
        for (int i = 0; i < units.size(); i++) {
            this.units.add(new ServiceUnitType(units.get(i)));
        }
    }

    public interface ServiceSelectionListener {
        /**
         * totalCount is the size of the whole list, checked or not; selected maps each checked
         * unit's id to that unit.
         */
        void onServicesSelected(int totalCount, HashMap<Integer, ServiceUnitType> selected, ServicePickerContent.ServiceKind kind);
    }

    /**
     * Example: five units with ids 3 and 7 checked give onServicesSelected(5, {3, 7}, kind). If
     * two checked units share an id, only the later one stays in the map.
     */
    private void notifyResult() {
        if (listener != null) {
            HashMap<Integer, ServiceUnitType> servicesMap = new HashMap<Integer, ServiceUnitType>();
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).isChecked()) {
                    servicesMap.put(units.get(i).getId(), units.get(i));
                }
            }
            listener.onServicesSelected(units.size(), servicesMap, content.getContentType());
        }
    }

}
