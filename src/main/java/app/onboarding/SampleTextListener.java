/*
 * Speaks a sample once text arrives. Blank text falls back to the language's own sample and the
 * speech rate is reset to 1.0. The text is passed through stripBrackets and collapseSpaces, then
 * trimmed and spoken.
 */
package app.onboarding;

import app.grammar.Language;
import app.logging.AppUtils;
import app.tts.SampleTextCallback;
import app.tts.TtsSettings;
import app.tts.TtsSpeaker;

public final class SampleTextListener implements SampleTextCallback {
  public SampleTextListener(SampleTextAction sampleTextAction) {
    this.owner = sampleTextAction;
  }

  public final SampleTextAction owner;

  @Override
  public void onSampleText(Language language, String text) {
    if (AppUtils.isBlank(text)) {
      text = this.owner.owner.language.getSampleText();
    }
    // The rate is reset even when nothing ends up being spoken.
    this.owner.owner.manager.setSpeechRate(1.0f);
    TtsSettings manager = this.owner.owner.manager;
    // A null sample from the language becomes the empty string, which the blank check below
    // refuses to speak.
    if (text == null) {
      text = "";
    }
    // Speak only when the engine is ready and a speaker is attached
    if (!AppUtils.isBlank(text) && TtsSettings.ttsAvailable.get() && manager.speaker != null) {
      String prepared = manager.collapseSpaces(manager.stripBrackets(text));
      String trimmed = prepared.trim();
      TtsSpeaker speaker = manager.speaker;
      if (speaker != null && speaker.isReadyToSpeak()) {
        speaker.speak(trimmed);
      }
    }
  }
}
