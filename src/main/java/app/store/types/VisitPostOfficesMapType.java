package app.store.types;

import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;

import java.util.HashMap;

/**
 * StoreKey uses getType() of an instance as the VISIT_POST_OFFICES reflect type.
 */
final class VisitPostOfficesMapType extends com.google.gson.reflect.TypeToken<HashMap<Integer, VisitPostOffice>> {}
