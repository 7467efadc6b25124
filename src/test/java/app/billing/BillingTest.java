/*
 * Tests the premium billing manager against a fake BillingClient, which tests fill with SKU
 * details and purchases through static methods. The manager's setup runs on a worker thread, so
 * tests poll with awaitSetup until the result shows, and they copy purchaseInfoList while holding
 * purchasesLock. The tests cover three cases. A foreground start connects and loads, and the
 * background ends the client. The premium popup shows a price only once details exist and launches
 * the purchase. Purchases whose signature the app's key did not make are stored but never valid,
 * while a newly delivered one is still acknowledged.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.syladex.dorbeno.dual.eng_ger.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.AppTest;
import app.dorbeno.ui.flags.AppSettings;
import billing.PremiumBilling;
import billing.internal.BillingClient;

/** The billing lifecycle, the premium popup and purchase launch, and the purchase rules they rest on. */
public class BillingTest extends AppTest {
    /**
     * PACKAGE must equal the app's package in the JSON fed to the fake; PREMIUM is the product id
     * the app offers.
     */
    private static final String PACKAGE = "com.syladex.dorbeno.dual.eng_ger", PREMIUM = "premium_version";

    /**
     * The manager's setup (details, then purchases) runs in a coroutine on a worker thread: waits
     * (bounded) until the manager shows that it got this far.
     */
    private static void awaitSetup(BooleanSupplier done) {
        // Thirty seconds of real time. The loop yields so the worker thread can progress, and
        // fails the test once the deadline passes.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!done.getAsBoolean()) {
            assertTrue("the billing setup never got there", System.nanoTime() < deadline);
            Thread.yield();
        }
    }

    private static boolean detailsLoaded() {
        // The list stays empty when the fake offers no SKU, so this condition only ends after
        // offerPremium has been called.
        return !PremiumBilling.instance.getSkuDetailsList().isEmpty();
    }

    private static List<BillingManager.PurchaseInfo> purchases(PremiumBilling billing) {
        // Copies under the manager's lock so the worker cannot change the list mid-copy; finally
        // releases the lock even if copying throws.
        billing.purchasesLock.lock();
        try {
            return new ArrayList<>(billing.purchaseInfoList);
        } finally {
            billing.purchasesLock.unlock();
        }
    }

    private void toBackground() {
        controller.pause().stop();
        // The one-second idle lets the stop callbacks run, in which the manager ends its client.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void toForeground() {
        // Also gives the window focus, as a device does when the app returns.
        controller.restart().resume().windowFocusChanged(true);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void offerPremium() throws JSONException {
        // price_amount_micros counts millionths, so 4990000 is 4.99, matching the "€4.99" text;
        // type "inapp" marks a one-time product.
        BillingClient.addSkuDetails(new SkuDetails(new JSONObject().put("productId", PREMIUM).put("type", "inapp")
                .put("packageName", PACKAGE).put("price", "€4.99").put("price_amount_micros", 4990000)
                .put("price_currency_code", "EUR").put("title", "Premium (Phrasebook)").put("description", "Premium").toString()));
    }

    private void dropInitialVersion() {
        // Removes the stored INITIAL_VERSION with a direct commit on the underlying store; the
        // popup and purchase tests do this after start, before opening the profile tab.
        settings().preferences.edit().remove(AppSettings.SettingKey.INITIAL_VERSION.getKey()).commit();
    }

    @Test
    public void theForegroundConnectsAndLoadsAndTheBackgroundEndsTheClient() throws Exception {
        answerOnboarding(0);
        offerPremium();
        start();
        awaitSetup(BillingTest::detailsLoaded);

        PremiumBilling billing = PremiumBilling.instance;
        // The manager the app holds is the singleton, not a second instance.
        assertSame(billing, app().billingManager);
        BillingClient client = billing.billingClient;
        assertTrue(client.isReady());
        List<BillingManager.SkuDetailsInfo> details = billing.getSkuDetailsList();
        assertEquals(1, details.size());
        // The loaded detail maps back to the enum constant for premium_version.
        assertSame(PremiumBilling.PremiumProduct.PREMIUM_VERSION, details.get(0).skuInfo);
        assertEquals("€4.99", details.get(0).price);

        toBackground();
        // Backgrounding clears the field and ends the old client, which stays not ready through
        // the reference kept above.
        assertNull(billing.billingClient);
        assertFalse(client.isReady());

        // Back in the foreground: the same manager, a new connected client, details loaded again.
        toForeground();
        assertSame(billing, PremiumBilling.instance);
        // Each foreground builds a new client rather than reconnecting the old one.
        assertNotSame(client, billing.billingClient);
        assertTrue(billing.billingClient.isReady());
        awaitSetup(BillingTest::detailsLoaded);
        assertEquals(1, billing.getSkuDetailsList().size());
    }

    @Test
    public void thePremiumPopupShowsThePriceAndInvestLaunchesTheFlowWhereNothingIsBought() throws Exception {
        answerOnboarding(0);
        start();
        dropInitialVersion();
        tap(R.id.imageview_tabbar_profile);

        // The store does not know premium_version: the plain invest text; close dismisses.
        tap(R.id.textview_buy_premium_description);
        // The latest dialog is the popup the tap just opened.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Get Premium", ((TextView) popup.findViewById(R.id.btInvest)).getText().toString());
        popup.findViewById(R.id.ivCloseButton).performClick();
        idle();
        assertFalse(popup.isShowing());
        // Closing the popup launches no purchase flow.
        assertTrue(BillingClient.getLaunchedSkus().isEmpty());

        // Details offered after start take effect only after the background and foreground cycle,
        // which makes the manager load again.
        offerPremium();
        toBackground();
        toForeground();
        awaitSetup(BillingTest::detailsLoaded);
        tap(R.id.imageview_tabbar_profile);
        tap(R.id.textview_buy_premium_description);
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        TextView invest = popup.findViewById(R.id.btInvest);
        // The price string from the SKU details is appended to the button text.
        assertEquals("Get Premium for €4.99", invest.getText().toString());

        invest.performClick();
        idle();
        assertFalse(popup.isShowing());
        // The fake records the launched SKU; since nothing was bought, there are no valid
        // purchases, no premium and the buy text stays visible.
        assertEquals(Collections.singletonList(PREMIUM), BillingClient.getLaunchedSkus());
        assertTrue(PremiumBilling.instance.getValidPurchases().isEmpty());
        assertFalse(state().isPremium());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_buy_premium_description).getVisibility());
    }

    private static Purchase purchase(String token, boolean acknowledged) throws JSONException {
        // purchaseState 0 is the billing library's purchased state. The token also suffixes the
        // order id, so "old" and "new" are distinct purchases.
        String json = new JSONObject().put("orderId", "GPA." + token).put("packageName", PACKAGE).put("productId", PREMIUM)
                .put("purchaseTime", 1L).put("purchaseState", 0).put("purchaseToken", token)
                .put("acknowledged", acknowledged).toString();
        // Not a signature the app's key made.
        return new Purchase(json, "bm90IHRoZSBzdG9yZSdzIHNpZ25hdHVyZQ==");
    }

    @Test
    public void purchasesNotSignedWithTheAppsKeyAreNotValidAndANewOneIsAcknowledged() throws Exception {
        answerOnboarding(0);
        offerPremium();
        // Seeded before start, so the first load finds exactly this one acknowledged purchase.
        BillingClient.addPurchase(purchase("old", true), "inapp");
        start();
        // The window gets focus as on a device (Robolectric's setup gives none): the toast needs it.
        controller.windowFocusChanged(true);
        dropInitialVersion();
        PremiumBilling billing = PremiumBilling.instance;
        // Waits until the seeded purchase has been read into the list.
        awaitSetup(() -> purchases(billing).size() == 1);

        // The key parts the application stored come back, in their order, as the parts the check uses.
        PremiumBilling.KeyPair[] stored = new Gson().fromJson(
                settings().preferences.getString(AppSettings.SettingKey.KEY_FUNCTORS.getKey(), ""), PremiumBilling.KeyPair[].class);
        // Each KeyFunctor becomes a KeyPair of its part and encoding code, the form stored as JSON
        // under KEY_FUNCTORS, so the two lists compare element by element in order.
        List<PremiumBilling.KeyPair> checked = new ArrayList<>();
        for (BillingManager.KeyFunctor part : billing.getInfoProvider().getKeyFunctors()) {
            checked.add(new PremiumBilling.KeyPair(part.part, part.encoding.code));
        }
        assertTrue(stored.length > 0);
        assertEquals(Arrays.asList(stored), checked);
        // The signature check fails, so a stored purchase still gives no valid purchase and no
        // premium.
        assertTrue(billing.getValidPurchases().isEmpty());
        assertFalse(state().isPremium());

        // The store delivers a new, unacknowledged purchase: the app has the store acknowledge it.
        Purchase delivered = purchase("new", false);
        BillingClient.addPurchase(delivered, "inapp");
        // Calls the listener directly, as the client would after a purchase, with an OK result.
        billing.getPurchasesUpdatedListener().onPurchasesUpdated(
                com.android.billingclient.api.BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                new ArrayList<>(Collections.singletonList(delivered)));
        // Runs the posted work: the toast and the acknowledgement.
        idle();

        assertEquals("Thank you! Premium is now active.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        List<BillingManager.PurchaseInfo> read = purchases(billing);
        assertEquals(2, read.size());
        // The new purchase is appended after the seeded one, at index 1.
        assertEquals("new", read.get(1).getPurchaseToken());
        assertTrue(read.get(1).getPurchase().isAcknowledged());
        // Acknowledged but not valid: the acknowledgement does not wait for the signature check,
        // while validity needs it, so the buy view stays visible.
        assertTrue(billing.getValidPurchases().isEmpty());
        assertFalse(state().isPremium());
        tap(R.id.imageview_tabbar_profile);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_buy_premium).getVisibility());
    }
}
