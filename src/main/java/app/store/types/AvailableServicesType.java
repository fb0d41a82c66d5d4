/*
 * A Gson TypeToken for ArrayList of ServiceUnitType; StoreKey AVAILABLE_SERVICES uses its
 * getType().
 */
package app.store.types;

import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class AvailableServicesType extends TypeToken<ArrayList<ServiceUnitType>> {}
