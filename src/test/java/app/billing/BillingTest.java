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
import android.os.Message;
import android.os.MessageQueue;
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
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.AppTest;
import app.dorbeno.ui.flags.AppSettings;
import app.onboarding.NotifySkusChangedTask;
import billing.PremiumBilling;
import billing.internal.BillingClient;

/** J12 billing lifecycle, J7 premium popup and purchase launch, and the purchase rules they rest on. */
public class BillingTest extends AppTest {
    private static final String PACKAGE = "com.syladex.dorbeno.dual.eng_ger", PREMIUM = "premium_version";
    /** The store stand-in's lock; see foreground(). */
    private static final Object STORE = ReflectionHelpers.getStaticField(BillingClient.class, "LOCK");

    private interface Step {
        void run() throws Exception;
    }

    /**
     * The manager's setup (details, then purchases, then the notice to the focused activity) runs
     * in a coroutine on a worker thread. Holding the store's lock keeps it waiting at its first
     * store call until the step has the activity resumed and focused; then the test waits
     * (bounded) for its last act, the notice posted to the UI thread, and runs the UI thread.
     */
    private void foreground(Step step) throws Exception {
        synchronized (STORE) {
            step.run();
        }
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!noticePosted()) {
            assertTrue("the billing setup never told the activity", System.nanoTime() < deadline);
            Thread.yield();
        }
        idle();
    }

    private static boolean noticePosted() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() instanceof NotifySkusChangedTask) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The launcher start, then the window gets focus as on a device (Robolectric's setup gives none). */
    private void startFocused() throws Exception {
        foreground(() -> {
            start();
            controller.windowFocusChanged(true);
        });
    }

    private void toBackground() {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void toForeground() throws Exception {
        foreground(() -> controller.restart().resume().windowFocusChanged(true));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void offerPremium() throws JSONException {
        BillingClient.addSkuDetails(new SkuDetails(new JSONObject().put("productId", PREMIUM).put("type", "inapp")
                .put("packageName", PACKAGE).put("price", "€4.99").put("price_amount_micros", 4990000)
                .put("price_currency_code", "EUR").put("title", "Premium (Phrasebook)").put("description", "Premium").toString()));
    }

    private static String purchaseJson(String token, boolean acknowledged) throws JSONException {
        return new JSONObject().put("orderId", "GPA." + token).put("packageName", PACKAGE).put("productId", PREMIUM)
                .put("purchaseTime", 1L).put("purchaseState", 0).put("purchaseToken", token)
                .put("acknowledged", acknowledged).toString();
    }

    private static String sign(KeyPair key, String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key.getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    private static String rot13(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            char base = Character.isUpperCase(c) ? 'A' : 'a';
            out.append(Character.isLetter(c) && c < 128 ? (char) (base + (c - base + 13) % 26) : c);
        }
        return out.toString();
    }

    /** The test's own public key, cut in four parts, each stored under its own encoding. */
    private static List<BillingManager.KeyFunctor> ownKeyParts(KeyPair key) {
        String k = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
        int q = k.length() / 4;
        return Arrays.asList(
                new BillingManager.KeyFunctor(rot13(k.substring(0, q)), BillingPeriod.ROT13),
                new BillingManager.KeyFunctor(Base64.getEncoder().encodeToString(k.substring(q, 2 * q).getBytes(StandardCharsets.UTF_8)), BillingPeriod.BASE64),
                new BillingManager.KeyFunctor(k.substring(2 * q, 3 * q), BillingPeriod.NOTHING),
                new BillingManager.KeyFunctor(new StringBuilder(k.substring(3 * q)).reverse().toString(), BillingPeriod.REVERSE));
    }

    private void storeKeyParts(List<BillingManager.KeyFunctor> parts) {
        List<PremiumBilling.KeyPair> pairs = new ArrayList<>();
        for (BillingManager.KeyFunctor part : parts) {
            pairs.add(new PremiumBilling.KeyPair(part.part, part.encoding.code));
        }
        settings().putString(AppSettings.SettingKey.KEY_FUNCTORS, new Gson().toJson(pairs));
    }

    private void dropInitialVersion() {
        settings().preferences.edit().remove(AppSettings.SettingKey.INITIAL_VERSION.getKey()).commit();
    }

    @Test
    public void theForegroundConnectsAndLoadsAndTheBackgroundEndsTheClient() throws Exception {
        answerOnboarding(0);
        offerPremium();
        startFocused();

        PremiumBilling billing = PremiumBilling.instance;
        assertSame(billing, app().billingManager);
        BillingClient client = billing.billingClient;
        assertTrue(client.isReady());
        List<BillingManager.SkuDetailsInfo> details = billing.getSkuDetailsList();
        assertEquals(1, details.size());
        assertSame(PremiumBilling.PremiumProduct.PREMIUM_VERSION, details.get(0).skuInfo);
        assertEquals("€4.99", details.get(0).price);

        toBackground();
        assertNull(billing.billingClient);
        assertFalse(client.isReady());

        // Back in the foreground: the same manager, a new connected client, details loaded again.
        toForeground();
        assertSame(billing, PremiumBilling.instance);
        assertNotSame(client, billing.billingClient);
        assertTrue(billing.billingClient.isReady());
        assertEquals(1, billing.getSkuDetailsList().size());
    }

    @Test
    public void thePremiumPopupShowsThePriceAndInvestLaunchesTheFlowWhereNothingIsBought() throws Exception {
        answerOnboarding(0);
        startFocused();
        dropInitialVersion();
        tap(R.id.imageview_tabbar_profile);

        // The store does not know premium_version: the plain invest text; close dismisses.
        tap(R.id.textview_buy_premium_description);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Get Premium", ((TextView) popup.findViewById(R.id.btInvest)).getText().toString());
        popup.findViewById(R.id.ivCloseButton).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertTrue(BillingClient.getLaunchedSkus().isEmpty());

        offerPremium();
        toBackground();
        toForeground();
        tap(R.id.imageview_tabbar_profile);
        tap(R.id.textview_buy_premium_description);
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        TextView invest = popup.findViewById(R.id.btInvest);
        assertEquals("Get Premium for €4.99", invest.getText().toString());

        invest.performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(Collections.singletonList(PREMIUM), BillingClient.getLaunchedSkus());
        assertTrue(PremiumBilling.instance.getValidPurchases().isEmpty());
        assertFalse(state().isPremium());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_buy_premium_description).getVisibility());
    }

    @Test
    public void onlyAcknowledgedPurchasesSignedWithTheStoredKeyAreValidAndANewOneIsAcknowledged() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair own = generator.generateKeyPair();
        List<BillingManager.KeyFunctor> parts = ownKeyParts(own);
        storeKeyParts(parts);
        answerOnboarding(0);
        offerPremium();
        BillingClient.setSigner(data -> sign(own, data));
        // An acknowledged purchase whose signature is not that of its JSON.
        BillingClient.addPurchase(new Purchase(purchaseJson("bad", true), sign(own, purchaseJson("other", true))), "inapp");
        startFocused();

        // The parts come back from KEY_FUNCTORS in their order, each with its encoding.
        assertEquals(parts, PremiumBilling.keyFunctors);
        PremiumBilling billing = PremiumBilling.instance;
        assertEquals(1, billing.purchaseInfoList.size());
        assertTrue(billing.getValidPurchases().isEmpty());
        dropInitialVersion();
        assertFalse(state().isPremium());
        tap(R.id.imageview_tabbar_profile);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_buy_premium).getVisibility());

        // The store delivers a new, unacknowledged purchase signed with the test's own key.
        String json = purchaseJson("good", false);
        Purchase good = new Purchase(json, sign(own, json));
        BillingClient.addPurchase(good, "inapp");
        billing.getPurchasesUpdatedListener().onPurchasesUpdated(
                com.android.billingclient.api.BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                new ArrayList<>(Collections.singletonList(good)));
        assertTrue(billing.getValidPurchases().isEmpty());
        idle();

        assertEquals(Collections.singletonList("good"), BillingClient.getAcknowledgedTokens());
        assertEquals("Thank you! Premium is now active.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(2, billing.purchaseInfoList.size());
        List<BillingManager.PurchaseInfo> valid = billing.getValidPurchases();
        assertEquals(1, valid.size());
        assertEquals("good", valid.get(0).getPurchaseToken());
        assertTrue(state().isPremium());
        // The focused activity was told: the profile screen hides the buy-premium rows.
        assertEquals(View.GONE, activity.findViewById(R.id.textview_buy_premium).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textview_buy_premium_description).getVisibility());
    }
}
