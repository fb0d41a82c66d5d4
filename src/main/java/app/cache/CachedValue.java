package app.cache;

import b.c.b.a.a_2;
import b.c.b.s;

/**
 * cache item DTO class
 */
public class CachedValue {
    @a_2
    private long timestamp;
    @a_2
    private String value;
    private String key;

    /**
     * Arguments are value, key, timestamp; the key travels with the value so a loaded entry can
     * rebuild its record key.
     */
    public CachedValue(String value, String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
        this.value = value;
    }

    public static CachedValue fromJson(String json) {
        s gson = new s();
        gson.b();
        return gson.a().a(json, CachedValue.class);
    }

    public String toJson() {
        s gson = new s();
        gson.b();
        return gson.a().a(this);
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
