/*
 * Hosts one screen fragment at a time in a container view and routes runtime permission requests
 * and their results. setPendingFragmentEntry stages a screen change. commitPendingFragment then
 * detaches or removes the current fragment, attaches or adds the pending one, and shifts current
 * to previous; while the activity is not resumed the staged entry simply waits. Each permission
 * request gets an id from a persistent counter and stays in a map until onRequestPermissionsResult
 * answers it, calling the activity's own callbacks and then every registered listener. The
 * activity's own request ids and the three fragment entries are saved in the instance state and
 * restored in onCreate.
 */
package app.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import app.listeners.ResultCallback;
import app.permission.PrefsIdCounter;

import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.base.fragment.OAFragmentEntry;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseFragmentActivity<EFT extends Enum<?>> extends AppCompatActivity implements ResultCallback {

    /**
     * Pairs the callback that asked with the caller's own request code; it is stored in
     * pendingPermissions under the id sent to the platform.
     */
    private class PendingPermission {

        ResultCallback listener;
        int requestCode;

        public PendingPermission(ResultCallback listener, int requestCode) {
            this.listener = listener;
            this.requestCode = requestCode;
        }
    }

    /**
     * Entry of the screen shown now, null before the first commit; its key is looked up as the
     * fragment manager tag of the shown fragment.
     */
    private OAFragmentEntry<EFT> currentFragmentEntry;
    private OAFragmentEntry<EFT> previousFragmentEntry;
    /**
     * Staged screen change. commitPendingFragment reads it without a null check, so it must be set
     * first, and clears it when done.
     */
    private OAPendingFragmentEntry<EFT> pendingFragmentEntry;
    /**
     * Extra callbacks told about every permission result, in the order they were added; the set
     * ignores a second add of the same callback.
     */
    private LinkedHashSet<ResultCallback> permissionListeners;
    /**
     * True from onPostCreate until the next onResume reads and clears it, so onFragmentsResumed
     * learns whether this resume follows a creation.
     */
    private AtomicBoolean postCreated;
    /**
     * Outstanding requests by platform id, held only in memory; after a recreation it is refilled
     * from savedRequestIds.
     */
    private HashMap<Integer, PendingPermission> pendingPermissions;
    /**
     * Platform id to caller code for requests this activity made for itself; onCreate creates or
     * restores it, so requests must not be made before onCreate.
     */
    private HashMap<Integer, Integer> savedRequestIds;
    /**
     * Set in onPostCreate and onResume, cleared in onPause; commitPendingFragment does nothing
     * while it is false.
     */
    private boolean resumed = false;

    public BaseFragmentActivity() {
        super();
        postCreated = new AtomicBoolean(false);
        permissionListeners = new LinkedHashSet<ResultCallback>();
        pendingPermissions = new HashMap<>();
    }

    /**
     * Returns the platform id, which callbacks later receive as requestId next to the caller's
     * requestCode.
     */
    public int requestPermission(ResultCallback listener, String permission, int requestCode) {
        // The id sent to the platform comes from the shared counter, not from requestCode. The
        // caller's code travels in PendingPermission and comes back as requestCode.
        int requestId = PrefsIdCounter.getInstance("permissions_requests_persistent_id_provider_file_name").nextId();

        pendingPermissions.put(requestId, new PendingPermission(listener, requestCode));
        // The activity's own requests are also saved, so onCreate can restore them after a
        // recreation.
        if (listener == this) {
            savedRequestIds.put(requestId, requestCode);
        }

        // The answer arrives in onRequestPermissionsResult under requestId.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestId);

        return requestId;
    }

    public void removePermissionListener(ResultCallback listener) {
        permissionListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the app is not ready every touch is swallowed: returning true marks the event
        // handled without passing it to any view.
        return !App.isReady() || super.dispatchTouchEvent(ev);
    }

    /**
     * False when there is no current entry, no fragment under its tag, or the fragment declines to
     * handle back.
     */
    public boolean isBackHandledByCurrentFragment() {

        PermissionFragment currentFragment = null;

        if (currentFragmentEntry != null) {
            currentFragment = (PermissionFragment) getFragmentManager().findFragmentByTag(
                    currentFragmentEntry.getKey());
        }

        return currentFragment != null && currentFragment.onBackPressed();
    }

    /**
     * The old fragment is detached when its entry is enabled, so it can be reattached later, or
     * removed when disabled. The pending fragment is reattached if its tag is still in the
     * manager, otherwise it is built by createFragment and added. Example: current A enabled and B
     * detached earlier gives detach A, attach B; then previous becomes A and current becomes B.
     */
    @SuppressWarnings("unchecked")
    public void commitPendingFragment() {
        if (!isActivityResumed()) {
            return;
        }

        boolean newPendingFragment = false;

        FragmentManager fragmentManager = getFragmentManager();
        // fragment transactions
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // find old current fragment to remove if present
        OAFragmentEntry<EFT> oldCurrentEntry = currentFragmentEntry;

        if (oldCurrentEntry != null) {
            ScreenFragmentFactory oldCurrentFragment = (ScreenFragmentFactory) fragmentManager
                    .findFragmentByTag(oldCurrentEntry.getKey());
            if (oldCurrentFragment != null) {
                if (currentFragmentEntry.isEnabled()) {
                    // Staging the screen already shown drops the pending entry and commits
                    // nothing.
                    if (currentFragmentEntry.equals(pendingFragmentEntry)) {
                        pendingFragmentEntry = null;
                        return;
                    }
                    // do detach
                    fragmentTransaction.detach(oldCurrentFragment);
                } else {
                    // do remove
                    fragmentTransaction.remove(oldCurrentFragment);
                    // If the fragment just removed belongs to the staged entry it cannot be
                    // reattached in the same transaction, so this flag forces a fresh instance to
                    // be added below.
                    newPendingFragment = currentFragmentEntry.equals(pendingFragmentEntry);
                }
            }
        }

        // The lookup runs before commit, so it still finds a fragment detached earlier under the
        // pending key.
        ScreenFragmentFactory oldPendingFragment = (ScreenFragmentFactory) getFragmentManager()
                .findFragmentByTag(pendingFragmentEntry.getKey());

        if (oldPendingFragment != null && !newPendingFragment) {
            // do attach
            fragmentTransaction.attach(oldPendingFragment);
        } else {
            // do add
            ScreenFragmentFactory pendingFragment = createFragment(pendingFragmentEntry);
            fragmentTransaction.add(getContainerId(), pendingFragment,
                            pendingFragmentEntry.getKey());
        }

        fragmentTransaction.commit();

        // The screen just left becomes previous, and the pending entry is converted to a plain
        // entry for current.
        previousFragmentEntry = currentFragmentEntry;
        currentFragmentEntry = pendingFragmentEntry.toFragmentEntry();
        pendingFragmentEntry = null;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public boolean hasPendingFragment() {
        return pendingFragmentEntry != null;
    }

    /**
     * Stages a disabled entry of the current screen's type and commits it at once; if the activity
     * is not resumed the entry stays pending.
     */
    public void goBack() {
        OAPendingFragmentEntry<EFT> pendingFragmentEntry = new OAPendingFragmentEntry<EFT>(
                currentFragmentEntry.getType(), null);
        pendingFragmentEntry.setEnabled(false);
        setPendingFragmentEntry(pendingFragmentEntry);
        commitPendingFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getFragmentManager();
        // Results go only to the current fragment; an activity without one (the splash) keeps them.
        if (currentFragmentEntry == null) {
            return;
        }
        Fragment currentFragment =
                fragmentManager.findFragmentByTag(
                        currentFragmentEntry.getKey());

        // Only the fragment under the current entry's tag gets the result.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start only needs the empty id map; on recreation the own request ids are
        // restored first so their results still reach this activity.
        if (savedInstanceState == null) {
            savedRequestIds = new HashMap<>();
        } else {
            savedRequestIds = (HashMap<Integer, Integer>) savedInstanceState
                    .getSerializable("saved_instance_key_self_permissions_requests_ids");
            restorePendingPermissions(this, savedRequestIds);
            previousFragmentEntry = savedInstanceState
                    .getParcelable("saved_instance_key_previous_fragment_entry");
            currentFragmentEntry = savedInstanceState
                    .getParcelable("saved_instance_key_current_fragment_entry");
            pendingFragmentEntry = savedInstanceState
                    .getParcelable("saved_instance_key_pending_fragment_entry");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The next onResume reads this as true, so it reports the first resume after creation.
        postCreated.set(true);
        resumed = true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Listeners are copied first, so a callback may add or remove listeners without disturbing
        // the loop below.
        final ResultCallback[] listeners =
                Arrays.copyOf(permissionListeners.toArray(), permissionListeners.size(),
                        ResultCallback[].class);
        // Removed so each id is answered once. Results are expected only for ids issued by
        // requestPermission(s) or restored in onCreate; a result for any other id (one whose
        // request was lost with the state) has no one to answer and is dropped.
        final PendingPermission pendingPermission = pendingPermissions.remove(requestCode);
        if (pendingPermission == null) {
            return;
        }

        // Each permission is reported separately, first to the activity's own callback, then to
        // each listener; isOwn is true only for the callback that asked. The incoming requestCode
        // is the platform id, passed on as requestId.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                onFailure(pendingPermission.listener == this, requestCode, permission,
                        pendingPermission.requestCode);
                for (ResultCallback listener : listeners) {
                    listener.onFailure(pendingPermission.listener == listener, requestCode,
                            permission, pendingPermission.requestCode);
                }
            } else {
                onSuccess(pendingPermission.listener == this, requestCode, permission,
                        pendingPermission.requestCode);
                for (ResultCallback listener : listeners) {
                    listener.onSuccess(pendingPermission.listener == listener, requestCode,
                            permission, pendingPermission.requestCode);
                }
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        resumed = true;
        // Final, so subclasses hook in through onFragmentsResumed, which gets true only on the
        // resume right after onPostCreate.
        final boolean postCreated = this.postCreated.getAndSet(false);
        onFragmentsResumed(postCreated);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the activity's own request ids are saved; a result for another listener's request
        // that arrives after a recreation finds no entry and is dropped.
        outState.putSerializable("saved_instance_key_self_permissions_requests_ids",
                savedRequestIds);

        outState.putParcelable("saved_instance_key_previous_fragment_entry",
                previousFragmentEntry);
        outState.putParcelable("saved_instance_key_current_fragment_entry",
                currentFragmentEntry);
        outState.putParcelable("saved_instance_key_pending_fragment_entry",
                pendingFragmentEntry);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Before API level M runtime permissions are not asked for, so no rationale is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    @Override
    public void onFailure(boolean isOwn, int requestId, String permission, int requestCode) {
        // Drops a finished own request from the saved ids; an override should keep the super call
        // so the id is not restored after a later recreation.
        removeSavedRequestId(isOwn, requestId);
    }

    public void setPendingFragmentEntry(OAPendingFragmentEntry<EFT> entry) {
        pendingFragmentEntry = entry;
    }

    /**
     * Same flow as requestPermission, with several permissions under one id; the result loop then
     * calls back once per permission.
     */
    public int requestPermissions(ResultCallback listener, String[] permissions,
                                         int requestCode) {

        int requestId = PrefsIdCounter.getInstance("permissions_requests_persistent_id_provider_file_name").nextId();

        pendingPermissions.put(requestId, new PendingPermission(listener, requestCode));
        if (listener == this) {
            savedRequestIds.put(requestId, requestCode);
        }

        ActivityCompat.requestPermissions(this, permissions, requestId);

        return requestId;
    }

    public void addPermissionListener(ResultCallback callback) {
        permissionListeners.add(callback);
    }

    public void restorePendingPermissions(ResultCallback listener,
                                          HashMap<Integer, Integer> savedRequests) {
        // Maps each saved id back to listener with its original caller code; savedRequests must
        // not be null.
        for (Integer savedId : savedRequests.keySet()) {
            pendingPermissions.put(savedId,
                    new PendingPermission(listener, savedRequests.get(savedId)));
        }
    }

    private void removeSavedRequestId(boolean isOwn, int requestId) {
        // Only the activity's own ids are kept in savedRequestIds, so other ids need no removal.
        if (isOwn) {
            savedRequestIds.remove(requestId);
        }
    }

    @Override
    public void onSuccess(boolean isOwn, int requestId, String permission, int requestCode) {
        removeSavedRequestId(isOwn, requestId);
    }

    /**
     * Builds nothing by default; subclasses return the fragment for the entry, which
     * commitPendingFragment adds as is.
     */
    public ScreenFragmentFactory createFragment(OAPendingFragmentEntry<EFT> entry) {
        return null;
    }

    /**
     * Runs after each resume; the argument is true only on the first resume after creation.
     */
    protected void onFragmentsResumed(boolean resumedForFirstTime) {
    }

    /**
     * Container view id that added fragments go into; subclasses return their own.
     */
    public int getContainerId() {
        return 0;
    }
}
