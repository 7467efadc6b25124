/*
 * Applies a confirmed popup result (type 1) by passing the engine at the chosen position of its
 * list to the presenter's selectTtsEngine; any other result type is ignored. The position must
 * index that same list.
 */
package app.onboarding;

import app.adapter.ListPopupListener;
import app.adapter.ListPopupResult;
import app.tts.EngineInfo;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceResultListener implements ListPopupListener {
  public VoiceResultListener(TtsSettingsHost ttsSettingsHost, java.util.List<EngineInfo> list) {
    this.owner = ttsSettingsHost;
    this.engines = list;
  }

  public final TtsSettingsHost owner;
  public final java.util.List<EngineInfo> engines;

  @Override
  public void onResult(ListPopupResult result) {
    Intrinsics.checkNotNullParameter(result, "result");
    if (result.type == 1) {
      ProfileFragment.getPresenter(this.owner.fragment).selectTtsEngine(this.engines.get(result.position));
    }
  }
}
