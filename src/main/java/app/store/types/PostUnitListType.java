package app.store.types;

import com.dortavo.dortavo.app.data.models.PostUnit;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * StoreKey uses getType() of an instance as the POST_UNITS reflect type.
 */
final class PostUnitListType extends TypeToken<ArrayList<PostUnit>> {}
