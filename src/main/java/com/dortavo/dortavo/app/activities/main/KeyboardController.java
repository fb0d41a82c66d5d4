/*
 * Lets screens hide or show the soft keyboard and switch the window's soft input mode.
 */
package com.dortavo.dortavo.app.activities.main;

public interface KeyboardController {

    void hideKeyboard();

    void showKeyboard();

    void setSoftInputModeResize();

    void setSoftInputModeAdjustPan();

    void setSoftInputModeAdjustNothing();

}
