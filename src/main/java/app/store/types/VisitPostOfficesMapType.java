package app.store.types;

import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * StoreKey uses getType() of an instance as the VISIT_POST_OFFICES reflect type.
 */
final class VisitPostOfficesMapType extends TypeToken<HashMap<Integer, VisitPostOffice>> {}
