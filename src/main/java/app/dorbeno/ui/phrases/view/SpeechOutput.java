/*
 * Single-method contract for speaking a text in a given language.
 */
package app.dorbeno.ui.phrases.view;

import app.grammar.Language;

public interface SpeechOutput {
    void speak(String text, Language language);
}
