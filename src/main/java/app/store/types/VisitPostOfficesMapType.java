package app.store.types;

import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;

import java.util.HashMap;

/**
 * StoreKey uses b() of an instance as the VISIT_POST_OFFICES reflect type.
 */
final class VisitPostOfficesMapType extends b.c.b.c.a_2<HashMap<Integer, VisitPostOffice>> {}
