package app.onboarding;

import app.tts.CallbackRef;
import app.tts.TtsCallback;
import app.tts.TtsSettings;
import kotlin.jvm.internal.Intrinsics;

/**
 * Restores the parked callbacks when the manager changes while the voice popup is open.
 */
public final class PendingFragmentCallback extends TtsCallback {
  public PendingFragmentCallback(VoiceSelectionAction voiceSelectionAction) {
    super();
    this.owner = voiceSelectionAction;
  }

  public final VoiceSelectionAction owner;

  @Override
  public void onManagerChanged(TtsSettings manager, String engine) {
    Intrinsics.checkNotNullParameter(manager, "manager");
    TtsSettings settings = this.owner.manager;
    // Move the parked callbacks back and keep this one registered
    if (!settings.pendingCallbacks.items.isEmpty()) {
      settings.callbacks.items.clear();
      settings.callbacks.items.addAll(settings.pendingCallbacks.items);
      // This callback is added again because the list was cleared just before.
      settings.callbacks.items.add(new CallbackRef<>(this));
      settings.pendingCallbacks.items.clear();
    }
  }
}
