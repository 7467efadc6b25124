package app.onboarding

import android.app.Activity
import com.syladex.dorbeno.dual.common.billing.BillingNotifyListener
import billing.PremiumBilling

class NotifySkusChangedTask (
    val purchaseRecord: PremiumBilling,
    val activity: Activity
) : Runnable {

    /**
     * The activity must implement BillingNotifyListener, or this cast throws ClassCastException.
     */
    override fun run() {
        (activity as BillingNotifyListener).onPurchaseListChanged(purchaseRecord);
    }
}
