/*
 * Receives a dialog's primary, secondary and tertiary actions, with its type and fragment.
 */
package app.ui.dialog;

import android.app.DialogFragment;

public interface DialogListener {
    void onPrimaryAction(DialogType type, DialogFragment dialog);

    void onSecondaryAction(DialogType type, DialogFragment dialog);

    void onTertiaryAction(DialogType type, DialogFragment dialog);
}
