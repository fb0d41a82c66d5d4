/*
 * Wraps one value of type T tied to a store key, and writes each set through CacheManager once
 * configured. create configures the wrapper and at once restores any stored value for that key, so
 * a new wrapper starts with the cached data. Reads and writes of data take a private lock, but
 * saving happens outside it. When cacheable, data expires by TTL against System.nanoTime;
 * otherwise any non-null value counts as valid.
 */
package app.cache;

import app.store.types.StoreKey;

/**
 * Central class in caching mechanism
 */
public class CacheableData<T> {

    private final Object lock;
    /**
     * Key suffix appended to the store key's name; create sets it to empty.
     */
    String key;
    private T data;
    private StoreKey type;
    private long ttl;
    private boolean configured;
    private boolean cacheable;
    private boolean fresh;
    /**
     * A System.nanoTime stamp, whose origin is arbitrary, so it is only comparable with other
     * nanoTime readings in the same process.
     */
    private long cachedAt;

    public CacheableData() {
        this.lock = new Object();
    }

    public static <T> CacheableData<T> create(StoreKey type, boolean fresh) {
        CacheableData<T> wrapper = new CacheableData<>();
        return configure(wrapper, type, "", fresh);
    }

    private void saveToCache() {
        CacheRecord record = CacheRecord.create(this.data, this.type, key, this.cachedAt, this.fresh);
        CacheManager.getInstance().save(record);
    }

    /**
     * ttl is in nanoseconds. For example, with ttl 5,000,000,000 (5 s), cachedAt 1,000 and now
     * 3,000,001,000, diff is 3,000,000,000, which is less than ttl, so the data is valid.
     */
    private boolean isValid() {
        boolean result = !cacheable;

        if (cacheable) {
            long now = System.nanoTime();
            long diff = now - cachedAt;
            result = ttl > diff;
        }

        return result;
    }

    public boolean hasValidData() {
        synchronized (lock) {
            return data != null && isValid();
        }
    }

    /**
     * Throws unless the wrapper was built through create, which sets configured.
     */
    public void persist() {

        if (!configured) {
            throw new UnsupportedOperationException("The data in this wrapper is not configured for caching");
        }
        saveToCache();
    }

    private static <T> CacheableData<T> configure(CacheableData<T> wrapper, StoreKey type, String key, boolean fresh) {

        if (type == null) {
            throw new IllegalArgumentException("Cacheable DataWrapper must have CacheableDataType");
        }
        wrapper.configured = true;
        wrapper.type = type;
        wrapper.key = key;
        wrapper.fresh = fresh;

        // load always returns a record built with wrapper.type, so restoreFrom's type check passes
        // here.
        wrapper.restoreFrom(CacheManager.getInstance().load(wrapper.type, key));

        return wrapper;
    }

    public T get() {
        synchronized (lock) {
            return data;
        }
    }

    public void set(T instance) {
        synchronized (lock) {
            data = instance;
            if (cacheable) {
                cachedAt = System.nanoTime();
            }
        }
        // Runs after the lock is released, so a synchronous commit for fresh records does not
        // block get or hasValidData.
        if (configured) {
            this.saveToCache();
        }
    }

    /**
     * The unchecked cast assumes the stored data matches T; a mismatch surfaces later as a
     * ClassCastException where the value is used.
     */
    @SuppressWarnings("unchecked")
    private void restoreFrom(CacheRecord record) {
        if (type != record.getType()) {
            throw new IllegalArgumentException("Not compatible data types. Expected: " + type.name() + " Got: " + record.getType().name());
        }
        synchronized (lock) {
            data = (T) record.getData();
            if (cacheable) {
                cachedAt = record.getTimestamp();
            }
        }
    }

}
