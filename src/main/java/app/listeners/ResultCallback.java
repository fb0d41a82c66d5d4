package app.listeners;

/**
 * Outcome callback for a request; success and failure receive the same four values.
 */
public interface ResultCallback {
    void onSuccess(boolean loadedFromCache, int requestId, String tag, int code);
    void onFailure(boolean loadedFromCache, int requestId, String tag, int code);
}
