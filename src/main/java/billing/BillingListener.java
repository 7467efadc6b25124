/*
 * Callback that receives the PremiumBilling instance after its purchase list changes.
 */
package billing;

public interface BillingListener {
    void onPurchaseListChanged(PremiumBilling billing);
}
