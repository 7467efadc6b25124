/*
 * Reads the fragment from the GenderDialogAction that created this listener, so the toggle goes to
 * that fragment's profile presenter.
 */
package app.onboarding;

import app.adapter.ListPopupListener;
import app.adapter.ListPopupResult;

/**
 * Switches the gender only when the popup result type is 1.
 */
public final class GenderResultListener implements ListPopupListener {
    public final GenderDialogAction action;

    @Override
    public void onResult(ListPopupResult result) {
        if (result.type == 1) {
            // This toggles rather than sets, so the result depends on the presenter's current
            // gender.
            ProfileFragment.getPresenter(action.fragment).toggleGender();
        }
    }

    public GenderResultListener(GenderDialogAction action) {
        this.action = action;
    }
}
