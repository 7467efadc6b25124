/*
 * Button callback for the premium dialog. It starts the purchase on the activity only when the
 * pressed id is btInvest. A null id, or any other id such as the close button, does nothing.
 */
package app.onboarding;

import android.app.Dialog;

import app.adapter.ButtonCallback;

import com.syladex.dorbeno.dual.common.FullscreenActivity;
import com.syladex.dorbeno.dual.eng_ger.R;

public final class BuyPremiumListener implements ButtonCallback {
    public final FullscreenActivity activity;

    public BuyPremiumListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonPressed(Dialog dialog, Integer buttonId) {
        if (buttonId != null && buttonId.intValue() == R.id.btInvest) {
            activity.launchPremiumPurchase();
        }
    }
}
