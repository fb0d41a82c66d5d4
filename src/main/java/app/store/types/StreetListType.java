package app.store.types;

import com.dortavo.dortavo.app.data.models.autocomplete.Street;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * StoreKey uses getType() of an instance as the STREETS reflect type.
 */
final class StreetListType extends TypeToken<ArrayList<Street>> {}
