/*
 * Passes a product-list change, onSkusChanged, to the presenters of the profile, topic and phrase
 * screens. Each screen is looked up on the activity by FragmentType, cast to its concrete fragment
 * class, and its _presenter field is read directly. The fragment found for each type must
 * therefore be of that class. A fragment that is found but not added is only logged, so its
 * presenter is never told.
 */
package app.onboarding;

import androidx.fragment.app.Fragment;

import app.logging.LogHelper;
import app.dorbeno.ui.phrases.view.ListViewCallbacks;
import app.dorbeno.ui.phrases.view.DorbenoView;
import app.dorbeno.ui.phrases.view.SettingsView;

import com.syladex.dorbeno.dual.common.FullscreenActivity;

/**
 * Refreshes profile, topic and phrase screens in that order, acting only on fragments that are
 * found and added.
 */
public final class FragmentRefresher implements Runnable {
    /**
     * The activity searched for fragments on every run; it is set once, in the constructor.
     */
    public final FullscreenActivity activity;

    @Override
    public final void run() {
        Fragment profileFragment = FullscreenActivity.findFragment(activity, FragmentType.PROFILE);
        if (profileFragment != null) {
            LogHelper.debug("---> getFragment(FragmentType.PROFILE)");
            // isAdded keeps the refresh away from presenters whose fragment is no longer attached.
            if (profileFragment.isAdded()) {
                SettingsView profilePresenter = ((ProfileFragment) profileFragment)._presenter;
                profilePresenter.onSkusChanged();
            }
        }

        Fragment topicFragment = FullscreenActivity.findFragment(activity, FragmentType.TOPIC);
        if (topicFragment != null) {
            LogHelper.debug("---> getFragment(FragmentType.TOPIC)");
            if (topicFragment.isAdded()) {
                ListViewCallbacks topicPresenter = ((TopicFragment) topicFragment)._presenter;
                topicPresenter.onSkusChanged();
            }
        }

        Fragment phrasesFragment = FullscreenActivity.findFragment(activity, FragmentType.PHRASE);
        if (phrasesFragment != null) {
            LogHelper.debug("---> getFragment(FragmentType.PHRASE)");
            if (phrasesFragment.isAdded()) {
                DorbenoView phrasesPresenter = ((PhrasesFragment) phrasesFragment)._presenter;
                phrasesPresenter.onSkusChanged();
            }
        }
    }

    public FragmentRefresher(FullscreenActivity activity) {
        this.activity = activity;
    }
}
