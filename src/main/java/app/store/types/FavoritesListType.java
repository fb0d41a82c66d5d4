package app.store.types;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * StoreKey uses getType() of an instance as the FAVORITES_POST_UNIT reflect type.
 */
final class FavoritesListType extends TypeToken<ArrayList<Integer>> {}
