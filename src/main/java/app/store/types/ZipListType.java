package app.store.types;

import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;

import java.util.ArrayList;

/**
 * StoreKey uses b() of an instance as the ZIP reflect type.
 */
final class ZipListType extends b.c.b.c.a_2<ArrayList<ZipAddressData>> {}
