package app.onboarding;

import app.tts.TaggedListener;
import app.tts.TtsCallback;
import app.tts.TtsSettings;
import kotlin.jvm.internal.Intrinsics;

/**
 * Restores the parked callbacks once a sample utterance played from the voice popup is done.
 */
public final class PendingFragmentCallback extends TtsCallback {
  public PendingFragmentCallback(VoiceSelectionAction voiceSelectionAction) {
    super();
    this.owner = voiceSelectionAction;
  }

  public final VoiceSelectionAction owner;

  @Override
  public void onUtteranceDone(TtsSettings manager, String utteranceId) {
    Intrinsics.checkNotNullParameter(manager, "manager");
    TtsSettings settings = this.owner.manager;
    // Move the parked callbacks back and keep this one registered
    if (!settings.pendingListeners.items.isEmpty()) {
      settings.listeners.items.clear();
      settings.listeners.items.addAll(settings.pendingListeners.items);
      // This callback is added again because the list was cleared just before.
      settings.listeners.items.add(new TaggedListener<>(this));
      settings.pendingListeners.items.clear();
    }
  }
}
