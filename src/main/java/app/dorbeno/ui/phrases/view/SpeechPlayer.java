/*
 * Speaks phrase text through the application's shared TTS settings and speaker. Each call first
 * sets the speech rate to 0.85. It returns early on empty text or when TTS is flagged unavailable.
 * Otherwise it cleans the text with the settings' bracket and space helpers and trims it. It
 * switches the speaker's language only when needed and speaks only if the speaker reports it is
 * ready.
 */
package app.dorbeno.ui.phrases.view;

import app.grammar.Language;
import app.logging.AppUtils;
import app.tts.TtsSettings;
import app.tts.TtsSpeaker;

import com.syladex.dorbeno.dual.common.DorbenoDualCommonApplication;

public final class SpeechPlayer implements SpeechOutput {
    public final DorbenoDualCommonApplication application;

    @Override
    public final void speak(String text, Language language) {
        // The rate is set on every call, so any rate set elsewhere is replaced before speaking.
        TtsSettings ttsSettings = this.application.getTtsSettings();
        if (ttsSettings != null) {
            ttsSettings.setSpeechRate(0.85f);
        }
        ttsSettings = this.application.getTtsSettings();
        if (ttsSettings != null) {
            // Empty text or the global TTS-unavailable flag ends the call without speaking, after
            // the rate change above has already been applied.
            if (AppUtils.isEmpty(text) || !TtsSettings.ttsAvailable.get()) {
                return;
            }
            String prepared = ttsSettings.collapseSpaces(ttsSettings.stripBrackets(text));
            // strip leading and trailing characters up to and including the space character
            int end = prepared.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                // Example: "  hi " gives start 2 and end 3, so the substring below is "hi". An
                // all-blank string pushes start past end and yields an empty string.
                boolean isBlank = prepared.charAt(!startFound ? start : end) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!isBlank) {
                        break;
                    }
                    end--;
                }
            }
            String trimmed = prepared.subSequence(start, end + 1).toString();
            TtsSpeaker engine = ttsSettings.speaker;
            if (engine != null) {
                Language current = engine.language;
                if (current != null) {
                    // Compares numeric language codes, so setLanguage runs only when the language
                    // changes or the speaker has none yet.
                    if (current.getCode() != language.getCode()) {
                        engine.setLanguage(language);
                    }
                } else {
                    engine.setLanguage(language);
                }
                // If the speaker is not ready, nothing is spoken on this call.
                if (engine.isReadyToSpeak()) {
                    engine.speak(trimmed);
                }
            }
        }
    }

    public SpeechPlayer(DorbenoDualCommonApplication _application) {
        this.application = _application;
    }
}
