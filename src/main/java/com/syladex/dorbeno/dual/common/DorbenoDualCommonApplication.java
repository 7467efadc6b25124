/*
 * Serves as the app's process-wide hub: it stores and reads text-to-speech choices through the
 * AppSettings singleton, tracks which activities are in the foreground, and ties billing to the
 * process lifecycle. onCreate wires up both kinds of callback, shares the context with
 * ContextHolder and StringResources, and opens the DorbeNoState repository once. Each onStart
 * rebuilds the sku-to-period table from a JSON preference when no PremiumBilling exists for this
 * application, then connects the billing client, and onStop ends that connection. Billing results
 * are shown on, or forwarded to, whichever tracked activity holds window focus, as found by
 * getFocusedActivity.
 */
package com.syladex.dorbeno.dual.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.syladex.dorbeno.dual.eng_ger.R;

import app.adapter.ToastFactory;
import app.billing.BillingManager;
import app.billing.BillingPeriod;
import app.logging.LogHelper;
import app.logging.Preferences;
import app.logging.StringResources;
import app.onboarding.ContextHolder;
import app.onboarding.ListUtils;
import app.onboarding.NotifySkusChangedTask;
import app.dorbeno.state.DorbeNoState;
import app.dorbeno.state.DorbeNoStateImpl;
import app.dorbeno.ui.flags.AppSettings;
import app.tts.TtsSettings;
import app.tts.TtsSettingsStore;

import billing.PremiumBilling;
import billing.internal.BillingClient;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Application object that is also a TTS settings source, the activity lifecycle observer and,
 * through DefaultLifecycleObserver, the receiver of process lifecycle events, where onStart starts
 * billing and onStop ends it.
 */
public class DorbenoDualCommonApplication
        extends MultiDexApplication
        implements DefaultLifecycleObserver,
        TtsSettingsStore,
        Application.ActivityLifecycleCallbacks {

    /**
     * Filled lazily by getTtsSettings; volatile so that a value written on one thread is seen by
     * other threads at the null check there.
     */
    public volatile TtsSettings ttsSettings;
    /**
     * Created and opened in onCreate only while it is still null, and closed in onDestroy.
     */
    public DorbeNoState repository;
    /**
     * Set at the end of each onStart to PremiumBilling.instance; onStop and the billing listener
     * read it and treat null as no billing yet.
     */
    public PremiumBilling billingManager;
    /**
     * Holds activities from resume until stop, in the order they were first resumed, and
     * getFocusedActivity scans them in that order. A paused activity that is not yet stopped stays
     * in the set.
     */
    public final Set<Activity> activeActivities = new LinkedHashSet<>();

    @Override
    public String getTtsPackage() {
        return AppSettings.Companion.getInstance().getTtsPackage();
    }

    @Override
    public String getDefaultVoiceKey(int languageId) {
        AppSettings settings = AppSettings.Companion.getInstance();
        Objects.requireNonNull(settings);

        try {
            // A language with no entry, or any exception while reading the map, gives null; the
            // exception is only logged.
            Map<Integer, String> voices = settings.getDefaultVoiceKeys();
            if (voices.containsKey(languageId)) {
                return voices.get(languageId);
            }
        } catch (Exception e) {
            LogHelper.logException("getDefaultVoiceKey", e);
        }

        return null;
    }


    @Override
    public float getSpeechRate() {
        // Fixed at normal speed; no setting is read.
        return 1.0F;
    }

    @Override
    public void setDefaultVoiceKey(int languageId, String voiceName) {
        AppSettings settings = AppSettings.Companion.getInstance();
        // A null voice name throws NullPointerException before anything is stored.
        Objects.requireNonNull(voiceName);
        settings.setDefaultTtsVoice(languageId, voiceName);
    }

    @Override
    public void setTtsPackage(String pkgName) {
        Preferences preferences = AppSettings.Companion.getInstance();
        Objects.requireNonNull(preferences);
        // A null package is saved as an empty string, so the key is always written.
        preferences.putString(AppSettings.SettingKey.TTS_PACKAGE, pkgName == null ? "" : pkgName);
    }

    public final TtsSettings getTtsSettings() {
        // Two-level cache: the field is checked first, then the shared TtsSettings.instance under
        // a lock on TtsSettings.class, so two threads arriving together do not both construct one.
        // Later calls return the field without locking.
        if (this.ttsSettings == null) {
            PackageManager packageManager = this.getPackageManager();
            if (TtsSettings.instance == null) {
                synchronized (TtsSettings.class) {
                    if (TtsSettings.instance == null) {
                        TtsSettings.instance = new TtsSettings(packageManager, this);
                    }
                }
            }
            TtsSettings instance = TtsSettings.instance;
            Objects.requireNonNull(instance);
            ttsSettings = instance;
        }
        return this.ttsSettings;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.registerActivityLifecycleCallbacks(this);

        // Registers this object as a process-wide lifecycle observer, so the callbacks onCreate
        // through onStop fire for the whole app and not for a single activity.
        LifecycleOwner processLifecycleOwner = ProcessLifecycleOwner.get();
        processLifecycleOwner.getLifecycle().addObserver(this);

        ContextHolder contextHolder = ContextHolder.INSTANCE;
        // A SoftReference lets ContextHolder reach this context without holding a strong reference
        // to it.
        contextHolder.contextRef = new SoftReference<>(this);

        StringResources stringResources = StringResources.getInstance();
        Context applicationContext = getApplicationContext();
        Objects.requireNonNull(stringResources);
        // The singleton is fetched again, and its context is set to the application context under
        // the class lock.
        StringResources.instance = StringResources.getInstance();
        if (StringResources.instance != null) {
            synchronized (StringResources.class) {
                StringResources.instance.context = applicationContext;
            }
        }

        // The guard means a repository that is already set is neither replaced nor opened a second
        // time.
        if (repository == null) {
            DorbeNoStateImpl state = new DorbeNoStateImpl(this);
            repository = state;
            state.open();
        }
        Objects.requireNonNull(repository);
    }

    public final Activity getFocusedActivity() {
        // Returns the first tracked activity, in resume order, whose window has focus; an empty
        // set, or one with no focused activity, gives null. Example: with A then B tracked and
        // only B focused, A is skipped and B is returned.
        if (!this.activeActivities.isEmpty()) {
            Iterator<Activity> iterator = this.activeActivities.iterator();

            Activity activity;
            boolean hasFocus;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                activity = iterator.next();
                hasFocus = activity.hasWindowFocus();
            } while (!hasFocus);

            return activity;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each activity creation makes sure the TTS settings exist; the returned value is not used
        // here.
        this.getTtsSettings();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activeActivities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Removal happens on stop, not on pause, so the set keeps activities that have been
        // resumed and are not yet stopped.
        this.activeActivities.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    /**
     * On process destroy the TTS engine is released and its cache emptied, then the dorbeno
     * state is closed.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        LogHelper.debug("------> FlashcardsLifecycleListener::onDestroy");
        TtsSettings settings = getTtsSettings();
        if (settings != null) {
            settings.releaseSpeaker();
            settings.listeners.items.clear();
        }

        // Read into a local once, so the null check and the close act on the same object.
        DorbeNoState provider = repository;
        if (provider != null) {
            provider.close();
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        LogHelper.debug("------> FlashcardsLifecycleListener::onCreate");
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        LogHelper.debug("-------> Moving to background…");
        // The client is ended and cleared so that the next foreground event can connect again
        // through onStart.
        BillingManager manager = this.billingManager;
        if (manager != null) {
            LogHelper.debug("---> BillingManager::end");
            BillingClient client = manager.billingClient;
            if (client != null) {
                client.endConnection();
            }
            manager.billingClient = null;
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        LogHelper.debug("-------> Returning to foreground…");

        BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {

            @Override
            public void onSkuDetailsResult(BillingResult billingResult, BillingManager.SkuDetailsInfo infoSku) {
                // Shows a short toast only when an activity has focus; otherwise nothing is shown.
                // A missing sku info, details object or description becomes an empty string in the
                // formatted message.
                LogHelper.debug("---> onAcknowledgePurchaseResponse " + billingResult.getDebugMessage() + " " + billingResult.getResponseCode() + ", sku = " + infoSku);
                Activity activity = getFocusedActivity();
                if (activity != null) {
                    StringResources stringResources = StringResources.getInstance();
                    SkuDetails details = infoSku == null ? null : infoSku.skuDetails;
                    String description = details == null ? null : details.getDescription();
                    if (description == null) {
                        description = "";
                    }
                    ToastFactory
                            .makeToast(
                                    activity,
                                    stringResources.getFormattedString(R.string.billing_purchased, description),
                                    Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onPurchasesLoaded(List<BillingManager.PurchaseInfo> skuList) {
                LogHelper.debug("---> ");
                LogHelper.debug("---> -----available skus-----");
                // Logs three sections in order: available skus, every stored purchase with its
                // matched sku details, and valid purchases. Each section reads billingManager
                // again and is skipped when it is null.
                BillingManager billingManCpy = billingManager;
                if (billingManCpy != null) {
                    List<BillingManager.SkuDetailsInfo> skuList1 = billingManCpy.getSkuDetailsList();
                    for (BillingManager.SkuDetailsInfo skuDetailsInfo : skuList1) {
                        String message = "---> " + (skuDetailsInfo.description + ", price = " + skuDetailsInfo.price + ", period = " + skuDetailsInfo.subscriptionPeriod);
                        LogHelper.debug(message);
                    }
                }
                LogHelper.debug("---> ");
                LogHelper.debug("---> -----all purchases-----");

                billingManCpy = billingManager;
                if (billingManCpy != null) {
                    Iterable<BillingManager.PurchaseInfo> skuList2;
                    // The purchase list is copied under purchasesLock, so the loop below iterates
                    // over a snapshot while other threads may change the original.
                    billingManCpy.purchasesLock.lock();
                    try {
                        skuList2 = (Iterable<BillingManager.PurchaseInfo>) CollectionsKt.toList(billingManCpy.purchaseInfoList);
                    } finally {
                        billingManCpy.purchasesLock.unlock();
                    }
                    Objects.requireNonNull(skuList2);

                    for (BillingManager.PurchaseInfo purchaseInfo : skuList2) {
                        BillingManager lookupManager = billingManager;
                        BillingManager.SkuDetailsInfo currSkuDetails = null;
                        if (lookupManager != null) {
                            // Linear search under skuDetailsLock for the first sku details whose
                            // sku equals the purchase's product sku; Objects.equals lets two null
                            // skus match. With no match currSkuDetails stays null and the fallback
                            // message is logged.
                            lookupManager.skuDetailsLock.lock();
                            try {
                                Iterator iterator = lookupManager.skuDetailsList.iterator();
                                while (iterator.hasNext()) {
                                    BillingManager.SkuDetailsInfo candidate = (BillingManager.SkuDetailsInfo) iterator.next();
                                    if (Objects.equals(candidate.skuInfo.getSku(), purchaseInfo.getProductInfo().getSku())) {
                                        currSkuDetails = candidate;
                                        break;
                                    }
                                }
                            } finally {
                                lookupManager.skuDetailsLock.unlock();
                            }
                        }
                        String message;
                        if (currSkuDetails != null) {
                            message = "---> " + (currSkuDetails.description + ", price = " + currSkuDetails.price + ", period = " + currSkuDetails.subscriptionPeriod);
                        } else {
                            message = "---> DONT FIND THE SKU, but PURCHASE: " + purchaseInfo;
                        }
                        LogHelper.debug(message);
                    }
                }
                LogHelper.debug("---> ");
                LogHelper.debug("---> -----purchased-----");
                billingManCpy = billingManager;
                if (billingManCpy != null) {
                    for (Object purchase : billingManCpy.getValidPurchases()) {
                        LogHelper.debug("---> " + purchase);
                    }
                }
                LogHelper.debug("---> !!!!notifyAboutSkusChanges!!!!");
                DorbenoDualCommonApplication application = DorbenoDualCommonApplication.this;
                Activity focusedActivity = application.getFocusedActivity();
                // The sku-change notice goes only to a focused activity that implements
                // billing.BillingListener, and it is posted to that activity's UI thread.
                if (focusedActivity != null) {
                    PremiumBilling manager = application.billingManager;
                    if (manager != null && focusedActivity instanceof billing.BillingListener) {
                        focusedActivity.runOnUiThread(new NotifySkusChangedTask(manager, focusedActivity));
                    }
                }
            }
        };

        // Reuse the billing manager only if it was created for this application context
        PremiumBilling current = PremiumBilling.instance;
        // A missing instance, or one whose weak reference now returns another object or null,
        // leads to a rebuild; only an instance whose reference still returns this application is
        // kept.
        boolean sameContext = false;
        if (current != null) {
            WeakReference contextRef = current.contextRef;
            Objects.requireNonNull(contextRef);
            sameContext = Objects.equals(contextRef.get(), this);
        }
        if (!sameContext) {
            Preferences preferences = AppSettings.Companion.getInstance();
            AppSettings.SettingKey functorsKey = AppSettings.SettingKey.KEY_FUNCTORS;
            Objects.requireNonNull(preferences);
            // Read from the wrapped preference store, with an empty-string default when the key is
            // absent.
            String json = preferences.preferences.getString(functorsKey.getKey(), "");

            // Parse the stored sku/period pairs as an array of KeyPair
            Gson gson = new Gson();
            Class arrayType = PremiumBilling.KeyPair[].class;
            Object parsed;
            if (json == null) {
                parsed = null;
            } else {
                StringReader reader = new StringReader(json);
                JsonReader jsonReader = new JsonReader(reader);
                // The reader is lenient during the read and is set back to strict in the finally
                // block, whether the read succeeds or throws.
                jsonReader.setLenient(false);
                jsonReader.setLenient(true);
                boolean isEmpty = true;
                try {
                    // Peeking first separates input with no token at all, where EOFException
                    // leaves parsed null, from input that ends early after its first token, where
                    // the same exception becomes JsonSyntaxException.
                    jsonReader.peek();
                    isEmpty = false;
                    parsed = gson.getAdapter(TypeToken.get(PremiumBilling.KeyPair[].class)).read(jsonReader);
                } catch (EOFException exception) {
                    if (!isEmpty) {
                        throw new JsonSyntaxException(exception);
                    }
                    parsed = null;
                } catch (IllegalStateException exception) {
                    // Illegal state and other I/O errors during the read are rethrown as
                    // JsonSyntaxException, which then propagates out of onStart.
                    throw new JsonSyntaxException(exception);
                } catch (IOException exception) {
                    throw new JsonSyntaxException(exception);
                } catch (AssertionError error) {
                    // The AssertionError is rethrown with a prefixed message, and the original is
                    // kept as its cause.
                    AssertionError wrapped = new AssertionError("AssertionError (GSON 2.8.6): " + error.getMessage());
                    wrapped.initCause(error);
                    throw wrapped;
                } finally {
                    jsonReader.setLenient(false);
                }
                if (parsed != null) {
                    try {
                        // After a successful read, the next token must be the end of the document;
                        // trailing content such as a second array gives JsonIOException.
                        if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                            throw new JsonIOException("JSON document was not fully consumed.");
                        }
                    } catch (MalformedJsonException exception) {
                        throw new JsonSyntaxException(exception);
                    } catch (IOException exception) {
                        throw new JsonIOException(exception);
                    }
                }
            }

            // Primitive types are mapped to their wrapper classes
            Class wrappedType;
            // arrayType is an array class, so none of the primitive branches match, and the cast
            // below is checked against KeyPair[] itself.
            if (arrayType == int.class) {
                wrappedType = Integer.class;
            } else if (arrayType == float.class) {
                wrappedType = Float.class;
            } else if (arrayType == byte.class) {
                wrappedType = Byte.class;
            } else if (arrayType == double.class) {
                wrappedType = Double.class;
            } else if (arrayType == long.class) {
                wrappedType = Long.class;
            } else if (arrayType == char.class) {
                wrappedType = Character.class;
            } else if (arrayType == boolean.class) {
                wrappedType = Boolean.class;
            } else if (arrayType == short.class) {
                wrappedType = Short.class;
            } else if (arrayType == void.class) {
                wrappedType = Void.class;
            } else {
                wrappedType = arrayType;
            }
            Object keyPairs = wrappedType.cast(parsed);
            Object[] keyPairArray = (Object[]) keyPairs;
            int length = keyPairArray.length;
            List keyPairList;
            // Zero pairs give an empty list, one pair gives a single-element list, and more pairs
            // give an ArrayList copy of the array; the loop below only reads the list.
            if (length != 0) {
                if (length != 1) {
                    List arrayCollection = Arrays.asList(keyPairArray);
                    keyPairList = new ArrayList<>(arrayCollection);
                } else {
                    keyPairList = ListUtils.listOf(keyPairArray[0]);
                }
            } else {
                keyPairList = CollectionsKt.emptyList();
            }

            // The shared table is cleared first, so entries from an earlier parse do not remain
            // alongside the new ones.
            PremiumBilling.keyFunctors.clear();
            for (PremiumBilling.KeyPair keyPair : (List<PremiumBilling.KeyPair>) keyPairList) {
                List<BillingManager.KeyFunctor> entries = PremiumBilling.keyFunctors;
                String sku = keyPair.tail;
                int periodCode = keyPair.id;
                BillingPeriod period = BillingPeriod.NOTHING;
                BillingPeriod[] periods = BillingPeriod.values();
                int index = 0;
                BillingPeriod match;
                while (true) {
                    // Only the first four BillingPeriod constants are searched, in declaration
                    // order, and the first whose code equals the stored id wins. An id matching
                    // none of them leaves the period as NOTHING, so every pair still adds one
                    // KeyFunctor. Example: a pair with tail "x" and an id equal to periods[1].code
                    // adds KeyFunctor("x", periods[1]).
                    if (index >= 4) {
                        match = null;
                        break;
                    }
                    match = periods[index];
                    if (match.code == periodCode) {
                        break;
                    }
                    index++;
                }
                if (match != null) {
                    period = match;
                }
                entries.add(new BillingManager.KeyFunctor(sku, period));
            }
            // The new instance is created after keyFunctors has been rebuilt, and it receives the
            // listener built above; when an instance is reused, that listener is not passed to it.
            PremiumBilling.instance = new PremiumBilling(this, billingListener);
        }
        PremiumBilling manager = PremiumBilling.instance;
        Objects.requireNonNull(manager);
        // The field is set on both paths, so onStop and the listener see the current instance.
        billingManager = manager;
        // This runs on every return to the foreground, because onStop drops the billing client when
        // the app goes to the background.
        manager.startConnection(false);
    }
}
