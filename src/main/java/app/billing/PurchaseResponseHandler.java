/*
 * Receives the result of a purchase acknowledgement. It passes that result and its stored sku to
 * the manager's listener, then asks the manager to query purchases again with false. Both steps
 * run whatever the response code is. The sku kept here is not the one handed to the base class.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public final class PurchaseResponseHandler extends BillingManager.BillingCallbackBase {
    public final BillingManager manager;
    public final BillingManager.SkuDetailsInfo sku;

    public PurchaseResponseHandler(BillingManager manager,
                                   BillingManager.SkuDetailsInfo sku,
                                   BillingManager.SkuDetailsInfo skuDetailsInfo) {
        super(skuDetailsInfo);
        this.manager = manager;
        this.sku = sku;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        manager.listener.onSkuDetailsResult(billingResult, sku);
        manager.queryPurchases(false);
    }
}
