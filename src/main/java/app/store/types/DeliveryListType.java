package app.store.types;

import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * StoreKey uses getType() of an instance as the DELIVERIES reflect type.
 */
final class DeliveryListType extends TypeToken<ArrayList<Delivery>> {}
