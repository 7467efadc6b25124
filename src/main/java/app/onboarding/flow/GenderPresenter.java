/*
 * Records the user's gender choice in app settings and moves onboarding on to the native-language
 * question. onUpdate must run before a selection for the router to be known; until then a choice
 * is still saved but no screen change happens.
 */
package app.onboarding.flow;

import app.onboarding.FragmentType;
import app.dorbeno.ui.phrases.view.ContentPresenterHolder;
import app.dorbeno.ui.phrases.view.ContentView;
import app.operation.ScreenComponent;
import app.dorbeno.ui.flags.AppSettings;

public final class GenderPresenter implements ContentView {

    /**
     * Null until onUpdate runs; both selection handlers check it before navigating.
     */
    public Router router;
    public final ContentPresenterHolder view;

    public GenderPresenter(ContentPresenterHolder _view) {
        view = _view;
    }

    @Override
    public void showProgress() {}

    @Override
    public void hideProgress() {}

    @Override
    public void onPause() {}

    @Override
    public void onUpdate() {
        // Fetches the router from the holder's screen component on each update, so later
        // selections navigate with the latest one.
        ScreenComponent component = view.getScreenComponent();

        Router router = component.getRouter();
        this.router = router;
    }

    @Override
    public void onWomanSelected() {
        // Stored as 1 here and 0 in onManSelected; LikeUsPresenter only checks that the key exists.
        AppSettings.Companion.getInstance().putInt(AppSettings.SettingKey.GENDER,  1);

        Router router = this.router;
        if (router != null) {
            router.replaceScreen(FragmentType.ASK_NATIVE_LANGUAGE);
        }
    }

    @Override
    public void onReady() {}

    @Override
    public void onManSelected() {
        AppSettings.Companion.getInstance().putInt(AppSettings.SettingKey.GENDER,  0);

        Router router = this.router;
        if (router != null) {
            router.replaceScreen(FragmentType.ASK_NATIVE_LANGUAGE);
        }
    }

    @Override
    public void onDestroy() {}

}
