package app.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortavo.dortavo.app.App;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A class that returns unique id's that also survive process death.
 * idCounter is stored into an internal Shared Preferences file upon each call to nextId().
 */
public class PrefsIdCounter {
    private static final String PREFS_KEY_START_ID = "prefs_key_start_id";

    /**
     * One counter per file name; only touched inside the synchronized getInstance, so each file
     * gets a single shared counter.
     */
    private static final HashMap<String, PrefsIdCounter> instances =
            new HashMap<String, PrefsIdCounter>();

    private AtomicInteger idCounter = null;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @SuppressLint("CommitPrefEdits")
    private PrefsIdCounter(String fileName) {
        prefs = App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        if (idCounter == null) {
            idCounter = new AtomicInteger(loadStartId());
        }
    }

    //region Static members
    public static synchronized PrefsIdCounter getInstance(String fileName) {
        // Null or empty names are rejected, because each name selects its own private prefs file.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("One must provide a fileName!");
        }

        PrefsIdCounter instance = instances.get(fileName);
        if (instance == null) {
            instance = new PrefsIdCounter(fileName);
            instances.put(fileName, instance);
        }
        return instance;
    }
    //endregion

    //region Private methods
    private int loadStartId() {
        // Read the value currently in prefs, if 42000 or larger,
        // return 0 instead to reset back to start
        int startId = prefs.getInt(PREFS_KEY_START_ID, 0);
        if (startId >= 42000) {
            startId = 0;
        }
        return startId;
    }
    //endregion

    //region Public methods
    public int nextId() {
        // Hands out the current value and persists the next one, so numbering survives a restart:
        // returning 7 stores 8.
        int currId = idCounter.getAndIncrement();

        // Increment and store idCounter
        prefsEditor.putInt(PREFS_KEY_START_ID, currId + 1).apply();
        return currId;
    }
    //endregion
}
