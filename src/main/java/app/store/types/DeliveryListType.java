package app.store.types;

import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;

import java.util.ArrayList;

/**
 * StoreKey uses b() of an instance as the DELIVERIES reflect type.
 */
final class DeliveryListType extends b.c.b.c.a_2<ArrayList<Delivery>> {}
