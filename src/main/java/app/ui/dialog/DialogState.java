/*
 * Serializable shown, confirmed and cancelled flags for one dialog, so it can travel in a Bundle
 * as BaseDialogFragment's content argument. Only confirmed and cancelled have setters.
 */
package app.ui.dialog;

import java.io.Serializable;

public class DialogState implements Serializable {

    private boolean shown;

    private boolean confirmed;

    private boolean cancelled;

    public boolean getConfirmed() {
        return confirmed;
    }

    public boolean getShown() {
        return shown;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
