/*
 * Builds and shows a dialog that lists an adapter's rows in a width-limited layout and reports the
 * clicked row to a listener. Settings are made through the constructor and the chained setters.
 * Then show() creates the dialog, wires the list to a PopupItemClickListener that holds this
 * builder, and sizes the layout. That click listener later reads the builder's dialog and listener
 * fields, so both fields are state shared between the two classes.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.logging.AppUtils;
import app.logging.LogHelper;

import kotlin.jvm.internal.Intrinsics;

public final class ListPopupBuilder {
    public final ListAdapter adapter;
    public boolean autoDismiss;
    public boolean nonCancelable;
    public final Context context;
    public Dialog dialog;
    public float dimAmount;
    public ListPopupListener listener;
    public LinearLayout listLayout;
    public ListView listView;
    public int layoutMode;
    public Float widthRatio;

    public ListPopupBuilder(Context context, ListAdapter listAdapter) {
        Intrinsics.checkNotNullParameter(context, "mParent");
        Intrinsics.checkNotNullParameter(listAdapter, "mViewAdapter");
        this.context = context;
        this.adapter = listAdapter;
        this.widthRatio = Float.valueOf(0.8f);
        this.autoDismiss = true;
        // With this default, the dialog is shown non-cancelable.
        this.nonCancelable = true;
        this.dimAmount = 0.8f;
        this.layoutMode = 1;
        AppUtils appUtils = AppUtils.INSTANCE;
        // The 0.8 set above is replaced by the float read from the popup size dimension resource,
        // so a different ratio must be set after construction, for example through setWidthRatio.
        this.widthRatio = Float.valueOf(AppUtils.getTypedValue(context, R.dimen.popupDialogSize).getFloat());
    }

    public final Dialog show() {
        this.dialog = new Dialog(this.context);
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNull(dialog);
        // The title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog gets the negation of the nonCancelable field.
        dialog.setCancelable(!this.nonCancelable);
        Window window = dialog.getWindow();
        Intrinsics.checkNotNull(window);
        window.setDimAmount(this.dimAmount);
        dialog.setContentView(R.layout.dialog_popup_list);
        Window contentWindow = dialog.getWindow();
        Intrinsics.checkNotNull(contentWindow);
        contentWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.listLayout = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);
        ListView itemsView = (ListView) dialog.findViewById(R.id.listview_items);
        this.listView = itemsView;
        // If attaching the adapter or sizing the layout fails, the exception is logged and the
        // dialog is still shown, possibly at its layout's own width.
        try {
            Intrinsics.checkNotNull(itemsView);
            itemsView.setAdapter(this.adapter);
            itemsView.setOnItemClickListener(new PopupItemClickListener(this));
            LinearLayout linearLayout = this.listLayout;
            Intrinsics.checkNotNull(linearLayout);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            AppUtils appUtils = AppUtils.INSTANCE;
            float screenWidth = AppUtils.getScreenWidth(this.context);
            Float ratio = this.widthRatio;
            Intrinsics.checkNotNull(ratio);
            // Width is the screen width times the ratio, truncated to an int: a 1080-pixel-wide
            // screen with ratio 0.8 gives 864.
            layoutParams.width = (int) (screenWidth * ratio.floatValue());
            linearLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogHelper.logException("build", e);
        }
        dialog.show();
        return this.dialog;
    }

    public final ListPopupBuilder setListener(ListPopupListener listPopupListener) {
        Intrinsics.checkNotNullParameter(listPopupListener, "listener");
        this.listener = listPopupListener;
        return this;
    }

    /**
     * Affects only dialogs shown after this call, since the width is applied inside show().
     */
    public final ListPopupBuilder setWidthRatio(float ratio) {
        this.widthRatio = Float.valueOf(ratio);
        return this;
    }
}
