/*
 * Carries one cache entry's serialized data, key and timestamp, and converts itself to and from
 * JSON. Both directions use Gson set to skip fields without @Expose, so only timestamp and value
 * appear in the JSON.
 */
package app.cache;

import com.google.gson.annotations.Expose;
import com.google.gson.GsonBuilder;

/**
 * cache item DTO class
 */
public class CachedValue {
    @Expose
    private long timestamp;
    @Expose
    private String value;
    private String key;

    public CachedValue(String value, String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
        this.value = value;
    }

    /**
     * A null json gives null, which CacheRecord treats as no entry.
     */
    public static CachedValue fromJson(String json) {
        GsonBuilder gson = new GsonBuilder();
        gson.excludeFieldsWithoutExposeAnnotation();
        return gson.create().fromJson(json, CachedValue.class);
    }

    public String toJson() {
        GsonBuilder gson = new GsonBuilder();
        gson.excludeFieldsWithoutExposeAnnotation();
        return gson.create().toJson(this);
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getKey() {
        return key;
    }
}
