package app.store.types;

import java.util.ArrayList;

/**
 * StoreKey uses b() of an instance as the FAVORITES_POST_UNIT reflect type.
 */
final class FavoritesListType extends b.c.b.c.a_2<ArrayList<Integer>> {}
