package app.onboarding

import android.app.Activity
import billing.BillingListener
import billing.PremiumBilling

class NotifySkusChangedTask (
    val purchaseRecord: PremiumBilling,
    val activity: Activity
) : Runnable {

    /**
     * The activity must implement BillingListener, or this cast throws ClassCastException.
     */
    override fun run() {
        (activity as BillingListener).onPurchaseListChanged(purchaseRecord);
    }
}
