package app.adapter;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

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
            // The callback must be set before the click, or Intrinsics.checkNotNull fails here after
            // the dialog is already dismissed.
            ButtonCallback callback = this.builder.callback;
            Intrinsics.checkNotNull(callback);
            Dialog dialog2 = this.builder.dialog;
            if (dialog2 != null) {
                callback.onButtonPressed(dialog2, this.value);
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
