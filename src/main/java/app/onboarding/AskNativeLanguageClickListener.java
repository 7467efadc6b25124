/*
 * Passes its stored language id to selectNativeLanguage on the native language fragment's
 * presenter when its image or label is tapped.
 */
package app.onboarding;

import android.view.View;

public final class AskNativeLanguageClickListener implements View.OnClickListener {
  public final int index;
  /**
   * The id is captured when the view is built, so a tap reports the value read from settings at
   * that time, even if settings change later.
   */
  public final int languageId;
  public final Object fragment;

  @Override
  public void onClick(View view) {
    // Both indices call selectNativeLanguage with their own id; any other index throws a NullPointerException.
    switch (this.index) {
      case 0:
        ((AskNativeLanguageFragment)this.fragment).presenter.selectNativeLanguage(this.languageId);
        break;
      case 1:
        ((AskNativeLanguageFragment)this.fragment).presenter.selectNativeLanguage(this.languageId);
        break;
      default:
        throw null;
    }

  }

  public AskNativeLanguageClickListener(int index, int languageId, Object fragment) {
    this.index = index;
    this.languageId = languageId;
    this.fragment = fragment;
  }
}
