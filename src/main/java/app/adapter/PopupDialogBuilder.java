/*
 * Holds the state of a button popup: the owning activity, the callback, the button identifiers
 * with their texts and views, a default selection and the dialog. ConfirmClickListener reads the
 * dialog and the callback from here when a button is clicked.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.logging.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PopupDialogBuilder {
    public final Activity activity;
    public ButtonCallback callback;
    public Integer defaultSelection;
    public Integer layoutId;
    public Dialog dialog;
    public final ArrayList<Integer> buttonIds;
    public final Map<Integer, CharSequence> texts;
    public final Map<Integer, View> buttonViews;
    public Float widthRatio;

    public PopupDialogBuilder(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "parent");
        this.activity = activity;
        this.defaultSelection = -1;
        this.widthRatio = Float.valueOf(0.8f);
        this.buttonIds = new ArrayList<>();
        this.buttonViews = new LinkedHashMap();
        this.texts = new LinkedHashMap();
        AppUtils appUtils = AppUtils.INSTANCE;
        // Overrides the 0.8 default with the popup size dimension resource value, as the list
        // popup builder does.
        this.widthRatio = Float.valueOf(AppUtils.getTypedValue(activity, R.dimen.popupDialogSize).getFloat());
    }
}
