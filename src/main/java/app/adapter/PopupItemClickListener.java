/*
 * Turns a row click in the list popup into a ListPopupResult holding the row position and type 1.
 * It then dismisses the builder's dialog and hands the result to the builder's listener if one is
 * set.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final ListPopupBuilder owner;

    public PopupItemClickListener(ListPopupBuilder listPopupBuilder) {
        this.owner = listPopupBuilder;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ListPopupBuilder listPopupBuilder = this.owner;
        Integer valueOf = Integer.valueOf(i);
        Objects.requireNonNull(listPopupBuilder);
        ListPopupResult listPopupResult = new ListPopupResult();
        Intrinsics.checkNotNull(valueOf);
        listPopupResult.position = valueOf.intValue();
        listPopupResult.type = 1;
        // The dialog is created in ListPopupBuilder.show() before this listener is attached to the
        // list.
        Dialog dialog = listPopupBuilder.dialog;
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        // Dismissal comes first, so the listener runs with the popup already closed. With no
        // listener, a click only closes the popup.
        ListPopupListener listPopupListener = listPopupBuilder.listener;
        if (listPopupListener != null) {
            Intrinsics.checkNotNull(listPopupListener);
            listPopupListener.onResult(listPopupResult);
        }
    }
}
