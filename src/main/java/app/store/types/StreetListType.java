package app.store.types;

import com.dortavo.dortavo.app.data.models.autocomplete.Street;

import java.util.ArrayList;

/**
 * StoreKey uses b() of an instance as the STREETS reflect type.
 */
final class StreetListType extends b.c.b.c.a_2<ArrayList<Street>> {}
