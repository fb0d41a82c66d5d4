/*
 * Kinds of dialog; BaseDialogFragment reads one from its arguments into its type field.
 */
package app.ui.dialog;

public enum DialogType {
    CANCEL_APPOINTMENT,
    ENTER_PHONE_NUMBER,
    GPS_REQUIREMENT,
    ERROR,
    TRACK_DELIVERIES,
    POST_UNIT_SERVICES,
    POST_UNIT_UNIT_TYPE,
    DAY_TIME_PICKER,
    CHANGE_PHONE_NUMBER,
    CONNECTION,
    FORCE_UPDATE,
}
