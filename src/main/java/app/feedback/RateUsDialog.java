package app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.logging.AppUtils;

/**
 * Holds the parts of the rate-us popup and hands the chosen RateUsChoice to its listener. _ratio
 * is read from a dimension resource when the dialog is constructed.
 */
public final class RateUsDialog {
    public Dialog _dialog;
    public final Activity _parent;
    public final RateUsListener _listener;

    public ImageView _star1;
    public ImageView _star2;
    public ImageView _star3;
    public ImageView _star4;

    public float _ratio = 0.85f;

    /**
     * Reports the choice first and dismisses afterwards, so the listener runs while the dialog is
     * still shown. _dialog must be set before this is called.
     */
    public static final void dispatchAndDismiss(final RateUsDialog content, final RateUsChoice choice) {
        content._listener.onResult(choice);
        content._dialog.dismiss();
    }

    public RateUsDialog(Activity parent, RateUsListener listener) {
        _parent = parent;
        _listener = listener;
        _ratio = AppUtils.getTypedValue(parent, R.dimen.popupDialogSize).getFloat();
    }
}
