/*
 * Offers static factories that each wrap one StoreKey in a CacheableData through create. StoreKey
 * is not generic, so nothing in the key ties it to a value type; each method's declared return
 * type names it and must be kept in step with the key's dataClass or reflectType by hand. Only
 * postUnits and authToken pass true as the second argument to create.
 */
package app.store.types;

import static app.store.types.StoreKey.*;

import app.cache.CacheableData;

import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.data.models.zimoon_torim.Token;
import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StoreKeys {

    /**
     * No method here keeps the returned object; each call goes to create again.
     */
    public static CacheableData<Boolean> sendPhoneNumber() {
        return CacheableData.create(SEND_PHONE_NUMBER, false);
    }

    public static CacheableData<Date> date() {
        return CacheableData.create(DATE, false);
    }

    public static CacheableData<Token> token() {
        return CacheableData.create(TOKEN, false);
    }

    public static CacheableData<String> phoneNumber() {
        return CacheableData.create(PHONE_NUMBER, false);
    }

    public static CacheableData<Integer> boxMenuAutoLaunchCount() {
        return CacheableData.create(BOX_MENU_AUTO_LAUNCH_COUNT, false);
    }

    /**
     * The return type must agree with VisitPostOfficesMapType, a HashMap from Integer to
     * VisitPostOffice, which VISIT_POST_OFFICES carries.
     */
    public static CacheableData<HashMap<Integer, VisitPostOffice>> visitPostOffices() {
        return CacheableData.create(VISIT_POST_OFFICES, false);
    }

    public static CacheableData<NavigationMenuItem> launchNavigationMenuItem() {
        return CacheableData.create(LAUNCH_NAVIGATION_MENU_ITEM, false);
    }

    /**
     * zip and address share the type ArrayList of ZipAddressData but use separate keys, ZIP and
     * ADDRESS.
     */
    public static CacheableData<ArrayList<ZipAddressData>> zip() {
        return CacheableData.create(ZIP, false);
    }

    /**
     * This is one of the two factories that pass true; authToken is the other.
     */
    public static CacheableData<ArrayList<PostUnit>> postUnits() {
        return CacheableData.create(POST_UNITS, true);
    }

    public static CacheableData<ArrayList<Delivery>> deliveries() {
        return CacheableData.create(DELIVERIES, false);
    }

    public static CacheableData<ArrayList<ZipAddressData>> address() {
        return CacheableData.create(ADDRESS, false);
    }

    public static CacheableData<ArrayList<ServiceUnitType>> availableServices() {
        return CacheableData.create(AVAILABLE_SERVICES, false);
    }

    /**
     * unitType has the same return type as availableServices, and the two differ only by key,
     * UNIT_TYPE against AVAILABLE_SERVICES.
     */
    public static CacheableData<ArrayList<ServiceUnitType>> unitType() {
        return CacheableData.create(UNIT_TYPE, false);
    }

    /**
     * favoritesPostUnit holds a list of Integer, while favoritePostUnit below holds one Integer;
     * their names differ by a single letter.
     */
    public static CacheableData<ArrayList<Integer>> favoritesPostUnit() {
        return CacheableData.create(FAVORITES_POST_UNIT, false);
    }

    public static CacheableData<Integer> favoritePostUnit() {
        return CacheableData.create(FAVORITE_POST_UNIT, false);
    }

    public static CacheableData<Boolean> gpsDialog() {
        return CacheableData.create(GPS_DIALOG, false);
    }

    public static CacheableData<String> authToken() {
        return CacheableData.create(AUTH_TOKEN, true);
    }
}
