/*
 * Singleton store for app data, each value held in a CacheableData taken from StoreKeys. Getters
 * check hasValidData first and fall back to null, false, 0 or an empty string; getPostUnits,
 * getServiceUnitTypes and getCheckedServiceUnits read without that check. Writes go through set,
 * while in-place changes to a held map call persist and in-place changes to the deliveries list
 * save it again. Post offices are a plain in-memory field that takePostOffices hands out and
 * clears.
 */
package app.store;

import android.text.format.DateUtils;

import app.cache.CacheableData;
import app.store.types.StoreKeys;

import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.data.models.zimoon_torim.Token;
import com.dortavo.dortavo.app.data.models.zimoon_torim.Visit;
import com.dortavo.dortavo.app.data.models.zimoon_torim.VisitPostOffice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AppDataCache {

    private static final AppDataCache INSTANCE = new AppDataCache();

    private ArrayList<PostOffice> postOffices;
    private CacheableData<Boolean> loggedIn = StoreKeys.sendPhoneNumber();
    private CacheableData<Date> lastSyncDate = StoreKeys.date();
    private CacheableData<Token> tokenCache = StoreKeys.token();
    private CacheableData<String> userKeyCache = StoreKeys.phoneNumber();
    private CacheableData<ArrayList<ZipAddressData>> zipAddresses = StoreKeys.zip();
    private CacheableData<ArrayList<Delivery>> deliveries = StoreKeys.deliveries();
    private CacheableData<ArrayList<ZipAddressData>> zipSearchResults = StoreKeys.address();
    private CacheableData<HashMap<Integer, VisitPostOffice>> visitPostOffices = StoreKeys.visitPostOffices();
    private CacheableData<ArrayList<PostUnit>> postUnits = StoreKeys.postUnits();
    private CacheableData<ArrayList<ServiceUnitType>> checkedServiceUnitTypes = StoreKeys.availableServices();
    private CacheableData<ArrayList<ServiceUnitType>> serviceUnitTypes = StoreKeys.unitType();
    private CacheableData<Integer> favoritePostUnitId = StoreKeys.favoritePostUnit();
    private CacheableData<ArrayList<Integer>> favoritePostUnitIds = StoreKeys.favoritesPostUnit();
    private CacheableData<Boolean> gpsDialogShown = StoreKeys.gpsDialog();
    private CacheableData<String> authHeader = StoreKeys.authToken();

    private AppDataCache() {
    }

    public static AppDataCache getInstance() {
        return INSTANCE;
    }

    public void saveToken(Token token) {
        tokenCache.set(token);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        loggedIn.set(isLoggedIn);
    }

    /**
     * Edits the held map in place, so persist stores the change; without valid data nothing
     * happens.
     */
    public void removeVisitPostOffice(int visitId) {
        if (visitPostOffices.hasValidData()) {
            visitPostOffices.get().remove(visitId);
            visitPostOffices.persist();
        }
    }

    public VisitPostOffice getVisitPostOffice(int visitId) {
        if (visitPostOffices.hasValidData()) {
            return visitPostOffices.get().get(visitId);
        }
        return null;
    }

    /**
     * Returns the wrapper itself, not the list, or null when no valid data is held.
     */
    public CacheableData<ArrayList<Delivery>> getDeliveries() {
        if (deliveries.hasValidData()) {
            return deliveries;
        }
        return null;
    }

    public void saveServiceUnitTypes(ArrayList<ServiceUnitType> serviceUnitTypes) {
        this.serviceUnitTypes.set(serviceUnitTypes);
    }

    /**
     * Hands the list to the caller and clears the field, so a second call returns null until the
     * field is filled again.
     */
    public ArrayList<PostOffice> takePostOffices() {
        ArrayList<PostOffice> postOffices = this.postOffices;
        this.postOffices = null;
        return postOffices;
    }

    public boolean isGpsDialogShown() {
        if (gpsDialogShown.hasValidData())
            return gpsDialogShown.get();
        else
            return false;
    }

    public String getUserKey() {
        if (userKeyCache.hasValidData()) {
            return userKeyCache.get();
        }
        return null;
    }

    public ArrayList<PostUnit> getPostUnits() {
        return postUnits.get();
    }

    public boolean isLoggedIn() {
        if (loggedIn.hasValidData()) {
            return loggedIn.get();
        } else {
            return false;
        }
    }

    public String getToken() {
        if (tokenCache.hasValidData()) {
            return tokenCache.get().getToken();
        }
        return null;
    }

    public ArrayList<ServiceUnitType> getServiceUnitTypes() {
        return serviceUnitTypes.get();
    }

    public CacheableData<ArrayList<ZipAddressData>> getZipAddresses() {
        if (zipAddresses.hasValidData()) {
            return zipAddresses;
        }
        return null;
    }

    public boolean hasUserKey() {
        return userKeyCache.hasValidData();
    }

    public boolean hasToken() {
        return tokenCache.hasValidData();
    }

    /**
     * True only when a sync date is held and falls on today according to DateUtils.isToday;
     * savePostUnits records that date.
     */
    public boolean isSyncedToday() {

        if (lastSyncDate.hasValidData()) {
            Date lastSyncDate = this.lastSyncDate.get();
            return lastSyncDate != null && DateUtils.isToday(lastSyncDate.getTime());
        }

        return false;

    }

    /**
     * Unchecks each held item in place; the list object is not replaced.
     */
    public void clearCheckedServiceUnits() {
        if (checkedServiceUnitTypes.hasValidData()) {

            for (int i = 0; i < checkedServiceUnitTypes.get().size(); ++i)
                checkedServiceUnitTypes.get().get(i).setChecked(false);
        }
    }

    public void clearServiceUnitTypes() {
        if (serviceUnitTypes.hasValidData()) {
            for (int i = 0; i < serviceUnitTypes.get().size(); ++i)
                serviceUnitTypes.get().get(i).setChecked(false);
        }
    }

    /**
     * Adds or replaces the entry for this visit id; when no valid map is held, a new map with only
     * this entry is set.
     */
    public void saveVisitPostOffice(VisitPostOffice visitPostOffice) {
        if (visitPostOffices.hasValidData()) {
            visitPostOffices.get().put(visitPostOffice.getVisitId(), visitPostOffice);
            visitPostOffices.persist();
        } else {
            HashMap<Integer, VisitPostOffice> newVisitPostOffices = new HashMap<>();
            newVisitPostOffices.put(visitPostOffice.getVisitId(), visitPostOffice);
            visitPostOffices.set(newVisitPostOffices);
        }
    }

    public void setUserKey(String key) {
        userKeyCache.set(key);
    }

    public void setGpsDialogShown(boolean shown) {
        gpsDialogShown.set(shown);
    }

    public void setFavoritePostUnitId(int id) {
        favoritePostUnitId.set(id);
    }

    /**
     * Positions at or past the end are ignored; after the in-place change the whole list is saved
     * again through set.
     */
    public void replaceDelivery(int position, Delivery delivery) {
        if (deliveries.hasValidData() && position < deliveries.get().size()) {
            deliveries.get().set(position, delivery);
            saveDeliveries(deliveries.get());
        }
    }

    public void clearFavoritePostUnitId() {
        if (favoritePostUnitId.hasValidData())
            favoritePostUnitId.set(null);
    }

    /**
     * Keeps only stored entries whose visit id appears in upToDateVisits and sets that map; visits
     * without a stored entry are not added. Example: stored ids 1, 2 and 3 with visits 2 and 4
     * leave only 2.
     */
    public void updateVisitPostOffices(ArrayList<Visit> upToDateVisits) {
        if (visitPostOffices.hasValidData()) {
            HashMap<Integer, VisitPostOffice> local = visitPostOffices.get();
            HashMap<Integer, VisitPostOffice> updated = new HashMap<>();
            for (Visit visit : upToDateVisits) {
                if (local.containsKey(visit.getId())) {
                    updated.put(visit.getId(), local.get(visit.getId()));
                }
            }
            visitPostOffices.set(updated);

        }
    }

    public void setAuthHeader(String authHeader) {
        this.authHeader.set(authHeader);
    }

    public void saveZipSearchResults(ArrayList<ZipAddressData> zipAddressData) {
        zipSearchResults.set(zipAddressData);
    }

    public CacheableData<ArrayList<ZipAddressData>> getZipSearchResults() {
        if (zipSearchResults.hasValidData())
            return zipSearchResults;
        else
            return null;
    }

    /**
     * Same bounds rule as replaceDelivery; later items shift down by one before the list is saved
     * again.
     */
    public void removeDelivery(int position) {
        if (deliveries.hasValidData() && position < deliveries.get().size()) {
            deliveries.get().remove(position);
            saveDeliveries(deliveries.get());
        }
    }

    /**
     * Returns an empty string rather than null when nothing valid is held.
     */
    public String getAuthHeader() {
        if (authHeader.hasValidData())
            return authHeader.get();
        else
            return "";
    }

    public void saveCheckedServiceUnits(ArrayList<ServiceUnitType> checkedTypes) {
        checkedServiceUnitTypes.set(checkedTypes);
    }

    public ArrayList<ServiceUnitType> getCheckedServiceUnits() {
        return checkedServiceUnitTypes.get();
    }

    public void saveDeliveries(ArrayList<Delivery> deliveries) {
        this.deliveries.set(deliveries);
    }

    public void savePostUnits(ArrayList<PostUnit> postUnits) {

        // The sync time is stamped on every save, so isSyncedToday becomes true after any save
        // made today.
        final Date syncDate = new Date();

        lastSyncDate.set(syncDate);
        this.postUnits.set(postUnits);
    }

    /**
     * Returns 0 when no valid favorite id is held.
     */
    public int getFavoritePostUnitId() {
        if (favoritePostUnitId.hasValidData())
            return favoritePostUnitId.get();
        else
            return 0;
    }

    public void saveZipAddresses(ArrayList<ZipAddressData> zipAddresses) {
        this.zipAddresses.set(zipAddresses);
    }
}
