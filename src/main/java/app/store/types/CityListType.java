package app.store.types;

import com.dortavo.dortavo.app.data.models.autocomplete.City;

import java.util.ArrayList;

/**
 * StoreKey uses b() of an instance as the CITIES reflect type.
 */
final class CityListType extends b.c.b.c.a_2<ArrayList<City>> {}
