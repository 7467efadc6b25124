/*
 * Connects to the billing client, loads product details and existing purchases, and acknowledges
 * completed purchases. startConnection builds the client once and connects it with stateListener.
 * When setup succeeds, a coroutine queries product details for each configured type in turn, then
 * calls queryPurchases. Purchases from purchasesUpdatedListener or from the query go through
 * handlePurchase, which acknowledges those that are purchased but not yet acknowledged.
 * queryPurchases rebuilds purchaseInfoList and validPurchases, keeps acknowledged purchases whose
 * signature checks pass, and reports them to the listener, while the copying getters read the
 * lists under their locks.
 */
package app.billing

import android.content.Context
import app.logging.LogHelper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import billing.internal.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class BillingManager<SourceEnum : BillingManager.ProductInfo>(
    context_: Context, _infoProvider: ProductInfoProvider, _listener: BillingListener
) {

    abstract class BillingCallbackBase(info: SkuDetailsInfo?) : AcknowledgePurchaseResponseListener

    val infoProvider = _infoProvider
    @JvmField val listener = _listener

    /**
     * Held weakly so the manager does not keep the context alive; startConnection dereferences it
     * with !!, so the context must still exist when the client is first built.
     */
    @JvmField val contextRef = WeakReference<Context>(context_)

    /**
     * Filled by QuerySkuDetailsListener, one query type at a time, and read by handlePurchase and
     * getSkuDetailsList.
     */
    @JvmField val skuDetailsList = ArrayList<SkuDetailsInfo>()
    @JvmField val purchaseInfoList = ArrayList<PurchaseInfo>()
    @JvmField val validPurchases = ArrayList<PurchaseInfo>()
    @JvmField val skuDetailsLock = ReentrantLock()
    @JvmField val purchasesLock = ReentrantLock()
    @JvmField val validPurchasesLock = ReentrantLock()

    /**
     * Null until the first startConnection, which builds it; later calls reuse the same client.
     */
    @JvmField var billingClient: BillingClient? = null

    val stateListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            // Only an OK setup goes on to load details and purchases; any other code is just
            // logged.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                LogHelper.debug("---> Billing client OK")
                LogHelper.debug("---> Subscription supported = ${isSubscriptionSupported2()}")
                val types = infoProvider.queryTypes
                val subs = isSubscriptionSupported2()
                // Cleared before re-querying so a reconnect does not append duplicate entries to
                // the list.
                skuDetailsList.clear()

                // A coroutine is needed because querySkuDetails suspends until its listener
                // resumes it, so each type finishes before the next starts and all details are in
                // skuDetailsList before queryPurchases runs; handlePurchase looks its details up
                // there.
                GlobalScope.launch {
                    types.forEach { type ->
                        when (type.skuType) {
                            // In-app types are always queried, subscription types only when subs
                            // is true, and a type with any other skuType matches neither branch
                            // and is skipped.
                            BillingClient.SkuType.INAPP -> {
                                //inapp
                                querySkuDetails(type)
                            }
                            //sub+not supported=exit
                            BillingClient.SkuType.SUBS -> {
                                // subs was read once before launch, so a change in support during
                                // the loop is not seen.
                                if (subs) {
                                    querySkuDetails(type)
                                }
                            }
                            //sub supported = go
                        }
                    }
                    //ONLY NOW we can query purchases!
                    queryPurchases()
                }
            } else {
                LogHelper.debug("---> Billing error ${billingResult.responseCode} ${billingResult.debugMessage}");
            }
        }

        // Passing true makes startConnection reconnect even if the client reports it is ready.
        override fun onBillingServiceDisconnected() {
            LogHelper.debug("---> Billing client Disconnected")
            startConnection(true)
        }
    }

    val purchasesUpdatedListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            // Any non-OK code or a null list is ignored, so canceled or failed purchases change
            // nothing here.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                purchases != null
            ) {
                purchases.forEach {
                    handlePurchase(it)
                }
            } else {
                //do nothing...
            }
        }
    }

    /**
     * Only PURCHASED purchases that are not yet acknowledged are acknowledged; PENDING is only
     * logged and every other state is ignored.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            LogHelper.debug("---> handlePurchase & Purchase.PurchaseState.PURCHASED");
            if (!purchase.isAcknowledged) {
                // Matches on the product of the first sku only; details is null when no loaded
                // entry's skuInfo equals it, and that null is passed on to the handler.
                val details = skuDetailsList.find { it.skuInfo == infoProvider.getProductInfo(purchase.skus[0]) }
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                val consumeResponseListener = PurchaseResponseHandler(this, details, details)
                // With no client nothing is sent and no handler is called.
                billingClient?.acknowledgePurchase(params, consumeResponseListener)
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            LogHelper.debug("---> handlePurchase & Purchase.PurchaseState.PENDING");
        }
    }

    /**
     * let is called without ?., so result can be null; a missing client or any non-OK code gives
     * false and is logged.
     */
    fun isSubscriptionSupported2(): Boolean =
        billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).let { result ->
            if (result == null || result.responseCode != BillingClient.BillingResponseCode.OK) {
                LogHelper.debug("isSubscriptionSupported() got an error response: ${result?.responseCode}");
            }

            result != null && result.responseCode == BillingClient.BillingResponseCode.OK
        }

    /**
     * With fromListener true, the default, every purchase found is also passed to handlePurchase,
     * so unacknowledged ones get acknowledged.
     */
    fun queryPurchases(fromListener: Boolean = true) {
        // Each value is null when there is no client, which the loop below reports as a failure
        // for that type.
        val result = mapOf(
            SkuType.INAPP to billingClient?.queryPurchases(BillingClient.SkuType.INAPP),
            SkuType.SUB to billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
        )
        // Cleared before both types are read, so the lists end up holding in-app and subscription
        // purchases together.
        purchaseInfoList.clear()
        validPurchases.clear()

        // Each type is handled on its own: a failure for one is logged and the other is still
        // processed.
        result.forEach { (skuType, purchasesResult) ->
            if (purchasesResult != null && purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An empty list skips the locks and leaves the cleared lists unchanged for this
                // type.
                if (purchasesResult.purchasesList!!.isNotEmpty()) {
                    if (fromListener) {
                        purchasesResult.purchasesList!!.forEach { handlePurchase(it) }
                    }
                    // All three locks are taken in the same order and released in finally, so
                    // readers see the lists either before or after a type's purchases are added.
                    skuDetailsLock.lock()
                    purchasesLock.lock()
                    validPurchasesLock.lock()
                    try {
                        purchasesResult.purchasesList!!.forEach {
                            val pi = PurchaseInfo(it, infoProvider)
                            purchaseInfoList.add(pi)
                            // Only purchases already marked acknowledged in this result can become
                            // valid; one acknowledged by the handlePurchase call above counts only
                            // on a later query.
                            if (it.isAcknowledged) {
                                val purchaseData = it.originalJson
                                val signature = it.signature
                                if (isSignatureValid(purchaseData, signature)) {
                                    validPurchases.add(pi)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogHelper.error("---> ${e.localizedMessage}");
                    } finally {
                        LogHelper.debug("---> ${skuDetailsLock.isLocked}, ${purchasesLock.isLocked}, ${validPurchasesLock.isLocked}")
                        skuDetailsLock.unlock()
                        purchasesLock.unlock()
                        validPurchasesLock.unlock()
                    }
                }
            } else {
                LogHelper.error("---> For $skuType - Billing client was null or result code ( ${purchasesResult?.billingResult?.responseCode} ) was bad - quitting")
            }
        }

        // Called even when both queries failed, then with an empty list, and it receives the live
        // list rather than a copy.
        listener.onPurchasesLoaded(validPurchases)
    }

    /**
     * An IOException from the check counts as an invalid signature; other exceptions are not
     * caught here.
     */
    fun isSignatureValid(purchaseData: String, signature: String) =
        try {
            SignatureVerifier.verifyPurchase(infoProvider.keyFunctors, purchaseData, signature)
        } catch (e: IOException) {
            LogHelper.logException("---> Got an exception trying to validate a purchase: $e", e);
            false
        }

    //------------------------------------------------//

    suspend fun querySkuDetails(skuType: SkuDetailsParams) =
        suspendCoroutine<Boolean> { continuation ->
            LogHelper.debug("---> querySkuDetailsAsync type = ${skuType.skuType} - start");
            // Suspends until QuerySkuDetailsListener resumes the continuation: true when details
            // were loaded, false otherwise.
            billingClient?.querySkuDetailsAsync(skuType, QuerySkuDetailsListener(continuation, this, skuType));
        }

    //------------------------------------------------//

    fun startConnection(fromListener: Boolean) {
        // The client is built only when none exists, with purchasesUpdatedListener receiving
        // purchase updates.
        billingClient ?: run {
            billingClient = BillingClient.newBuilder(contextRef.get()!!)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        }
        billingClient?.run {
            LogHelper.debug("---> BillingManager::startConnection fromListener = $fromListener | isReady = ${isReady()}")
            // A reconnect request or a client that is not ready starts a new connection, and
            // stateListener then loads details and purchases; a ready client with fromListener
            // false only re-queries purchases.
            if (fromListener || !isReady()) {
                LogHelper.debug("---> BillingManager::endConnection")
                startConnection(stateListener)
            } else {
                //already connected
                queryPurchases()
            }
        }
    }

    //------------------------------------------------//

    fun getSkuDetailsList() =
        skuDetailsLock.withLock { skuDetailsList.toList() }

    /**
     * Returns a copy taken under the lock, so later rebuilding in queryPurchases does not change
     * it.
     */
    fun getValidPurchases() =
        validPurchasesLock.withLock { validPurchases.toList() }

    //------------------------------------------------//

    enum class PurchaseState(val code: Int) {
        UNKNOWN(-100),
        UNSPECIFIED(0),
        PURCHASED(1),
        PENDING(2);

        companion object {
            /**
             * A code with no matching entry maps to UNKNOWN, e.g. 5 gives UNKNOWN while 2 gives
             * PENDING.
             */
            fun fromCode(desiredCode: Int) =
                values().firstOrNull { it.code == desiredCode } ?: UNKNOWN
        }

    }

    enum class SubscriptionPeriod {
        NONE, ONE_WEEK, FOUR_WEEK, ONE_MONTH, THREE_MONTHS, SIX_MONTHS, ONE_YEAR, LIFE_TIME
    }

    //------------------------------------------------//

    interface BillingListener {
        fun onSkuDetailsResult(billingResult: BillingResult, skuDetailsInfo: SkuDetailsInfo)
        fun onPurchasesLoaded(purchaseList: List<PurchaseInfo>)
    }

    //------------------------------------------------//

    data class SkuDetailsInfo(@JvmField val skuDetails: SkuDetails, val infoProvider: ProductInfoProvider) {
        /**
         * A null price becomes an empty string.
         */
        @JvmField val price = skuDetails.price ?: ""
        val priceMicros = skuDetails.priceAmountMicros
        @JvmField val skuInfo = infoProvider.getProductInfo(skuDetails.sku)
        val skuType = infoProvider.getProductInfo(skuDetails.sku).type
        val fullTitle = skuDetails.title
        @JvmField val description = skuDetails.description
        /**
         * The period string is read only for SUB products; a string not listed below, such as
         * "P2M", and every non-subscription product give LIFE_TIME.
         */
        @JvmField var subscriptionPeriod = when (skuType) {
            SkuType.SUB -> {
                when (skuDetails.subscriptionPeriod) {
                    "P1W" -> SubscriptionPeriod.ONE_WEEK
                    "P4W" -> SubscriptionPeriod.FOUR_WEEK
                    "P1M" -> SubscriptionPeriod.ONE_MONTH
                    "P3M" -> SubscriptionPeriod.THREE_MONTHS
                    "P6M" -> SubscriptionPeriod.SIX_MONTHS
                    "P1Y" -> SubscriptionPeriod.ONE_YEAR
                    else -> SubscriptionPeriod.LIFE_TIME
                }
            }
            else -> SubscriptionPeriod.LIFE_TIME
        }

    }

    data class PurchaseInfo(val purchase: Purchase, val infoProvider: ProductInfoProvider) {
        /**
         * Only the first sku of the purchase decides the product.
         */
        val productInfo = infoProvider.getProductInfo(purchase.skus[0])
        /**
         * Null string fields below are replaced by empty strings, so callers never see null for
         * them.
         */
        val orderId = purchase.orderId ?: ""
        val state = PurchaseState.fromCode(purchase.purchaseState)
        val purchaseToken = purchase.purchaseToken ?: ""
        val developerPayload = purchase.developerPayload ?: ""
        val signature = purchase.signature ?: ""
        val purchaseJson = purchase.originalJson ?: ""
        val purchaseTime = purchase.purchaseTime
    }

    interface ProductInfoProvider {
        val queryTypes: List<SkuDetailsParams>
        val keyFunctors: List<KeyFunctor>
        fun getProductInfo(productName: String): ProductInfo
        fun contains(productName: String): Boolean
    }

    interface ProductInfo {
        val sku: String
        val type: SkuType
    }

    data class KeyFunctor(@JvmField val part: String, @JvmField val encoding: BillingPeriod)

    /**
     * The app's own product kinds, separate from the client's sku type strings used in queryTypes.
     */
    enum class SkuType { NONE, INAPP, SUB }

}
