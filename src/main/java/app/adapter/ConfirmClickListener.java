package app.adapter;

import android.app.Dialog;
import android.view.View;

import k.m.c.h_2;

/**
 * Dismisses the builder's dialog and then reports the button value to the callback; it throws if
 * the dialog or callback was never set.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final PopupDialogBuilder builder;
    public final Integer value;

    public ConfirmClickListener(PopupDialogBuilder popupDialogBuilder, Integer num) {
        this.builder = popupDialogBuilder;
        this.value = num;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.builder.dialog;
        if (dialog != null) {
            dialog.dismiss();
            // The callback must be set before the click, or h_2.c fails here after the dialog is
            // already dismissed.
            ButtonCallback callback = this.builder.callback;
            h_2.c(callback);
            Dialog dialog2 = this.builder.dialog;
            if (dialog2 != null) {
                callback.onButtonPressed(dialog2, this.value);
            } else {
                h_2.j("dialog");
                throw null;
            }
        } else {
            h_2.j("dialog");
            throw null;
        }
    }
}
