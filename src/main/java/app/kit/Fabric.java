/*
 * Starts a set of kits exactly once per process and keeps the background executor they share. The
 * first call to with builds the instance under a class lock, sorts the kits by their natural
 * order, initializes every kit, and only then starts them. Later calls skip all of this, ignore
 * the kits they pass and return the stored instance.
 */
package app.kit;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the kits handed to it once, at application start. Each kit runs its start-up work on
 * the one background executor kept here.
 */
public class Fabric {

    /**
     * Volatile, so the unlocked first check in with sees a fully built instance.
     */
    private static volatile Fabric instance;

    private final Context context;
    private final ExecutorService executorService;

    private Fabric(Context context) {
        this.context = context;
        // The executor has one thread, so tasks queued on it run one at a time in submission
        // order.
        this.executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Only the first call starts kits; later calls return the same instance.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            synchronized (Fabric.class) {
                if (instance == null) {
                    instance = new Fabric(context.getApplicationContext());
                    instance.start(kits);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void start(Kit... kits) {
        // Kits run after the kits they depend on, see Kit.compareTo.
        List<Kit> ordered = new ArrayList<>(Arrays.asList(kits));
        Collections.sort(ordered);
        for (Kit kit : ordered) {
            kit.initialize(context, this, null, null);
        }
        for (Kit kit : ordered) {
            kit.start();
        }
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
