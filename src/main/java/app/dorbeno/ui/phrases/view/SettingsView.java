package app.dorbeno.ui.phrases.view;

import app.grammar.Language;
import app.operation.Gender;
import app.dorbeno.ui.base.ViewCallbacks;
import app.tts.EngineInfo;
import app.tts.VoiceItem;

/**
 * Presenter of the profile screen; it covers the premium popup and purchase, rating, feedback and
 * privacy links, the gender, native language, auto-pronunciation, engine and voice settings.
 */
public interface SettingsView extends ViewCallbacks {
    String getTtsPackage();

    void changeNativeLanguage(Language language);

    void showPremiumDialog();

    void launchPremiumPurchase();

    /**
     * Stores voiceItem as the default voice of the language with that code.
     */
    void selectVoice(int languageCode, VoiceItem voiceItem);

    void selectTtsEngine(EngineInfo engineInfo);

    void rateApp();

    void toggleGender();

    boolean isEnabled();

    void sendFeedback();

    void toggleAutoPronunciation();

    Gender getGender();

    void onSkusChanged();

    void backToTopics();

    boolean isAutoPronunciation();

    void openPrivacyPolicy();
}
