package app.tts;

import app.grammar.Language;

@SuppressWarnings("unused")
public interface SampleTextCallback {
    /**
     * Receives the engine's sample text for one language.
     */
    void onSampleText(Language language, String text);
}
