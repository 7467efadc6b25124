// STAND-IN: stands in for the Google Play Billing client (com.android.billingclient.api.BillingClient,
// Play Billing 4.0.0) under the name the app's code gives it, billing.internal.BillingClient.
// It is not the real library and talks to no store. It is a store where nothing is bought:
// it offers no products and holds no purchases unless a test adds them through the
// test-only static calls at the bottom. The data classes (BillingResult, Purchase, SkuDetails,
// the params and listener types) are the real ones from the served billing-4.0.0 AAR.
package billing.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in billing client. Every callback is delivered synchronously on the calling thread, except
 * the acknowledge answer, which the real client posts to the UI thread and so does this one.
 * A client is ready from startConnection until endConnection and answers SERVICE_DISCONNECTED
 * to every call while not ready.
 */
public class BillingClient {

    /** Response codes, with the values of Play Billing 4.0.0. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Product types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** Feature names for isFeatureSupported. */
    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    /** Builder of a client that tells the given listener of purchase updates. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The real 4.0 builder throws IllegalArgumentException without a context, a listener or
         * enablePendingPurchases. This one builds a client either way, and a null listener fails
         * only later, in launchBillingFlow.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // ---------------------------------------------------------------- the store (process-wide)

    private static final Object LOCK = new Object();
    /** sku -> details offered by the store. */
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    /** purchase token -> [purchase, sku type]. */
    private static final Map<String, Object[]> purchases = new LinkedHashMap<>();
    private static final List<String> launchedSkus = new ArrayList<>();

    // ---------------------------------------------------------------- one client

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult ok() {
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        listener.onBillingSetupFinished(ok());
    }

    public void endConnection() {
        connected = false;
    }

    /** Every feature is supported by a connected client. */
    public BillingResult isFeatureSupported(String feature) {
        // The real client can answer FEATURE_NOT_SUPPORTED, depending on the device's Play Store;
        // this one never does.
        return isReady() ? ok() : disconnected();
    }

    /** The purchases a test added with this type, in the order they were added. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Object[] entry : purchases.values()) {
                if (skuType.equals(entry[1])) {
                    list.add((Purchase) entry[0]);
                }
            }
        }
        return new Purchase.PurchasesResult(ok(), list);
    }

    /** The details a test added whose sku is asked for and whose type matches. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            listener.onSkuDetailsResponse(disconnected(), null);
            return;
        }
        String type = params.getSkuType();
        List<String> skus = params.getSkusList();
        List<SkuDetails> found = new ArrayList<>();
        synchronized (LOCK) {
            if (skus != null) {
                for (String sku : skus) {
                    SkuDetails details = products.get(sku);
                    if (details != null && type.equals(details.getType()) && !found.contains(details)) {
                        found.add(details);
                    }
                }
            }
        }
        listener.onSkuDetailsResponse(ok(), found);
    }

    /**
     * Marks the purchase with this token as acknowledged. An unknown token answers
     * ITEM_NOT_OWNED, like a store that has no such purchase.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            listener.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        String token = params.getPurchaseToken();
        BillingResult answer;
        synchronized (LOCK) {
            Object[] entry = purchases.get(token);
            if (entry == null) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
            } else {
                Purchase purchase = (Purchase) entry[0];
                if (!purchase.isAcknowledged()) {
                    entry[0] = acknowledged(purchase);
                }
                answer = ok();
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /**
     * Nothing is ever bought: the flow is recorded, answers USER_CANCELED, and the purchases
     * listener hears USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            BillingResult r = disconnected();
            purchasesUpdatedListener.onPurchasesUpdated(r, null);
            return r;
        }
        synchronized (LOCK) {
            for (SkuDetails details : params.zzj()) {
                launchedSkus.add(details.getSku());
            }
        }
        BillingResult canceled = result(BillingResponseCode.USER_CANCELED, "User canceled.");
        purchasesUpdatedListener.onPurchasesUpdated(canceled, null);
        return canceled;
    }

    private static Purchase acknowledged(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            return new Purchase(json.toString(), purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalStateException("Unreadable purchase JSON: " + purchase.getOriginalJson(), e);
        }
    }

    // ---------------------------------------------------------------- test-only calls

    /** Test only: the store offers this product (replaces any earlier details for its sku). */
    public static void addSkuDetails(SkuDetails details) {
        synchronized (LOCK) {
            products.put(details.getSku(), details);
        }
    }

    /** Test only: the user owns this purchase; queryPurchases(skuType) returns it. */
    public static void addPurchase(Purchase purchase, String skuType) {
        synchronized (LOCK) {
            purchases.put(purchase.getPurchaseToken(), new Object[] {purchase, skuType});
        }
    }

    /** Test only: the skus of every launchBillingFlow so far, in order. */
    public static List<String> getLaunchedSkus() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(launchedSkus));
        }
    }

    /** Test only: empties the store and the record of launched flows. */
    public static void reset() {
        synchronized (LOCK) {
            products.clear();
            purchases.clear();
            launchedSkus.clear();
        }
    }
}
