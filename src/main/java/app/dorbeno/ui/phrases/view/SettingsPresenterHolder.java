package app.dorbeno.ui.phrases.view;

import android.net.Uri;

import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

/**
 * Settings presenter holder; it handles back navigation and opening an image URI or a text link.
 */
public interface SettingsPresenterHolder extends PresenterHolder<SettingsView, DorbeNoState> {
    void onBack();

    void showImage(Uri uri);

    void showLink(String link);
}
