/*
 * Holds one cached value with its store key, full key, timestamp and freshness flag, and converts
 * it to and from CachedValue. Gson does the serialization. For generic store keys it uses the
 * key's reflect Type in both directions. Otherwise it writes using the runtime class and reads
 * into the key's data class. The public constructor wraps live data, and the private one rebuilds
 * a record from a stored value.
 */
package app.cache;

import com.google.gson.Gson;
import app.store.types.StoreKey;

/**
 * cache item holder class
 */
public class CacheRecord {
    private Object data;
    private long timestamp;
    private boolean fresh;
    private StoreKey type;
    /**
     * Stays empty when a record is restored from a null CachedValue.
     */
    private String key = "";

    public CacheRecord(Object value, StoreKey storeType, String suffix, long timestamp, boolean fresh) {
        this.timestamp = timestamp;
        this.type = storeType;
        // Same concatenation as CacheManager.load, so a saved record is found again by the same
        // type and suffix.
        this.key = storeType.name() + suffix;
        this.data = value;
        this.fresh = fresh;

    }

    /**
     * creates cache record.
     *
     * @return newly created cache record
     */
    public static CacheRecord create(Object value, StoreKey storeType, String suffix, long timestamp, boolean fresh) {
        return new CacheRecord(value, storeType, suffix, timestamp, fresh);
    }

    private String serializeData() {

        Gson gson = new Gson();

        // Generic values need the full Type, because type arguments are erased at runtime and Gson
        // cannot recover them from the object.
        if (type.isGeneric()) {
            return gson.toJson(data, this.type.getReflectType());
        } else {
            return gson.toJson(data);
        }
    }

    public String getKey() {
        return key;
    }

    public StoreKey getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFresh() {
        return fresh;
    }

    /**
     * creates cache record form cache value.
     *
     * @return cache record instance
     */
    public static CacheRecord fromCachedValue(CachedValue value, StoreKey type) {
        // Never returns null: a null value yields a record with null data, an empty key and zero
        // timestamp, but with type set.
        return new CacheRecord(value, type);
    }

    private Object deserializeData(CachedValue value) {

        Gson gson = new Gson();

        if (type.isGeneric()) {
            return gson.fromJson(value.getValue(), type.getReflectType());
        } else {
            return gson.fromJson(value.getValue(), type.getDataClass());
        }
    }

    public CachedValue toCachedValue() {
        return new CachedValue(serializeData(), this.key, this.timestamp);
    }

    private CacheRecord(CachedValue value, StoreKey type) {

        // Type is set even for a null value, so CacheableData.restoreFrom's type check still
        // passes on a cache miss.
        this.type = type;
        if (value == null) {
            data = null;
        } else {
            key = value.getKey();
            timestamp = value.getTimestamp();
            this.data = deserializeData(value);
        }
    }
}
