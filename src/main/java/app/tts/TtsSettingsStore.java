package app.tts;

/**
 * Stored TTS settings: the voice key per language, the engine package and the speech rate.
 */
public interface TtsSettingsStore {
    /**
     * One voice key is stored for each language id.
     */
    String getDefaultVoiceKey(int languageId);
    void setDefaultVoiceKey(int languageId, String voiceName);
    String getTtsPackage();
    void setTtsPackage(String value);
    float getSpeechRate();
}
