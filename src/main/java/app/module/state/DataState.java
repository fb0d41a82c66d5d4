/*
 * States a tracked data item can be in; NONE is reported for types never set.
 */
package app.module.state;

public enum DataState {
    NONE,
    ERROR,
    PENDING,
    NEW,
    UTILIZED
}
