package app.listeners;

/**
 * Outcome of a runtime permission request, one call per permission: isOwn is true for the listener
 * that made the request, requestId is the id sent to the platform and requestCode the requester's
 * own request code.
 */
public interface ResultCallback {
    void onSuccess(boolean isOwn, int requestId, String permission, int requestCode);
    void onFailure(boolean isOwn, int requestId, String permission, int requestCode);
}
