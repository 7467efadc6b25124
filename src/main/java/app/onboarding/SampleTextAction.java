/*
 * Plays a sample for the voice whose speak button was tapped. It switches the speaker to that
 * voice, then asks the configured TTS engine for sample text by starting the engine's
 * GET_SAMPLE_TEXT activity with request code 101. The SampleTextListener is stored on the settings
 * before the request so the answer can reach it. If building or starting the intent fails, the
 * listener is called at once with no text.
 */
package app.onboarding;

import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.fragment.app.FragmentActivity;
import app.adapter.VoiceListAdapter;
import app.grammar.Language;
import app.language.LanguageCode;
import app.logging.LogHelper;
import app.tts.TtsEngines;
import app.tts.TtsSettings;
import app.tts.TtsSpeaker;
import app.tts.VoiceItem;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SampleTextAction extends Lambda implements Function2 {
  public SampleTextAction(VoiceSelectionAction owner) {
    super(2);
    this.owner = owner;
  }

  public final VoiceSelectionAction owner;

  @Override
  public final java.lang.Object invoke(Object position, java.lang.Object info) {
    ((java.lang.Number)position).intValue();
    VoiceListAdapter.VoiceTextPair voiceTextPair = (VoiceListAdapter.VoiceTextPair)info;
    Intrinsics.checkNotNullParameter(voiceTextPair, "info");

    TtsSettings manager = this.owner.manager;
    VoiceItem voice = voiceTextPair.voice;
    TtsSpeaker speaker = manager.speaker;
    // With no speaker attached, the voice switch is skipped, but the sample request still goes
    // out.
    if (speaker != null) {
      speaker.setVoice(voice, true);
    }

    SampleTextListener sampleTextListener = new SampleTextListener(this);
    TtsSettings settings = this.owner.manager;
    FragmentActivity parent = this.owner.fragment.requireActivity();
    Intrinsics.checkNotNullExpressionValue(parent, "requireActivity()");
    Language language = this.owner.language;
    // Ask the selected engine for a sample text in the chosen language
    try {
      // Callback and language are set before startActivityForResult so they are in place before
      // any result can arrive.
      settings.sampleTextCallback = sampleTextListener;
      settings.sampleTextLanguage = language;
      Intent intent = new Intent();
      PackageManager packageManager = parent.getPackageManager();
      Intrinsics.checkNotNullExpressionValue(packageManager, "parent.packageManager");
      String enginePackage = TtsEngines.resolveEnginePackage(packageManager, settings.settings);
      intent.setAction("android.speech.tts.engine.GET_SAMPLE_TEXT");
      intent.setPackage(enginePackage);
      LanguageCode ttsLocal = LanguageCode.fromCode(language.getCode());
      Intrinsics.checkNotNullExpressionValue(ttsLocal, "ttsLocal");
      Locale locale = ttsLocal.getLocaleForTTS();
      Intrinsics.checkNotNullExpressionValue(locale, "ttsLocal.localeForTTS");
      // Only the locale's language part is sent as the extra, e.g. a locale en_US sends "en"
      // without the country.
      intent.putExtra("language", locale.getLanguage());
      parent.startActivityForResult(intent, 101);
    } catch (Exception exception) {
      LogHelper.logException("Error check tts activities: ", exception);
      // Without the engine's sample, the language's own sample text is spoken.
      sampleTextListener.onSampleText(language, null);
    }
    return Unit.INSTANCE;
  }
}
