/*
 * Shows the services offered at one post office and lets the user pick one. A
 * ChooseServicePresenter, taken from the owner handle, loads the data and calls back through the
 * ChooseServiceView methods here. The presenter only makes those calls while isRegistered() is
 * true, and each one uses swipeRefreshLayout or getView(), so it needs a created view. The refresh
 * layout serves only as a loading indicator: onRequestStarted turns it on, and showServices,
 * showError and onConnectionChanged turn it off. Tapping a row sends the post office and the
 * chosen service to the calendar screen.
 */
package com.dortavo.dortavo.app.chooseservice;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOfficeService;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

import com.google.android.gms.analytics.HitBuilders;

import app.screens.ScreenFactory;
import app.module.state.DataProviderModule;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

public class ChooseServiceFragment extends OwnedFragment implements ChooseServicePresenter.ChooseServiceView, AdapterView.OnItemClickListener, DialogListener {
  public static final String TAG = "e";
  private SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The params are expected to hold a PostOffice parcelable under "args_key_post_office". It is
   * read in onCreate and again in onItemClick.
   */
  public static ChooseServiceFragment newInstance(Bundle params) {
    ChooseServiceFragment result = new ChooseServiceFragment();

    result.setArguments(params);
    return result;
  }

  public ChooseServicePresenter getPresenter() {
    // The cast holds only when the owner handle is a ChooseServicePresenter, since the presenter
    // is the module this fragment is attached to.
    return (ChooseServicePresenter) getOwnerHandle();
  }

  @Override
  public void onFirstResume(boolean initialOnResume) {
    super.onFirstResume(initialOnResume);

    // The screen-view hit is sent from onFirstResume rather than from every resume.
    AnalyticsTracker.getTracker().setScreenName(TAG);
    AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
  }

  @Override
  public ScreenFactory.Screen getType() {
    return ScreenFactory.Screen.CHOOSE_SERVICE;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle initialArgs = getArguments();

    // This must run before the presenter attaches with a new view, because onAttach reads the post
    // office's name, address and city.
    getPresenter().setPostOffice((PostOffice) initialArgs.getParcelable("args_key_post_office"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_BACK_ARROW_WITH_SHADOW);

    View rootView = inflater.inflate(R.layout.fragment_choose_service, container, false);
    swipeRefreshLayout = rootView.findViewById(R.id.choose_services_fragment_swipe_refresh_layout);
    swipeRefreshLayout.setColorSchemeResources(R.color.app_pages_text_red);
    swipeRefreshLayout.setProgressViewOffset(false, 0,
        getResources().getDimensionPixelSize(R.dimen.swipe_to_refresh_indicator_end_offset));
    // The pull gesture is switched off, so refreshing is shown only when the presenter reports a
    // request.
    swipeRefreshLayout.setEnabled(false);


    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    swipeRefreshLayout = null;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
    App.pauseBriefly();
    // The cast holds because ServiceListAdapter.getItem returns the PostOfficeService stored at
    // that position.
    PostOfficeService service = (PostOfficeService) adapterView.getAdapter().getItem(pos);
    AnalyticsTracker.sendEvent(App.getContext().getString(R.string.zimoon_tor_toolbar_headline), "Select Service", service.getName());
    AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.zimoon_tor_toolbar_headline), "Select Service", service.getName());

    Bundle args = new Bundle();

    // The post office comes from this fragment's own arguments under the same key, so the calendar
    // screen reads it the same way.
    args.putParcelable("args_key_post_office", getArguments().getParcelable("args_key_post_office"));
    args.putParcelable("args_key_service", service);

    forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.CALENDAR, args), true);
  }

  @Override
  public void showServices(ServiceListAdapter adapter) {
    // The presenter calls this for a new adapter or a new view. Setting the adapter, the listener
    // and the single-choice mode each time also sets up a ListView that was just inflated.
    swipeRefreshLayout.setRefreshing(false);
    ListView lv = getView().findViewById(R.id.lv_choose_service);
    lv.setAdapter(adapter);
    lv.setOnItemClickListener(this);
    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
  }


  @Override
  public void showPostOffice(String poName, String address, String city) {
    ((TextView) getView().findViewById(R.id.tv_po_name)).setText(poName);
    ((TextView) getView().findViewById(R.id.tv_po_address)).setText(address);
    ((TextView) getView().findViewById(R.id.tv_po_city)).setText(city);
  }

  @Override
  public void showError() {
    swipeRefreshLayout.setRefreshing(false);
    TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string.data_retrieval_failed));
  }

  @Override
  public DataProviderModule.Callback getListener() {
    // Returns the fragment itself, so the presenter's cast of its listener to ChooseServiceView
    // succeeds.
    return this;
  }

  @Override
  public void onConnectionChanged(boolean connected) {
    // The connected flag is not read; every call stops the indicator and shows the connection dialog.
    swipeRefreshLayout.setRefreshing(false);
    TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
  }

  @Override
  public void onRequestStarted() {
    swipeRefreshLayout.setRefreshing(true);
  }

  @Override
  public void onPrimaryAction(DialogType type, DialogFragment dialog) {
    // Only the CONNECTION dialog's primary button does anything: it opens the system Settings
    // screen. Every other dialog type falls to the empty default.
    switch (type) {
      case CONNECTION:
        Intent i = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(i, 33);
        break;
      default:
    }
  }

  @Override
  public void onSecondaryAction(DialogType type, DialogFragment dialog) {

  }

  @Override
  public void onTertiaryAction(DialogType type, DialogFragment dialog) {
  }
}
