/*
 * Dialog cancel listener that passes a cancel to an optional result listener as the SHOW_LATE
 * action. With no listener, cancelling does nothing beyond the dialog's own cancel.
 */
package app.adapter;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener {
    public final LikeDialogs.LikeResultListener listener;

    public CancelListener(LikeDialogs.LikeResultListener listener) {
        this.listener = listener;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dlg) {
        LikeDialogs.LikeResultListener likeResultListener = this.listener;
        if (likeResultListener != null) {
            likeResultListener.onChoice(LikeDialogs.LikeAction.SHOW_LATE);
        }
    }
}
