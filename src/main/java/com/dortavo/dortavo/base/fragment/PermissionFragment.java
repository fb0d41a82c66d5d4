/*
 * A base fragment that keeps the permission requests it issued through the host activity in a map
 * from request id to request code. The map is written into the arguments on destroy and read back
 * on create, where the host is asked to restore the pending requests for this instance. Success
 * and failure callbacks remove the fragment's own ids. It also tracks whether the view exists and
 * whether the fragment is resumed, and calls onFirstResume with true only on the first resume
 * after a view is created. onCreateAnimator keeps a child visible while an ancestor fragment is
 * removed, reading that ancestor's pending animation through reflection.
 */
package com.dortavo.dortavo.base.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.activities.main.KeyboardController;
import com.dortavo.dortavo.app.activities.main.MainActivity;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.activity.BaseFragmentActivity;
import app.listeners.ResultCallback;

public class PermissionFragment<EFT extends Enum<?>> extends Fragment implements ResultCallback {

    private final static String TAG = "a";

    /**
     * Flag determines whether the fragment is currently resumed.
     */
    private boolean resumed = false;
    /**
     * Flag determines whether the fragment's view has been created.
     */
    private boolean viewCreated = false;
    /**
     * Set true in onViewCreated and read-and-cleared in onResume. The true value reaches
     * onFirstResume exactly once per created view.
     */
    private AtomicBoolean viewReady = new AtomicBoolean(false);
    /**
     * Maps a request id from the host to the caller's request code. Entries stay until a success
     * or failure callback marks them as this fragment's own.
     */
    private HashMap<Integer, Integer> requestIds;


    /**
     * Each host getter casts getActivity(), so the activity must implement the target type or a
     * ClassCastException follows. Before attachment they return null.
     */
    public BaseFragmentActivity getPermissionHost() {
        return (BaseFragmentActivity) getActivity();
    }

    public KeyboardController getAppHost() {
        return (KeyboardController) getActivity();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public CustomToolbar.ToolbarController getToolbarHost() {
        return (CustomToolbar.ToolbarController) getActivity();
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isFragmentResumed() {
        return resumed;
    }

    /**
     * Walks up the parent chain to the first ScreenFragmentFactory ancestor and pushes the entry
     * to it as a FragmentFactory. With no such ancestor the loop ends with null and the entry is
     * silently not forwarded.
     */
    public void forwardEntry(OAPendingFragmentEntry<EFT> entry, boolean setBackStack) {
        Fragment parentFragment = this;
        while ((parentFragment = parentFragment.getParentFragment()) != null) {
            if (parentFragment instanceof ScreenFragmentFactory) {
                break;
            }
        }
        if (parentFragment != null) {
            ((FragmentFactory) parentFragment).pushEntry(entry, setBackStack);
        }
    }

    @Override
    public void onFailure(boolean isOwn, int requestId, String permission, int requestCode) {
        clearRequest(isOwn, requestId);
    }

    public boolean isPermissionGranted(String permission) {
        return App.hasPermission(permission);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            throw new RuntimeException(TAG + " must have Arguments Bundle");
        } else {
            // Arguments survive fragment recreation, so ids saved in onDestroy come back here. The
            // host then re-binds those pending requests to this new instance.
            if (arguments.containsKey("args_key_self_permissions_requests_ids")) {
                requestIds = (HashMap<Integer, Integer>) arguments.getSerializable("args_key_self_permissions_requests_ids");
                getPermissionHost().restorePendingPermissions(this, requestIds);
            } else {
                requestIds = new HashMap<>();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bundle arguments = getArguments();
        // Relies on the arguments that onCreate required to be non-null.
        arguments.putSerializable("args_key_self_permissions_requests_ids", requestIds);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady.set(true);
        // resumed becomes true here, before onResume runs.
        resumed = true;
        viewCreated = true;
        getPermissionHost().addPermissionListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        getPermissionHost().removePermissionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Final, so subclasses react through onFirstResume and still get the accessibility button and
     * the flag updates.
     */
    @Override
    public final void onResume() {
        super.onResume();
        getMainActivity().showAccessibilityButton();
        resumed = true;
        // Example: view created, resume gives true; pause then resume gives false; after the view
        // is destroyed and recreated, the next resume gives true again.
        onFirstResume(viewReady.getAndSet(false));
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Hook for subclasses that does nothing by default. OwnedFragment uses the flag to skip
     * re-attaching on the resume right after view creation.
     */
    public void onFirstResume(boolean initialOnResume) {

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return getPermissionHost().shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        // When an ancestor is being removed, keep this fragment visible for the length of the ancestor's animation
        if (!enter && nextAnim == 0) {
            Fragment rootFragment = this;
            // Checks ancestors from nearest to root. The first removing ancestor whose animation
            // has a positive duration sets the length, and removing ancestors with no readable
            // animation are passed over.
            while ((rootFragment = rootFragment.getParentFragment()) != null) {
                if (rootFragment.isRemoving()) {
                    long duration = getAnimationDuration(rootFragment);
                    if (duration > 0) {
                        float alpha = getView() == null ? 1 : getView().getAlpha();
                        // A single-value alpha animator that holds the view's current alpha, so it
                        // changes nothing visible and only keeps the view shown for the duration.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(null, "alpha", alpha);
                        animator.setDuration(duration);
                        return animator;
                    }
                }
            }
        }

        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Reads the fragment's private mNextAnim field by reflection and loads that animator resource
     * to learn its duration. A missing field, a blocked access or a missing resource all give 0,
     * which makes onCreateAnimator fall back to the default.
     */
    private long getAnimationDuration(Fragment rootFragment) {
        try {
            Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
            nextAnimField.setAccessible(true);
            int nextAnim = nextAnimField.getInt(rootFragment);
            if (nextAnim > 0) {
                Animator parentAnimator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
                if (parentAnimator != null) {
                    return parentAnimator.getDuration();
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException e) {
            // no readable animation: treat as zero duration
        }
        return 0;
    }

    /**
     * The host supplies the id, and the id is recorded with its request code so results can be
     * matched and the request restored after recreation.
     */
    public int requestPermissionTracked(String permission, int requestCode) {
        int id = requestPermissionFor(this, permission, requestCode);
        requestIds.put(id, requestCode);
        return id;
    }

    /**
     * Same as requestPermissionTracked, but one id covers the whole set of permissions.
     */
    public int requestPermissionsTracked(String[] permission, int requestCode) {
        int id = requestPermissionsFor(this, permission, requestCode);
        requestIds.put(id, requestCode);
        return id;
    }

    private int requestPermissionFor(ResultCallback listener, String permission, int requestCode) {
        int result = getPermissionHost().requestPermission(listener, permission, requestCode);
        requestIds.put(result, requestCode);
        return result;
    }

    private int requestPermissionsFor(ResultCallback listener, String[] permissions, int requestCode) {
        int result = getPermissionHost().requestPermissions(listener, permissions, requestCode);
        requestIds.put(result, requestCode);
        return result;
    }

    @Override
    public void onSuccess(boolean isOwn, int requestId, String permission, int requestCode) {
        clearRequest(isOwn, requestId);
    }

    /**
     * Only the fragment's own requests are removed. Others leave the map untouched.
     */
    private void clearRequest(boolean isOwn, int requestId) {
        if (isOwn) {
            requestIds.remove(requestId);
        }
    }
}
