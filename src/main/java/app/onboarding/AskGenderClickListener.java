/*
 * Forwards a tap on one of the two gender images to the fragment's presenter: index 0 reports a
 * man choice and index 1 reports a woman choice.
 */
package app.onboarding;

import android.view.View;

public final class AskGenderClickListener implements View.OnClickListener {
  public final int index;
  public final Object fragment;

  @Override
  public void onClick(View view) {
    switch (this.index) {
      case 0:
        ((AskGenderFragment)this.fragment).presenter.onManSelected();
        break;
      case 1:
        ((AskGenderFragment)this.fragment).presenter.onWomanSelected();
        break;
      default:
        // AskGenderFragment only creates indices 0 and 1, and any other index throws a
        // NullPointerException.
        throw null;
    }

  }

  public AskGenderClickListener(int index, Object fragment) {
    this.index = index;
    this.fragment = fragment;
  }
}
