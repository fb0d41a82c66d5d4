package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

/**
 * <p>DelayedFilter is an abstract class that can be used to filter data contained in various
 * adapters such as {@link android.widget.ListAdapter} instances. The filtering operation is
 * performed in a separate thread.</p>
 * <p/>
 * <p>A delay may be applied before filtering (see {@link DelayedFilter.DelayProvider}).</p>
 */
public abstract class DelayedFilter {
    private static final String LOG_TAG = "b";

    /**
     * Message what codes. They only need to differ from each other. FILTER_TOKEN is also reused
     * for the result message.
     */
    private static final int FILTER_TOKEN = 0xD0D0F00D;
    private static final int FILTER_FINISH_TOKEN = 0xDEADBEEF;
    /**
     * Milliseconds the idle worker thread stays alive after a run. A request arriving within that
     * window reuses the thread.
     */
    private static final long KEEP_ALIVE = 3000;
    private Handler workerHandler;
    private Handler callbackHandler;

    private DelayProvider delayProvider;

    /**
     * Guards workerHandler, which enqueueFilter creates and the worker thread clears.
     */
    private final Object lock = new Object();
    private FilterListener listener;


    /**
     * <p>This interface is used to calculate time to hold before sending requests up for filtering with a specified constraint.</p>
     */
    public interface DelayProvider {
        /**
         * <p>Called to calculate a delay in milliseconds needed to hold before
         * sending the request up for filtering with the constraint.</p>
         * <p/>
         * <p>If 0 is returned then filtering will start immediately.</p>
         *
         * @param constraint the constraint that will be used to filter the values
         * @return a value > 0 for holding the filtering operation until the delay is applied
         */
        public long getDelay(Object constraint);
    }

    /**
     * <p>Worker thread handler. Runs in a separate thread provided by DelayedFilter.</p>
     */
    private class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FILTER_TOKEN:
                    FilterRequest request = (FilterRequest) msg.obj;

                    try {
                        // Runs on the worker thread. The data object is the caller's reference,
                        // not a copy.
                        request.results = performFiltering(request.constraint, request.data);
                    } catch (Exception e) {
                        // On failure, values stay null. PostUnitAdapter ignores such results and
                        // keeps its current list.
                        request.results = new FilterResults();
                        Log.w(LOG_TAG, "An exception occured during performFiltering()!", e);
                    } finally {
                        // Inside finally, so publishResults runs for every request that reached
                        // the worker, even a failed one.
                        Message message = callbackHandler.obtainMessage(msg.what);
                        message.obj = request;
                        message.sendToTarget();
                    }

                    // Let the worker thread die after keep alive
                    synchronized (lock) {
                        if (workerHandler != null) {
                            Message deathMessage = workerHandler.obtainMessage(FILTER_FINISH_TOKEN);
                            workerHandler.sendMessageDelayed(deathMessage, KEEP_ALIVE);
                        }
                    }
                    break;
                case FILTER_FINISH_TOKEN:
                    // Kill the worker thread in a thread safe manner
                    synchronized (lock) {
                        // A request enqueued while this message waited for the lock keeps the
                        // thread alive, since quitting would drop it.
                        if (workerHandler != null && !workerHandler.hasMessages(FILTER_TOKEN)) {
                            // Quitting ends the HandlerThread. Clearing the field under the lock
                            // makes the next enqueueFilter start a fresh thread.
                            workerHandler.getLooper().quit();
                            workerHandler = null;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Handler to publish results on the thread that created the filter.
     */
    private class CallbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Runs on the thread whose Looper was current when the filter was constructed.
            FilterRequest request = (FilterRequest) msg.obj;

            publishResults(request.constraint, request.results);
        }
    }

    /**
     * Holds delayed filtering info
     */
    private static class FilterRequest {
        Object constraint;
        Object data;
        FilterResults results;
    }

    /**
     * <p>Classes implementing this interface are used to notify a listener about filtered results.</p>
     */
    public interface FilterListener {

        /**
         * <p>Called when new results is received.</p>
         *
         * @param constraint the filtering constraint
         * @param results the filtered results
         */
        public void onFilterResults(Object constraint, FilterResults results);
    }

    /**
     * <p>DelayedFilter constructor.</p>
     *
     * @param listener the listener to result completions
     */
    public DelayedFilter(FilterListener listener) {
        this.listener = listener;
        // A Handler created without a Looper argument binds to the calling thread's Looper, so the
        // constructor must run on a thread that has one. Results are delivered on that thread.
        this.callbackHandler = new CallbackHandler();
    }

    /**
     * Gets the listener.
     *
     * @return the listener
     */
    public FilterListener getListener() {
        return listener;
    }

    /**
     * <p>Starts an asynchronous filtering operation. Calling
     * this method cancels all previous non-executed filtering requests and posts a new one.</p>
     *
     * @param constraint the constraint used to filter the data
     * @param data the data being filtered
     */
    public final void enqueueFilter(Object constraint, Object data) {
        synchronized (lock) {
            // Creates the worker lazily. It is torn down again after KEEP_ALIVE ms with no new
            // request.
            if (workerHandler == null) {
                // Background priority keeps filtering from competing with the UI thread.
                HandlerThread workerThread = new HandlerThread("OAFilter", Process.THREAD_PRIORITY_BACKGROUND);
                workerThread.start();

                workerHandler = new WorkerHandler(workerThread.getLooper());
            }

            // With no provider the delay is 0. With a provider returning 300, three calls 100 ms
            // apart run only the third request, 300 ms after it.
            long delay = (delayProvider == null) ? 0 : delayProvider.getDelay(constraint);

            Message message = workerHandler.obtainMessage(FILTER_TOKEN);

            FilterRequest request = new FilterRequest();
            request.constraint = constraint;
            request.data = data;

            message.obj = request;

            // This cancels the previous filtering request
            workerHandler.removeMessages(FILTER_TOKEN);

            // Cancel the pending shutdown of the worker thread
            workerHandler.removeMessages(FILTER_FINISH_TOKEN);
            // Sent after both removals, so this is the only pending filter message.
            workerHandler.sendMessageDelayed(message, delay);
        }
    }


    /**
     * <p>Invoked in a worker thread to filter the data according to the
     * constraint. Subclasses must implement this method to perform the filtering
     * operation. Results computed by the filtering operation must be returned as a
     * {@link FilterResults} that
     * will then be published through {@link #publishResults(Object,
     * FilterResults)}.</p>
     * <p/>
     * <b>Contract:</b>
     * <p>When the constraint is null, the original data must be restored.</p>
     *
     * @param constraint the constraint used to filter the data
     * @param dataArg the data to be filtered
     * @return the results of the filtering operation
     * @see #publishResults(Object, FilterResults)
     */
    protected abstract FilterResults performFiltering(Object constraint, Object dataArg);


    /**
     * <p>Invoked to publish the filtering results in the
     * user interface. Subclasses must implement this method to display the
     * results computed in {@link #performFiltering(Object, Object)}.</p>
     *
     * @param constraint the constraint used to filter the data
     * @param results the results of the filtering operation
     * @see #performFiltering(Object, Object)
     */
    protected abstract void publishResults(Object constraint, FilterResults results);

    /**
     * A null values field means nothing is published to the adapter. count is set by the subclass
     * alongside values.
     */
    protected static class FilterResults {
        /**
         * <p>Contains the values of the filtered items.</p>
         */
        public Object values;

        /**
         * Number of items in the list.
         */
        public int count;

        /**
         * Creates a new empty FilterResults object.
         */
        public FilterResults() {
        }
    }
}
