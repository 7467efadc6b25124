/*
 * Callback for the yes/no popup built by LanguageDialogAction. It reaches the profile presenter
 * through that action's fragment.
 */
package app.onboarding;

import app.adapter.ListPopupListener;
import app.adapter.ListPopupResult;

/**
 * Switches auto-pronunciation only when the popup result type is 1.
 */
public final class ProfileResultListener implements ListPopupListener {
    public final LanguageDialogAction action;

    @Override
    public void onResult(ListPopupResult result) {
        if (result.type == 1) {
            // This toggles rather than sets, so the outcome depends on the presenter's current
            // auto-pronunciation state.
            ProfileFragment.getPresenter(action.profileFragment).toggleAutoPronunciation();
        }
    }

    public ProfileResultListener(LanguageDialogAction action) {
        this.action = action;
    }
}
