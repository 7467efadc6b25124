package app.dorbeno.ui.phrases.view;

import app.language.LanguageCode;
import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

/**
 * Presenter holder for the phrase book screen; it handles clearing, language selection, loading
 * and retrying.
 */
public interface DorbenoPresenterHolder extends PresenterHolder<DorbenoView, DorbeNoState> {
    void onClear();

    void onItemSelected(LanguageCode languageCode);

    void onLoad();

    void onRetry();
}
