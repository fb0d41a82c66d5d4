package app.store.types;

import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;

import java.util.ArrayList;

/**
 * StoreKey uses getType() of an instance as the DELIVERIES reflect type.
 */
final class DeliveryListType extends com.google.gson.reflect.TypeToken<ArrayList<Delivery>> {}
