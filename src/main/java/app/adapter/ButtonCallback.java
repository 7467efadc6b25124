/*
 * Callback that receives the dialog and the identifier of the pressed button.
 */
package app.adapter;

import android.app.Dialog;

public interface ButtonCallback {
    void onButtonPressed(Dialog dialog, Integer buttonId);
}
