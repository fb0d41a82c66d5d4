package app.store.types;

import com.dortavo.dortavo.app.data.models.PostUnit;

import java.util.ArrayList;

/**
 * StoreKey uses b() of an instance as the POST_UNITS reflect type.
 */
final class PostUnitListType extends b.c.b.c.a_2<ArrayList<PostUnit>> {}
