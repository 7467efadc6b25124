/*
 * Defines the app's premium products and plugs them into the generic BillingManager. The static
 * initializer turns the in-app and subscription product lists into two SkuDetailsParams queries,
 * in-app first. ProductCatalog hands those queries and the shared key functor list to the manager.
 * It also maps a store SKU back to its PremiumProduct, falling back to UNKNOWN. All product data
 * is static, so every PremiumBilling instance sees the same catalog contents.
 */
package billing;

import android.content.Context;

import app.billing.BillingManager;
import app.onboarding.ListUtils;

import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PremiumBilling extends BillingManager<PremiumBilling.PremiumProduct> {
    public static final Companion COMPANION = new Companion(null);
    /**
     * Starts empty; the application fills it from the stored key parts before it builds the
     * manager, and the catalog hands it to signature checking.
     */
    public static final List<KeyFunctor> keyFunctors = new ArrayList<>();
    /**
     * Only PREMIUM_VERSION is queried as an in-app product. ANDROID_TEST_PURCHASE can still be
     * resolved by getProductInfo but is in neither query list.
     */
    public static final List<PremiumProduct> inAppProducts = ListUtils.listOf(PremiumProduct.PREMIUM_VERSION);
    /**
     * This order, not the enum's, sets the SKU order in the subscription query, so ONE_MONTH comes
     * before THREE_MONTHS here.
     */
    public static final List<PremiumProduct> subscriptionProducts = CollectionsKt.listOf(new PremiumProduct[]{
            PremiumProduct.PREMIUM_SUBSCRIPTION_ONE_WEEK, PremiumProduct.PREMIUM_SUBSCRIPTION_FOUR_WEEKS,
            PremiumProduct.PREMIUM_SUBSCRIPTION_ONE_MONTH, PremiumProduct.PREMIUM_SUBSCRIPTION_THREE_MONTHS,
            PremiumProduct.PREMIUM_SUBSCRIPTION_SIX_MONTHS, PremiumProduct.PREMIUM_SUBSCRIPTION_ONE_YEAR});
    /**
     * The static block below fills this with exactly two entries: the in-app query, then the
     * subscription query.
     */
    public static final List<SkuDetailsParams> skuDetailsParams = new ArrayList<>();
    public static PremiumBilling instance;

    public static final class ProductCatalog implements ProductInfoProvider {

        @Override
        public final boolean contains(String name) {
            // UNKNOWN stands for no match, so contains("unknown") is false even though that string
            // is UNKNOWN's own SKU.
            boolean known = true;
            if (getProductInfo(name) == PremiumProduct.UNKNOWN) {
                known = false;
            }
            return known;
        }

        @Override
        public final ProductInfo getProductInfo(String sku) {
            Object obj = null;
            // Scans products in declaration order and stops at the first whose SKU equals sku. A
            // null sku matches nothing, because every product's SKU string is non-null.
            for (PremiumProduct premiumProduct : PremiumProduct.values()) {
                if (Intrinsics.areEqual(premiumProduct.getSku(), sku)) {
                    obj = premiumProduct;
                    break;
                }
            }
            PremiumProduct premiumProduct2 = (PremiumProduct) obj;
            if (premiumProduct2 == null) {
                premiumProduct2 = PremiumProduct.UNKNOWN;
            }
            return premiumProduct2;
        }

        @Override
        public final List<SkuDetailsParams> getQueryTypes() {
            // Returns the shared static list itself, so whatever the manager sees is what the
            // static block built.
            return PremiumBilling.skuDetailsParams;
        }

        @Override
        public final List<KeyFunctor> getKeyFunctors() {
            return PremiumBilling.keyFunctors;
        }
    }

    /**
     * Value pair of a string tail and an int id, with equality, hashing and toString over both
     * fields.
     */
    public static final class KeyPair {
        public final String tail;
        public final int id;

        public KeyPair(String tail, int id) {
            this.tail = tail;
            this.id = id;
        }

        @Override
        public final int hashCode() {
            String str = this.tail;
            // A null tail hashes as 0, so KeyPair(null, 5) hashes to 5. Equal pairs get equal
            // hashes because equals compares the same two fields.
            return ((str != null ? str.hashCode() : 0) * 31) + this.id;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other instanceof KeyPair) {
                KeyPair pair = (KeyPair) other;
                // areEqual compares the tails null-safely: two null tails are equal, and a null
                // tail never equals a non-null one.
                return Intrinsics.areEqual(this.tail, pair.tail) && this.id == pair.id;
            } else {
                return false;
            }
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder("KeyPair(tail=");
            stringBuilder.append(this.tail);
            stringBuilder.append(", id=");
            stringBuilder.append(this.id);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    public enum PremiumProduct implements ProductInfo {
        /**
         * Fallback returned for any SKU that matches no other entry.
         */
        UNKNOWN("unknown", SkuType.NONE, SubscriptionPeriod.NONE),
        PREMIUM_VERSION("premium_version", SkuType.INAPP, SubscriptionPeriod.LIFE_TIME),
        ANDROID_TEST_PURCHASE("android.test.purchased", SkuType.INAPP, SubscriptionPeriod.LIFE_TIME),
        PREMIUM_SUBSCRIPTION_ONE_WEEK("premium_subscription_one_week", SkuType.SUB, SubscriptionPeriod.ONE_WEEK),
        PREMIUM_SUBSCRIPTION_FOUR_WEEKS("premium_subscription_four_weeks", SkuType.SUB, SubscriptionPeriod.FOUR_WEEK),
        PREMIUM_SUBSCRIPTION_THREE_MONTHS("premium_subscription_three_months", SkuType.SUB, SubscriptionPeriod.THREE_MONTHS),
        /**
         * The one-month subscription's SKU has no period suffix, unlike the other subscriptions.
         */
        PREMIUM_SUBSCRIPTION_ONE_MONTH("premium_subscription", SkuType.SUB, SubscriptionPeriod.ONE_MONTH),
        PREMIUM_SUBSCRIPTION_SIX_MONTHS("premium_subscription_six_months", SkuType.SUB, SubscriptionPeriod.SIX_MONTHS),
        PREMIUM_SUBSCRIPTION_ONE_YEAR("premium_subscription_one_year", SkuType.SUB, SubscriptionPeriod.ONE_YEAR);
        
        public final String skuId;
        public final SkuType skuType;

        PremiumProduct(String skuId, SkuType skuType, SubscriptionPeriod period) {
            this.skuId = skuId;
            this.skuType = skuType;
        }

        @Override
        public final String getSku() {
            return this.skuId;
        }

        @Override
        public final SkuType getType() {
            return this.skuType;
        }

    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    static {
        // Static initializers run in textual order, so both product lists declared above already
        // exist when this block runs.
        ArrayList arrayList = new ArrayList(ListUtils.collectionSizeOrDefault(inAppProducts, 10));
        for (PremiumProduct product : inAppProducts) {
            arrayList.add(product.skuId);
        }
        // Each query gets its own copy of its SKU list.
        ArrayList inAppSkus = new ArrayList(arrayList);
        SkuDetailsParams inAppParams = SkuDetailsParams.newBuilder()
                .setType("inapp").setSkusList(inAppSkus).build();
        skuDetailsParams.add(inAppParams);
        ArrayList arrayList3 = new ArrayList(ListUtils.collectionSizeOrDefault(subscriptionProducts, 10));
        for (PremiumProduct product : subscriptionProducts) {
            arrayList3.add(product.skuId);
        }
        ArrayList subscriptionSkus = new ArrayList(arrayList3);
        SkuDetailsParams subscriptionParams = SkuDetailsParams.newBuilder()
                .setType("subs").setSkusList(subscriptionSkus).build();
        skuDetailsParams.add(subscriptionParams);
    }

    public PremiumBilling(Context context, BillingManager.BillingListener listener) {
        // Each instance builds a fresh ProductCatalog, but the catalog only reads the static
        // lists, so every instance sees the same products and key functors.
        super(context, new ProductCatalog(), listener);
    }

}
