/*
 * Hosts one section's child fragments in a single FrameLayout built in code. onCreate adds the
 * initial entry's fragment once. pushEntry swaps the shown child for a new entry's fragment,
 * optionally on the child back stack, and onBackPressed unwinds that stack after the shown child
 * has had its turn. Every add and replace gets its fragment from the subclass's createFragment.
 * All lookups and transactions target the container id that onCreateView assigns, and activity
 * results go to whichever child sits in that container.
 */
package com.dortavo.dortavo.base.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortavo.dortavo.R;

/**
 * Container fragment of one section. It shows the child fragment of the entry in its arguments
 * ("args_key_initial_fragment_entry"), and the entries its children forward to it on top of
 * that, each under its entry key as tag. Back pops the forwarded entries again.
 */
public abstract class FragmentFactory<EFT extends Enum<?>> extends PermissionFragment<EFT> {

    /**
     * Builds the child fragment that shows the given entry.
     */
    public abstract Fragment createFragment(OAPendingFragmentEntry<EFT> entry);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the child fragment manager restores the children itself.
        if (savedInstanceState == null) {
            // The arguments must hold this entry. Without it, initialEntry is null and getKey
            // below throws at the latest.
            OAPendingFragmentEntry<EFT> initialEntry =
                    getArguments().getParcelable("args_key_initial_fragment_entry");
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_factory_container, createFragment(initialEntry),
                            initialEntry.getKey())
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // The add from onCreate and every replace and findFragmentById in this class target this
        // id, so the view must carry it.
        view.setId(R.id.fragment_factory_container);
        if (getArguments().getBoolean("args_key_rtl")) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        return view;
    }

    /**
     * Shows the entry's fragment in place of the current child. With addToBackStack, back
     * returns to the current child.
     */
    public void pushEntry(OAPendingFragmentEntry<EFT> entry, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_factory_container, createFragment(entry), entry.getKey());
        if (addToBackStack) {
            // The back stack entry is named with the entry key, the same string used as the
            // fragment tag.
            transaction.addToBackStack(entry.getKey());
        }
        transaction.commit();
    }

    /**
     * The current child handles back first; otherwise the last forwarded entry is popped. False
     * when there is nothing left to go back to in this section.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment child = fragmentManager.findFragmentById(R.id.fragment_factory_container);
        // Only PermissionFragment children get a say. A child of any other type goes straight to
        // the back stack check.
        if (child instanceof PermissionFragment && ((PermissionFragment) child).onBackPressed()) {
            return true;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        // With an empty child back stack the initial entry stays shown, and the answer comes from
        // the PermissionFragment implementation.
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the child now in the container receives the result. Children replaced onto the back
        // stack do not.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.fragment_factory_container);
        if (child != null) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}
