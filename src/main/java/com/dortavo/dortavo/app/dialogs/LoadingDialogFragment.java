/*
 * Keeps at most one loading indicator through a static instance. The constructor sets the instance
 * and onDestroy clears it. show adds a dialog only when no instance exists, and hide dismisses the
 * current one. Both methods must run on the main thread. A dismiss that arrives while the fragment
 * is not resumed is stored in its arguments and carried out in onResume.
 */
package com.dortavo.dortavo.app.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.animations.AnimationFrames;
import com.dortavo.dortavo.base.drawable.OAAnimationDrawableImageView;
import com.dortavo.dortavo.base.drawable.ResourceAnimationDrawable;

public class LoadingDialogFragment extends DialogFragment {

    public static final String TAG = "c";
    /**
     * Set by the constructor, so it also covers an instance the framework re-creates; reset to
     * null in onDestroy.
     */
    private static LoadingDialogFragment instance = null;

    private OAAnimationDrawableImageView animationView;

    private boolean resumed = false;

    public LoadingDialogFragment() {
        instance = this;
    }

    public static void show(FragmentManager fragmentManager) {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException("showIndicator must be called from the Main Thread");
        }
        // Does nothing when an indicator already exists or the manager is null, so repeated calls
        // show one dialog.
        if (instance == null && fragmentManager != null) {
            DialogFragment fragment = new LoadingDialogFragment();
            Bundle arg = new Bundle();
            // An empty bundle is set so that dismiss and onResume can always write and read the
            // deferred-dismiss flag.
            fragment.setArguments(arg);
            fragment.setCancelable(false);
            fragment.show(fragmentManager, TAG);
        }
    }

    @Override
    public void dismiss() {
        // Only dismisses while resumed; otherwise the flag is saved so the dismiss happens when
        // the fragment resumes.
        if (resumed) {
            super.dismiss();
        } else {
            getArguments().putBoolean("args_key_should_dismiss", true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new Dialog(getActivity(), R.style.Loading_Indicator_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loading_indicator, null);
        this.animationView = view.findViewById(R.id.iv_loader);
        // Loads the loader frames at low quality.
        animationView.loadFrames(ResourceAnimationDrawable.Quality.LOW, AnimationFrames.mainLayerFrames(), false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the animation frames when the view goes away; the field is nulled because the
        // view is no longer valid.
        this.animationView.clearDrawable();
        this.animationView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        boolean shouldDismiss = getArguments().getBoolean("args_key_should_dismiss", false);
        if (shouldDismiss) {
            // Calls super.dismiss directly, because the overridden dismiss would check resumed
            // again.
            super.dismiss();
        }
    }

    public static void hide() {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException("dismissIndicator must be called from the Main Thread");
        }
        // Read once into a local so the null check and the dismiss act on the same fragment.
        DialogFragment fragment = instance;
        if (fragment != null) {
            fragment.dismiss();
        }
    }
}
