package app.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

/**
 * Subclasses build their dialog in createDialog and get type, initiator tag and content from the
 * arguments bundle.
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogHost, View.OnClickListener {

    public DialogType type;

    public boolean dismissing = false;

    protected String initiatorTag;

    protected DialogState content;


    /**
     * Shows the dialog fragment under the given tag. If a fragment with this tag
     * already exists, it is shown again only when {@code onlyInstantiate} is false.
     */
    public static void showDialog(FragmentManager fm, String tag, Fragment fragment, boolean onlyInstantiate) {
        // Rejects any fragment that does not implement DialogHost before anything is shown.
        if (!(fragment instanceof DialogHost)) {
            throw new RuntimeException("Fragment must extend android.app.DialogFragment");
        }

        Fragment frag = fm.findFragmentByTag(tag);
        if (frag != null) {
            // a fragment with this tag already exists:
            // show it again unless onlyInstantiate is set
            if (!onlyInstantiate) {
                ((DialogFragment) fragment).show(fm, tag);
            }
        } else {
            ((DialogFragment) fragment).show(fm, tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before the fragment is created; a missing bundle throws a
        // NullPointerException here.
        Bundle args = getArguments();
        // Type and content travel as serializables, so both must stay Serializable.
        type = (DialogType) args.getSerializable("args_key_dialog_type");
        initiatorTag = args.getString("args_key_initiator_tag");
        content = (DialogState) args.getSerializable("args_key_dialog_content");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    /**
     * Records whether the close is animated before dismissing, so code running during dismissal
     * can read it.
     */
    public void closeDialog(boolean animated) {
        dismissing = animated;
        dismiss();
    }

    /**
     * this method is called in {@link #onCreateDialog} method
     * and is responsible for creating the dialog.
     *
     * @return new dialog instance
     */
    public abstract Dialog createDialog(Bundle savedInstanceState);
}
