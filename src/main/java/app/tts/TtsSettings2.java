package app.tts;

/**
 * Stored TTS settings: indexed texts, a language string and the speech rate.
 */
public interface TtsSettings2 {
    String getText(int i);
    void setText(int i, String value);
    String getLanguage();
    void setLanguage(String value);
    float getRate();
}
