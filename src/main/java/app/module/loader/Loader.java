/*
 * Common release hook for the main and secondary loaders that modules hold.
 */
package app.module.loader;

/**
 * What a StatefulDataModule holds: a screen's main loader or a secondary module's loader.
 */
public interface Loader {

    void release();
}
