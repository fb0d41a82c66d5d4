/*
 * Supplies the rows of the service list. It holds a list of PostOfficeService that the presenter
 * can refill in place. Rows are reused through a view holder stored in each row's tag. The icon is
 * chosen by comparing the trimmed service name with two strings from the app's resources.
 */
package com.dortavo.dortavo.app.chooseservice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOfficeService;

import java.util.ArrayList;

public class ServiceListAdapter extends BaseAdapter {
  ArrayList<PostOfficeService> services;
  /**
   * Both names are read from resources once, when the class is loaded, and then compared for every
   * row.
   */
  private static final String foreignCurrencyName = App.getContext().getString(R.string.foreign_currency);
  private static final String mailDeliveryName = App.getContext().getString(R.string.mail_delivery);

  public ServiceListAdapter(ArrayList<PostOfficeService> services) {
    // The list passed in becomes the backing list; it is not copied. replaceServices later changes
    // that same list.
    this.services = services;
  }

  public void replaceServices(ArrayList<PostOfficeService> services) {
    this.services.clear();
    this.services.addAll(services);
  }

  @Override
  public int getCount() {
    return services.size();
  }

  @Override
  public Object getItem(int i) {
    return services.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The id is the position, so it does not follow a service when replaceServices reorders the
    // list.
    return i;
  }

  @Override
  public View getView(int i, View recycledView, ViewGroup viewGroup) {
    View currentView = recycledView;
    ServiceRowHolder holder;

    if (currentView == null) {
      // No recycled row, need to create a new one
      holder = new ServiceRowHolder();
      LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
      currentView = inflater.inflate(R.layout.list_item_choose_service, viewGroup, false);

      holder.nameView = currentView.findViewById(R.id.tv_service_name);
      holder.descriptionView = currentView.findViewById(R.id.tv_service_description);
      holder.iconView = currentView.findViewById(R.id.iv_service_icon);
      // Storing the holder in the tag means recycled rows skip the findViewById lookups.
      currentView.setTag(holder);

    } else {
      // Recycled row can be used
      holder = (ServiceRowHolder) currentView.getTag();
    }

    holder.nameView.setText(services.get(i).getName());
    holder.descriptionView.setText(services.get(i).getDescription());

    // The name is trimmed only for the comparison; the text shown above is untrimmed. For example,
    // a name with a trailing space that otherwise equals mailDeliveryName still gets the box icon.
    String name = services.get(i).getName().trim();
    if (name.equals(foreignCurrencyName)) {
      holder.iconView.setImageResource(R.drawable.selector_choose_service_dollar);
    } else if (name.equals(mailDeliveryName)) {
      holder.iconView.setImageResource(R.drawable.selector_choose_service_box);
    } else {
      // Every branch sets an icon, so a recycled row never keeps the previous row's icon.
      holder.iconView.setImageResource(R.drawable.selector_choose_service_envelope);
    }

    return currentView;
  }


  private static class ServiceRowHolder {
    private TextView nameView;
    private TextView descriptionView;
    private ImageView iconView;
  }
}
