/*
 * Handles the voice popup's result. When the result type is 1, it takes the pair at the chosen
 * position from the same list the popup adapter was built from. It then switches the attached
 * speaker to that voice, records the choice for the owner's language through the presenter, and
 * rebuilds the fragment's settings.
 */
package app.onboarding;

import app.adapter.ListPopupListener;
import app.adapter.ListPopupResult;
import app.adapter.VoiceListAdapter;
import app.tts.TtsSettings;
import app.tts.TtsSpeaker;
import app.tts.VoiceItem;
import kotlin.jvm.internal.Intrinsics;

public final class EngineResultListener implements ListPopupListener {
  public EngineResultListener(VoiceSelectionAction voiceSelectionAction, java.util.List<VoiceListAdapter.VoiceTextPair> list) {
    this.owner = voiceSelectionAction;
    this.voices = list;
  }

  public final VoiceSelectionAction owner;
  public final java.util.List<VoiceListAdapter.VoiceTextPair> voices;

  @Override
  public void onResult(ListPopupResult result) {
    Intrinsics.checkNotNullParameter(result, "result");
    // Any other result type leaves the voice and the settings untouched.
    if (result.type == 1) {
      VoiceListAdapter.VoiceTextPair info = (VoiceListAdapter.VoiceTextPair)this.voices.get(result.position);
      TtsSettings manager = this.owner.manager;
      VoiceItem voice = info.voice;
      TtsSpeaker speaker = manager.speaker;
      if (speaker != null) {
        speaker.setVoice(voice, true);
      }

      ProfileFragment.getPresenter(this.owner.fragment).selectVoice(this.owner.language.getCode(), info.voice);
      this.owner.fragment.buildSettings();
    }
  }
}
