/*
 * A Gson TypeToken whose getType() gives the ADDRESS key's ArrayList of ZipAddressData.
 */
package app.store.types;

import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class AddressListType extends TypeToken<ArrayList<ZipAddressData>> {}
