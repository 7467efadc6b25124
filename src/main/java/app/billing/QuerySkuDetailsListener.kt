/*
 * Receives the product-details answer for one query started by BillingManager.querySkuDetails and
 * resumes the coroutine waiting on it. On an OK result with a list, it keeps only details whose
 * sku the manager's provider knows, wraps them, appends them to the manager's skuDetailsList and
 * resumes with true; any other result adds nothing and resumes with false.
 */
package app.billing

import app.billing.BillingManager.SkuDetailsInfo
import app.logging.LogHelper
import billing.internal.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class QuerySkuDetailsListener(
    private val continuation: Continuation<Boolean>,
    private val manager: BillingManager<*>,
    private val skuType: SkuDetailsParams
) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingRes: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        // Process the result.
        LogHelper.debug("---> querySkuDetailsAsync, type = ${skuType.skuType}, billingRes = ${billingRes.responseCode}")
        val list = ArrayList<SkuDetailsInfo>()
        if (billingRes.responseCode == BillingClient.BillingResponseCode.OK &&
            skuDetailsList != null
        ) {
            skuDetailsList.forEach {
                // Skus the provider does not know are dropped, so getProductInfo is only called
                // for known products.
                if (manager.infoProvider.contains(it.sku)) {
                    list.add(SkuDetailsInfo(it, manager.infoProvider))
                }
            }
            list.forEach {
                LogHelper.debug("---> SKU type = ${it.skuInfo.type} name = ${it.skuInfo.sku}")
            }
            // Appends rather than replaces, so results for in-app and subscription types add up in
            // the list that stateListener cleared beforehand.
            manager.skuDetailsList.addAll(list)
            LogHelper.debug("---> querySkuDetailsAsync type = ${skuType.skuType} - stop");
            // Resuming lets the loop in stateListener move on to the next type, and finally to
            // queryPurchases.
            continuation.resume(true)
        } else {
            LogHelper.debug("---> querySkuDetailsAsync type = ${skuType.skuType} - stop");
            continuation.resume(false)
        }

    }
}
