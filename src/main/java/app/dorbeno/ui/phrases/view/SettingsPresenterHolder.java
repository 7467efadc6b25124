package app.dorbeno.ui.phrases.view;

import android.net.Uri;

import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

/**
 * Settings presenter holder; it refreshes the screen and opens a web page or the app's store page.
 */
public interface SettingsPresenterHolder extends PresenterHolder<SettingsView, DorbeNoState> {
    void refresh();

    void openUri(Uri uri);

    void openStorePage(String link);
}
