package app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.logging.AppUtils;

/**
 * Holds the parts of the rate-us popup and hands the chosen RateUsChoice to its listener. sizeRatio
 * is read from a dimension resource when the dialog is constructed.
 */
public final class RateUsDialog {
    public Dialog dialog;
    public final Activity activity;
    public final RateUsListener _listener;

    public ImageView imageViewClose;
    public ImageView imageViewLikeUs;
    public ImageView imageViewGiveFiveStars;
    public ImageView imageViewWriteFeedback;

    public float sizeRatio = 0.85f;

    /**
     * Reports the choice first and dismisses afterwards, so the listener runs while the dialog is
     * still shown. dialog must be set before this is called.
     */
    public static final void dispatchAndDismiss(final RateUsDialog content, final RateUsChoice choice) {
        content._listener.onResult(choice);
        content.dialog.dismiss();
    }

    public RateUsDialog(Activity parent, RateUsListener listener) {
        activity = parent;
        _listener = listener;
        sizeRatio = AppUtils.getTypedValue(parent, R.dimen.popupDialogSize).getFloat();
    }
}
