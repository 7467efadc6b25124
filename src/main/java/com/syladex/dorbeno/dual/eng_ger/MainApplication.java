/*
 * Prepares the English-German app at startup. It binds the shared settings store to this app's
 * preferences file, writes the native and target language ids when they are absent, and saves the
 * billing key parts as JSON once. All of this happens before the base application's onCreate runs.
 * AskNativeLanguageFragment later reads the two language ids written here.
 */
package com.syladex.dorbeno.dual.eng_ger;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.syladex.dorbeno.dual.common.DorbenoDualCommonApplication;

import app.billing.BillingManager.KeyFunctor;
import app.billing.BillingPeriod;
import app.language.LanguageCode;
import app.logging.DelegatingPreferences;
import app.logging.Preferences;
import billing.PremiumBilling;
import app.dorbeno.ui.flags.AppSettings;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MainApplication extends DorbenoDualCommonApplication {

  public final LanguageCode nativeLanguage = LanguageCode.ENG;
  public final LanguageCode targetLanguage = LanguageCode.GER;

  /**
   * Holds eight key parts, each paired with a BillingPeriod whose code is stored next to it. The
   * saved JSON keeps the list order.
   */
  public final List<KeyFunctor> functors = CollectionsKt.listOf(new KeyFunctor[] {
    new KeyFunctor("TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFzQmlKTA==", BillingPeriod.BASE64),
    new KeyFunctor("Z/R11e9rAtvU3o6k7I2luUuYLzFDUo5+Ce/Yf7uN03oGW7FIE", BillingPeriod.NOTHING),
    new KeyFunctor("bAUId0ElHR9ezp7Rm9i8T088yhdo9ob0pEw74PXOU1A4Kpn5T", BillingPeriod.ROT13),
    new KeyFunctor("SCMEMJcGiw2Ek5H+RHIY4qqAQ6/rrB+OenjuDw0Gro9au6qeY", BillingPeriod.ROT13),
    new KeyFunctor("MIkLwOtuw/VBJOTwgoLt3G1pJZBxL8prR1jH5/NGGJWkb21Z+", BillingPeriod.REVERSE),
    new KeyFunctor("x5sU3id6Ns/ZxKzkJN6EngY0hYNBXH8SyQuNbcIwTfV8yvlA/", BillingPeriod.REVERSE),
    new KeyFunctor("bhNb1UKiBx7cXUlvabvBnYAczfaeqzrsNarJ8TOhkYwmwvRFP", BillingPeriod.REVERSE),
    new KeyFunctor("LaYEctqR2u4+7yw/dHmICdsUzgF+k1L/dxStBBAUHnDVQNDNO", BillingPeriod.ROT13)
  });

  public MainApplication() {
  }

  @Override
  public void onCreate() {
    String str;
    Preferences preferences = AppSettings.Companion.getInstance();
    SharedPreferences sharedPreferences = preferences.preferences.delegate;
    // The unsynchronized read skips the lock once the delegate is set. The second check under the
    // class lock stops two threads from both assigning it.
    if (sharedPreferences == null) {
      // the shared preferences are created only once
      synchronized (Preferences.class) {
        if (preferences.preferences.delegate == null) {
          DelegatingPreferences store = preferences.preferences;
          new WeakReference<>(this);
          // Mode 0 is MODE_PRIVATE, and the file name is the package name followed by
          // _preferences.
          store.delegate = getSharedPreferences(getPackageName() + "_preferences", 0);
        }
      }
    }

    // Defaults are written only when a key is missing, so a language already stored survives later
    // launches.
    if (!AppSettings.Companion.getInstance().contains(AppSettings.SettingKey.NATIVE_LANGUAGE_ID)) {
      AppSettings.Companion.getInstance().putInt(AppSettings.SettingKey.NATIVE_LANGUAGE_ID, this.nativeLanguage.id);
    }

    if (!AppSettings.Companion.getInstance().contains(AppSettings.SettingKey.TARGET_LANGUAGE_ID)) {
      AppSettings.Companion.getInstance().putInt(AppSettings.SettingKey.TARGET_LANGUAGE_ID, this.targetLanguage.id);
    }

    AppSettings.Companion.getInstance();
    PremiumBilling.Companion companion = PremiumBilling.COMPANION;
    List<KeyFunctor> functors = this.functors;
    // the key parts and their functors are stored once as JSON
    if (!AppSettings.Companion.getInstance().contains(AppSettings.SettingKey.KEY_FUNCTORS)) {
      Gson gson = new Gson();
      ArrayList keyPairs = new ArrayList();
      Iterator<KeyFunctor> iterator = functors.iterator();

      while (iterator.hasNext()) {
        KeyFunctor it = iterator.next();
        keyPairs.add(new PremiumBilling.KeyPair(it.part, it.encoding.code));
      }

      // The raw ArrayList class is used as the type, so Gson serializes each KeyPair by its
      // runtime class.
      Type type = keyPairs.getClass();
      StringWriter writer = new StringWriter();

      try {
        gson.toJson(keyPairs, type, gson.newJsonWriter(writer));
      } catch (IOException e) {
        // The checked IOException is rethrown as Gson's unchecked JsonIOException, which ends
        // onCreate.
        throw new JsonIOException(e);
      }

      str = writer.toString();
      AppSettings.Companion.getInstance().putString(AppSettings.SettingKey.KEY_FUNCTORS, str);
    }

    // This call comes last, so the settings written above already exist when the base class's
    // onCreate starts.
    super.onCreate();
  }
}
