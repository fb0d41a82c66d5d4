/*
 * Shows one tracked delivery from the cached list and lets the user rename it, remove it and read
 * its status history. onCreate reads the cached delivery at the index from the arguments, keeps
 * its package number and user description, and gives the barcode to the presenter, whose attach
 * step requests fresh data. showDelivery then copies those two saved fields onto the fetched
 * delivery and binds it; until then delivery is null and only remove acts. Edits are written back
 * to AppDataCache at the same index, and presenter callbacks show or hide the loading and error
 * dialogs.
 */
package com.dortavo.dortavo.app.screens.trackdeliveries.item;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.screens.ScreenFactory;
import app.store.AppDataCache;
import app.module.state.DataProviderModule;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.history.DeliveryHistoryAdapter;
import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

public class DeliveryItemInfoFragment extends OwnedFragment implements View.OnClickListener, DeliveryItemPresenter.DeliveryItemView, DialogListener{

    /**
     * Position of this delivery in the AppDataCache list, used both to replace it on save and to
     * remove it.
     */
    private int itemIndex;

    private LinearLayout headerLayout;
    private LinearLayout editLayout;

    private TextView headerText;
    private TextView serialNumberText;
    private ImageView editButton;
    private ImageView removeButton;
    private EditText descriptionEditText;
    private TextView saveButton;
    private TextView cancelButton;
    private RecyclerView historyList;
    private TextView noDataText;

    /**
     * Null until showDelivery runs; onClick uses that to ignore edit, save and cancel before data
     * arrives.
     */
    private Delivery delivery;

    public static DeliveryItemInfoFragment newInstance(Bundle bundle) {
        DeliveryItemInfoFragment fragment = new DeliveryItemInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Package number and description copied from the cache in onCreate; showDelivery writes them
     * over the fetched delivery's values.
     */
    private String packageNumber;
    private String userDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent, so a missing argument opens the first
        // cached delivery.
        itemIndex = getArguments().getInt("args_key_item");
        // This local variable shadows the field, which stays null; an index outside the cached
        // list throws here.
        Delivery delivery = AppDataCache.getInstance().getDeliveries().get().get(itemIndex);
        packageNumber = delivery.getPackageNumber();
        userDescription = delivery.getUserDescription();
        // The presenter's onAttach sends this barcode in its track request.
        getPresenter().setBarcode(packageNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_item_info, container, false);
        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_BACK_ARROW_WITH_SHADOW);
        bindViews(view);
        setClickListeners();
        return view;
    }

    private void bindViews(View v) {
        headerLayout = v.findViewById(R.id.ll_delivery_item_header);
        headerText = v.findViewById(R.id.tv_delivery_item_header_text);
        serialNumberText = v.findViewById(R.id.tv_delivery_item_serial_number_text);
        editLayout = v.findViewById(R.id.ll_delivery_item_edit_layout);
        editButton = v.findViewById(R.id.iv_delivery_item_edit);
        removeButton = v.findViewById(R.id.iv_delivery_item_remove);
        descriptionEditText = v.findViewById(R.id.et_delivery_item_edit_layout_name);
        saveButton = v.findViewById(R.id.tv_delivery_item_edit_layout_save);
        cancelButton = v.findViewById(R.id.tv_delivery_item_edit_layout_cancel);
        historyList = v.findViewById(R.id.rv_delivery_history);
        noDataText = v.findViewById(R.id.tv_no_data_available);
    }

    private void setClickListeners() {
        editButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Requires bindViews to have run and the delivery field to be set, which showDelivery does
     * just before calling it.
     */
    private void bindDelivery() {
        // bind the delivery info

        // bind edit text
        String description = delivery.getUserDescription();
        String serialNumber = delivery.getPackageNumber();
        serialNumberText.setText(serialNumber);
        // With no saved name, for example null or "", the header is hidden and the edit layout
        // opens so the user is asked for a name; headerText is left unset in this branch.
        if (description == null || description.equals("")) {
            headerText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_gray));
            headerLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        } else {
            headerText.setText(description);
            headerText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
        }
        descriptionEditText.setText(description);

        // bind history list
        if (delivery.getDeliveryDescriptions().size() > 0){
            historyList.setLayoutManager(new LinearLayoutManager(App.getContext()));
            DeliveryHistoryAdapter deliveryHistoryAdapter = new DeliveryHistoryAdapter(delivery.getDeliveryDescriptions());
            historyList.setAdapter(deliveryHistoryAdapter);
        } else {
            historyList.setVisibility(View.GONE);
            noDataText.setText(delivery.noData);
        }
    }

    @Override
    public void onClick(View view) {
        // Remove is let through before loading because it needs only itemIndex, not the fetched
        // delivery.
        if (delivery == null && view.getId() != R.id.iv_delivery_item_remove) return; // not loaded yet
        switch (view.getId()) {
            // Edit swaps the header for the edit layout, prefilled with the saved name and
            // focused, with the keyboard shown.
            case R.id.iv_delivery_item_edit:
                headerLayout.setVisibility(View.GONE);
                getAppHost().showKeyboard();
                editLayout.setVisibility(View.VISIBLE);
                descriptionEditText.setText(delivery.getUserDescription());
                descriptionEditText.requestFocus();
                break;
            case R.id.iv_delivery_item_remove:
                removeItem();
                break;

            case R.id.tv_delivery_item_edit_layout_save:
                // An empty entry is saved as "" and shows the enter_package_name placeholder in
                // gray; any other text becomes the red header.
                String description = descriptionEditText.getText().toString();
                delivery.setUserDescription(description);
                // Writes the whole fetched delivery, now carrying the new name, back over the
                // cached entry; for example, saving "Gift" with itemIndex 2 replaces entry 2.
                AppDataCache.getInstance().replaceDelivery(itemIndex ,delivery);
                App.showToast(getString(R.string.item_updated));

                if (description == null || description.equals("")) {
                    headerText.setText(R.string.enter_package_name);
                    headerText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_gray));
                } else {
                    headerText.setText(description);
                    headerText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
                }
                headerLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                getAppHost().hideKeyboard();
                break;

            case R.id.tv_delivery_item_edit_layout_cancel:
                // Cancel discards typed text by resetting the field to the last saved name and
                // returns to the header view.
                String savedDescription = delivery.getUserDescription();
                headerLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                descriptionEditText.setText(savedDescription);
                getAppHost().hideKeyboard();
                break;
        }
    }

    @Override
    public DataProviderModule.Callback getListener() {
        return this;
    }


    /**
     * Removes the cached entry at itemIndex and then leaves this screen through the activity's
     * back handling.
     */
    private void removeItem() {
        AppDataCache.getInstance().removeDelivery(itemIndex);

        App.showToast(getString(R.string.item_removed));
        getActivity().onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden on every back press.
        getAppHost().hideKeyboard();
        // The keyboard is hidden first, and super then decides whether the back press is consumed.
        return super.onBackPressed();
    }

    /**
     * No data.
     */
    @Override
    public void showRetrievalError() {
        // The loading dialog is hidden before the error dialog appears; that dialog's primary
        // ERROR action leaves the screen.
        LoadingDialogFragment.hide();
        TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string.data_retrieval_failed));
    }

    @Override
    public void showDelivery(Delivery delivery) {
        this.delivery = delivery;
        // Restores the cached package number and name on the fetched object, so a later save keeps
        // them in the cache.
        this.delivery.setPackageNumber(packageNumber);
        this.delivery.setUserDescription(userDescription);
        bindDelivery();

        LoadingDialogFragment.hide();
    }

    @Override
    public void onRequestStarted() {
        // Called by the presenter when it starts a track request with a view registered.
        LoadingDialogFragment.show(getFragmentManager());
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Shows the connection dialog whatever the flag is; the presenter calls this only with
        // false.
        LoadingDialogFragment.hide();
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.DELIVERY;
    }

    public DeliveryItemPresenter getPresenter() {
        // The owner handle must be a DeliveryItemPresenter, or this cast throws
        // ClassCastException.
        return (DeliveryItemPresenter) getOwnerHandle();
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        // CONNECTION opens the system settings screen, and ERROR leaves this screen.
        switch (type) {
            case CONNECTION:
                // open settings screen
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 32);
                break;
            case ERROR:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {
        // not expecting any secondary actions here
    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {
        // Any tertiary action, whatever the dialog type, leaves the screen.
        getActivity().onBackPressed();
    }
}
