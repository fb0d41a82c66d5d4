/*
 * Binds a fragment to a DataProviderModule obtained from ModuleRegistry under an owner tag. The
 * tag is stored in the fragment's arguments, so a recreated instance reaches the same module. The
 * listener is attached when the view is created and on later resumes, and detached on pause and on
 * view destruction. onDestroy releases the module from the registry unless instance state was
 * saved since the last resume.
 */
package com.dortavo.dortavo.base.fragment;

import android.os.Bundle;
import android.view.View;

import app.module.ModuleRegistry;
import app.module.state.DataProviderModule;

/**
 * Base class for owned fragments which is also extending {@link PermissionFragment}
 */
public abstract class OwnedFragment extends PermissionFragment implements DataProviderModule.Host, DataProviderModule.Callback {

    private final static String OWNER_PREFIX = "c";
    /**
     * Set by onSaveInstanceState and cleared in onFirstResume. It decides whether onDestroy keeps
     * the module for a restored instance.
     */
    private boolean savingState = false;
    protected String ownerTag;
    private DataProviderModule ownerHandle;

    protected String getCustomOwnerTag() {
        return null;
    }

    /**
     * Example: with no custom tag and a registry id of 42, the tag is "c_42".
     */
    private String generateOwnerTag() {
        String customOwnerTag = getCustomOwnerTag();
        if (customOwnerTag != null){
            return customOwnerTag;
        }
        long ownerId = ModuleRegistry.getInstance().nextOwnerId();
        return OwnedFragment.OWNER_PREFIX + "_" + ownerId;
    }

    protected final DataProviderModule getOwnerHandle() {
        return ownerHandle;
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        // On the first resume after onViewCreated the listener is already attached there, so only
        // later resumes re-attach after onPause detached it.
        if (!initialOnResume) {
            ownerHandle.attach(getListener(), false);
        }
        savingState = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new RuntimeException(OwnedFragment.OWNER_PREFIX + " must have Arguments Bundle");
        } else {
            // A tag already in the arguments means this is a recreated instance, so it reuses the
            // existing module instead of generating a new tag.
            if (arguments.containsKey("args_key_owner_tag")) {
                ownerTag = arguments.getString("args_key_owner_tag");
            } else {
                ownerTag = generateOwnerTag();
                arguments.putString("args_key_owner_tag", ownerTag);
            }

            ownerHandle = ModuleRegistry.getInstance().getOrCreateModule(ownerTag, getType());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After state was saved the fragment may be restored with the same tag, so the module
        // stays registered.
        if (!savingState) {
            ModuleRegistry.getInstance().releaseModule(ownerTag);
        }
        ownerHandle = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ownerHandle.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
        ownerHandle.detach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savingState = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ownerHandle.attach(this.getListener(), true);
    }
}
