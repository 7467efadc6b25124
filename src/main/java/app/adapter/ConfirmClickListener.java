/*
 * Click handler for a popup button that dismisses the builder's dialog and then passes that dialog
 * and this button's value to the builder's callback. The dialog and the callback are both read
 * from the builder at click time, so they may be set after this listener is created.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmClickListener implements View.OnClickListener {
    public final PopupDialogBuilder builder;
    public final Integer value;

    public ConfirmClickListener(PopupDialogBuilder builder, Integer value) {
        this.builder = builder;
        this.value = value;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.builder.dialog;
        // A builder whose dialog was never set throws an uninitialized-property error instead of
        // ignoring the click.
        if (dialog != null) {
            dialog.dismiss();
            // The callback must be set before the click, or Intrinsics.checkNotNull fails here after
            // the dialog is already dismissed.
            ButtonCallback callback = this.builder.callback;
            Intrinsics.checkNotNull(callback);
            Dialog currentDialog = this.builder.dialog;
            if (currentDialog != null) {
                callback.onButtonPressed(currentDialog, this.value);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
    }
}
