/*
 * Builds and shows the voice popup for one language. Each VoiceOption becomes a labelled pair, and
 * the pair whose voice name matches the speaker's current voice is preselected. While the popup is
 * open, the settings' listeners are parked in pendingListeners and replaced by a
 * PendingFragmentCallback, which moves them back when an utterance completes. Each row's speak
 * button runs SampleTextAction, and a confirmed choice goes to EngineResultListener with the same
 * pair list.
 */
package app.onboarding;

import androidx.fragment.app.FragmentActivity;
import app.adapter.ListPopupBuilder;
import app.adapter.VoiceListAdapter;
import app.grammar.Language;
import app.logging.AppUtils;
import app.tts.TaggedListener;
import app.tts.TtsSettings;
import app.tts.TtsSpeaker;
import app.tts.VoiceItem;
import app.tts.VoiceOption;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VoiceSelectionAction extends Lambda implements Function0 {
  public VoiceSelectionAction(ProfileFragment fragment, java.util.List<VoiceOption> items, TtsSettings manager, Language language) {
    super(0);
    this.fragment = fragment;
    this.items = items;
    this.manager = manager;
    this.language = language;
  }

  public final ProfileFragment fragment;
  public final java.util.List<VoiceOption> items;
  public final TtsSettings manager;
  public final Language language;

  @Override
  public final java.lang.Object invoke() {
    // An empty list shows no popup and leaves the listeners as they are.
    if (AppUtils.isNotEmpty(items)) {
      java.util.ArrayList<VoiceListAdapter.VoiceTextPair> list = new java.util.ArrayList<VoiceListAdapter.VoiceTextPair>();
      java.util.Iterator iterator = items.iterator();
      int index = -1;
      while (iterator.hasNext()) {
        VoiceOption option = (VoiceOption)iterator.next();
        java.lang.String label = option.getLabel();
        list.add(new VoiceListAdapter.VoiceTextPair(label, option));
        java.lang.String name = option.voiceName;
        TtsSpeaker speaker = this.manager.speaker;
        VoiceItem currentVoice;
        if (speaker != null) {
          currentVoice = speaker.currentVoice;
        } else {
          currentVoice = null;
        }
        // Without a speaker or a current voice nothing matches.
        boolean equal = currentVoice != null && Intrinsics.areEqual(name, currentVoice.voiceName);
        if (equal) {
          // Later matches overwrite earlier ones, so with duplicate names the last match wins;
          // e.g. matches at positions 1 and 3 leave index 3.
          index = list.size() - 1;
        }
      }
      FragmentActivity activity = this.fragment.requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
      VoiceListAdapter adapter = new VoiceListAdapter(activity, list);
      // index stays -1 when nothing matched, which leaves the adapter's default selection.
      if (index >= 0 && index < adapter.items.size()) {
        adapter.selectedIndex = index;
      }
      PendingFragmentCallback callback = new PendingFragmentCallback(this);

      // Park the current callbacks while the dialog is shown
      TtsSettings settings = this.manager;
      // pendingListeners is cleared first so only the current listeners are parked; afterwards
      // listeners holds just the callback.
      settings.pendingListeners.items.clear();
      settings.pendingListeners.items.addAll(settings.listeners.items);
      settings.listeners.items.clear();
      settings.listeners.items.add(new TaggedListener<>(callback));
      SampleTextAction sampleTextAction = new SampleTextAction(this);
      Intrinsics.checkNotNullParameter(sampleTextAction, "listener_");
      adapter.speakClickListener = sampleTextAction;
      FragmentActivity popupActivity = this.fragment.requireActivity();
      Intrinsics.checkNotNullExpressionValue(popupActivity, "this@ProfileFragment.requireActivity()");
      ListPopupBuilder popupBuilder = new ListPopupBuilder(popupActivity, adapter);
      // The voice popup is wider (0.8) than the language and gender popups (0.6).
      popupBuilder.setWidthRatio(0.8f);
      popupBuilder.nonCancelable = false;
      popupBuilder.setListener(new EngineResultListener(this, list));
      popupBuilder.show();
    }
    return Unit.INSTANCE;
  }
}
