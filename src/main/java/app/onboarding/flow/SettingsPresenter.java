/*
 * Backs the settings screen by reading and flipping user options on the shared state object,
 * writing text-to-speech choices into the app-wide settings, and handing navigation, purchases and
 * external links to the router or the view. The constructor casts the view to ProfileFragment to
 * get the dependencies, so any other holder type fails there with ClassCastException. onUpdate
 * must run before any method that touches model or router. Until then those fields are null, and
 * each such method throws an uninitialized-property exception. Each method that changes an option
 * ends with view.refresh() so the screen redraws from the new values.
 */
package app.onboarding.flow;

import android.net.Uri;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.onboarding.FragmentType;
import app.onboarding.ProfileFragment;
import app.operation.Gender;
import app.operation.ScreenComponent;
import app.operation.ScreenDependencies;
import app.dorbeno.ui.phrases.view.SettingsPresenterHolder;
import app.dorbeno.ui.phrases.view.SettingsView;
import app.feedback.LikeUsHelper;
import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.flags.AppSettings;
import app.grammar.Language;
import app.language.LanguageCode;
import app.tts.EngineInfo;
import app.tts.TtsSettings;
import app.tts.TtsSpeaker;
import app.tts.VoiceItem;
import app.logging.Preferences;
import app.logging.StringResources;

import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsPresenter implements SettingsView {
    public ScreenDependencies dependencies;
    public DorbeNoState model;
    public Router router;
    public final SettingsPresenterHolder view;
    /**
     * Keyed by the resource ids of three language codes. Only the ENG entry is ever read, by
     * openPrivacyPolicy.
     */
    public final Map<Integer, String> privacyUrls;

    public SettingsPresenter(SettingsPresenterHolder settingsPresenterHolder) {
        Intrinsics.checkNotNullParameter(settingsPresenterHolder, "_view");
        this.view = settingsPresenterHolder;
        // The dependencies are fetched once here. onUpdate refreshes model and router but leaves
        // this field as it is.
        this.dependencies = ((ProfileFragment) settingsPresenterHolder).getDependencies();
        this.privacyUrls = MapsKt.mapOf(new Pair<>(LanguageCode.ENG.resId, "http://www.privacy.example/documentation/privacy/dorbeno/dorbeno_privacy_eng.html"), new Pair<>(LanguageCode.RUS.resId, "http://www.privacy.example/documentation/privacy/dorbeno/dorbeno_privacy_rus.html"), new Pair<>(LanguageCode.GER.resId, "http://www.privacy.example/documentation/privacy/dorbeno/dorbeno_privacy_ger.html"));
    }

    @Override
    public void onUpdate() {
        // The component is fetched once per field. If either call returns null, checkNotNull
        // throws, and model may already be replaced when the second check fails.
        ScreenComponent component = this.view.getScreenComponent();
        Intrinsics.checkNotNull(component);
        this.model = component.getRepository();
        ScreenComponent routerComponent = this.view.getScreenComponent();
        Intrinsics.checkNotNull(routerComponent);
        this.router = routerComponent.getRouter();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isAutoPronunciation() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            return dorbeNoState.isAutoPronunciation();
        }
        // A read before onUpdate lands here and throws. The following throw null is never reached
        // and only satisfies the compiler's return check.
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void onSkusChanged() {
        // isEnabled reports the premium flag, so redrawing after a purchase change lets
        // premium-dependent controls update.
        this.view.refresh();
    }

    @Override
    public void backToTopics() {
        Router router = this.router;
        if (router != null) {
            router.navigateTo(FragmentType.TOPIC);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("_router");
            throw null;
        }
    }

    @Override
    public void toggleAutoPronunciation() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Reads the current flag and stores its negation, so true becomes false and false
            // becomes true. The second null check repeats the first.
            boolean enabled = !dorbeNoState.isAutoPronunciation();
            DorbeNoState model = this.model;
            if (model != null) {
                model.setAutoPronunciation(enabled);
                this.view.refresh();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public String getTtsPackage() {
        // Read from the app-wide settings singleton, not from the state. A null stored package
        // throws NullPointerException here.
        String ttsPackage = AppSettings.Companion.getInstance().getTtsPackage();
        Intrinsics.checkNotNull(ttsPackage);
        return ttsPackage;
    }

    @Override
    public boolean isEnabled() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // The enabled state of the screen is the premium flag of the state.
            return dorbeNoState.isPremium();
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void selectVoice(int index, VoiceItem voiceItem) {
        Intrinsics.checkNotNullParameter(voiceItem, "ttsVoice");
        AppSettings instance = AppSettings.Companion.getInstance();
        String voiceName = voiceItem.voiceName;
        Intrinsics.checkNotNullExpressionValue(voiceName, "ttsVoice.key");
        // The voice name is stored under the given index. Unlike selectTtsEngine, no refresh
        // follows.
        instance.setDefaultTtsVoice(index, voiceName);
    }

    @Override
    public void toggleGender() {
        Gender gender;
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // MAN becomes WOMAN. Any other value, including WOMAN, becomes MAN.
            if (dorbeNoState.getGender() == Gender.MAN) {
                gender = Gender.WOMAN;
            } else {
                gender = Gender.MAN;
            }
            DorbeNoState model = this.model;
            if (model != null) {
                model.setGender(gender);
                this.view.refresh();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void showPremiumDialog() {
        Router router = this.router;
        if (router != null) {
            router.showPremiumDialog();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("_router");
            throw null;
        }
    }

    @Override
    public void launchPremiumPurchase() {
        Router router = this.router;
        if (router != null) {
            router.launchPremiumPurchase();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("_router");
            throw null;
        }
    }

    @Override
    public void selectTtsEngine(EngineInfo engineInfo) {
        Intrinsics.checkNotNullParameter(engineInfo, "ttsPackage");
        Preferences prefs = AppSettings.Companion.getInstance();
        String packageName = engineInfo.packageName.toString();
        Objects.requireNonNull(prefs);
        // The package name is stored as a string under the TTS_PACKAGE key, and the view redraws
        // so the new engine shows.
        prefs.putString(AppSettings.SettingKey.TTS_PACKAGE, packageName == null ? "" : packageName);
        this.view.refresh();
    }

    @Override
    public void openPrivacyPolicy() {
        // The ENG key is always used, whatever the native language is. The constructor map
        // contains that key, so url is never null here.
        String url = this.privacyUrls.get(LanguageCode.ENG.resId);
        SettingsPresenterHolder settingsPresenterHolder = this.view;
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(url)");
        settingsPresenterHolder.openUri(uri);
    }

    @Override
    public void sendFeedback() {
        // Uses the dependencies captured in the constructor.
        LikeUsHelper.sendFeedback(this.dependencies);
    }

    @Override
    public void rateApp() {
        SettingsPresenterHolder settingsPresenterHolder = this.view;
        StringBuilder builder = new StringBuilder("market://details?id=");
        String appId = StringResources.getInstance().getString(R.string.app_id);
        Intrinsics.checkNotNullExpressionValue(appId, "appId");
        builder.append(appId);
        settingsPresenterHolder.openStorePage(builder.toString());
    }

    @Override
    public void changeNativeLanguage(Language language) {
        Intrinsics.checkNotNullParameter(language, "newNativeLanguage");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            Language nativeLanguage = dorbeNoState.getNativeLanguage();
            // A null current language always counts as a change. An equal id returns early without
            // a refresh.
            if (nativeLanguage == null || nativeLanguage.getId() != language.getId()) {
                DorbeNoState model = this.model;
                if (model != null) {
                    model.changeNativeLanguage(language);
                    // The speaker is only touched when a TTS engine is installed. The view
                    // refreshes either way.
                    TtsSettings speechEngine = this.dependencies.getSpeechEngine();
                    Intrinsics.checkNotNull(speechEngine);
                    if (speechEngine.isTtsInstalled()) {
                        DorbeNoState state = this.model;
                        if (state != null) {
                            // The speaker takes whatever the state reports as selected after the
                            // change. A null selected language or a missing speaker skips this
                            // step.
                            Language selectedLanguage = state.getSelectedLanguage();
                            if (selectedLanguage != null) {
                                TtsSpeaker speaker = speechEngine.speaker;
                                if (speaker != null) {
                                    speaker.setLanguage(selectedLanguage);
                                }
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("_model");
                            throw null;
                        }
                    }
                    this.view.refresh();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("_model");
                throw null;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public Gender getGender() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            return dorbeNoState.getGender();
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
