/*
 * A Gson TypeToken for ArrayList of ServiceUnitType, read by StoreKey UNIT_TYPE through getType().
 */
package app.store.types;

import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class UnitTypeListType extends TypeToken<ArrayList<ServiceUnitType>> {}
