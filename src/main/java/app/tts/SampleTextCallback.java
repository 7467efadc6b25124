package app.tts;

import app.grammar.Language;

@SuppressWarnings("unused")
public interface SampleTextCallback {
    /**
     * Receives a status message tied to one language.
     */
    void onStatus(Language language, String status);
}
