package app.ui.dialog;

/**
 * Marks a fragment that BaseDialogFragment.showDialog may show as a dialog.
 */
public interface DialogHost {
}
