package app.store.types;

import com.dortavo.dortavo.app.data.models.autocomplete.City;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * StoreKey uses getType() of an instance as the CITIES reflect type.
 */
final class CityListType extends TypeToken<ArrayList<City>> {}
