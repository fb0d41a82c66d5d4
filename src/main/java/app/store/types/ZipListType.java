package app.store.types;

import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * StoreKey uses getType() of an instance as the ZIP reflect type.
 */
final class ZipListType extends TypeToken<ArrayList<ZipAddressData>> {}
