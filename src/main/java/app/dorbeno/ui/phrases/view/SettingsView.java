package app.dorbeno.ui.phrases.view;

import app.grammar.Language;
import app.operation.Gender;
import app.dorbeno.ui.base.ViewCallbacks;
import app.tts.EngineInfo;
import app.tts.VoiceItem;

/**
 * Settings screen view; it covers navigation to the about, login, purchase and rate screens, plus
 * the voice gender and the engine preferences.
 */
public interface SettingsView extends ViewCallbacks {
    String getVersion();

    void setLanguage(Language language);

    void showAbout();

    void showLogin();

    /**
     * messageId identifies the message to show; voiceItem is the voice it is about.
     */
    void showMessage(int messageId, VoiceItem voiceItem);

    void showPreferences(EngineInfo engineInfo);

    void showPurchase();

    void showRateDialog();

    boolean isEnabled();

    void showLoading();

    void onSave();

    Gender getGender();

    void onOpen();

    void onClose();

    boolean isVisible();

    void onBack();
}
