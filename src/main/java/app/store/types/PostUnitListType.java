package app.store.types;

import com.dortavo.dortavo.app.data.models.PostUnit;

import java.util.ArrayList;

/**
 * StoreKey uses getType() of an instance as the POST_UNITS reflect type.
 */
final class PostUnitListType extends com.google.gson.reflect.TypeToken<ArrayList<PostUnit>> {}
