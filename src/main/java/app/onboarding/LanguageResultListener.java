/*
 * Maps a confirmed popup result (type 1) back to a Language by indexing the model's current
 * language list with the chosen position. It then asks the presenter to make that language the
 * native one; other result types do nothing.
 */
package app.onboarding;

import app.adapter.ListPopupListener;
import app.adapter.ListPopupResult;
import app.grammar.Language;
import kotlin.jvm.internal.Intrinsics;

public final class LanguageResultListener implements ListPopupListener {
  public LanguageResultListener(LanguagePickerAction languagePickerAction) {
    this.owner = languagePickerAction;
  }

  public final LanguagePickerAction owner;

  @Override
  public void onResult(ListPopupResult result) {
    Intrinsics.checkNotNullParameter(result, "result");
    if (result.type == 1) {
      Language language = (Language) ProfileFragment.getModel(this.owner.fragment).getLanguages().get(result.position);
      ProfileFragment.getPresenter(this.owner.fragment).changeNativeLanguage(language);
    }
  }
}
