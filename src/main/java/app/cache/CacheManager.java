/*
 * Stores cache records as JSON strings in a private SharedPreferences file, through one editor
 * shared by all writes. save removes the key when the record's data is null and then stores the
 * record. Fresh records are serialized and committed on the calling thread. Other records are
 * serialized on a single-thread executor through an AsyncTask and stored with apply. load rebuilds
 * the key from the store key's name plus suffix and turns the stored JSON back into a CacheRecord.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.store.types.StoreKey;

import com.crashlytics.android.Crashlytics;
import com.dortavo.dortavo.app.App;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * cache manager
 */
public class CacheManager {
    /**
     * One worker thread, so background serializations run one at a time in the order they were
     * submitted.
     */
    private ExecutorService executor;

    private SharedPreferences preferences = null;

    /**
     * Created once in the constructor and used by synchronous saves, clearAll and every SaveTask
     * callback.
     */
    private SharedPreferences.Editor editor = null;

    private CacheManager() {
        executor = Executors.newSingleThreadExecutor();
        preferences = App.getContext().getSharedPreferences("application_cached_data", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Holder idiom: INSTANCE is built on the first call, and the JVM's class initialization makes
     * that thread-safe.
     */
    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearAll() {
        // commit writes to disk synchronously on the calling thread.
        editor.clear().commit();
    }

    public void save(final CacheRecord record) {
        // if data is null remove its record from the preferences
        if (record.getData() == null) {
            editor.remove(record.getKey());
            editor.commit();
        }

        // fresh records are saved synchronously, others on the background executor
        if (record.isFresh()) {
            CachedValue value = record.toCachedValue();
            editor.putString(value.getKey(), value.toJson()
            );
            editor.commit();

        } else {
            new SaveTask(editor).executeOnExecutor(executor, record);
        }
    }

    /**
     * The key is the constant name followed by the suffix, so an empty suffix uses the bare name.
     * When nothing is stored, json is null and Gson returns null, giving a record with null data.
     */
    public CacheRecord load(StoreKey type, String suffix) {
        String key = type.name() + suffix;
        String json = preferences.getString(key, null);

        CachedValue value = CachedValue.fromJson(json);

        return CacheRecord.fromCachedValue(value, type);
    }

    private static class InstanceHolder {
        static final CacheManager INSTANCE = new CacheManager();
    }

    /**
     * Serializes the record in doInBackground, then writes it in onPostExecute on the main thread.
     */
    private static class SaveTask extends AsyncTask<CacheRecord, Void, CachedValue> {
        private SharedPreferences.Editor editor;

        private SaveTask(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        protected CachedValue doInBackground(CacheRecord... params) {
            Crashlytics.log(params[0].getKey());
            return params[0].toCachedValue();
        }

        @Override
        protected void onPostExecute(CachedValue value) {
            editor.putString(value.getKey(), value.toJson());
            // apply queues the disk write asynchronously, unlike the commit used for fresh
            // records.
            editor.apply();
        }
    }
}
