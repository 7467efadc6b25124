package app.dorbeno.ui.phrases.view;

import app.language.LanguageCode;
import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

/**
 * Presenter holder for the phrase book screen; it hides the keyboard, shows the language flag,
 * updates the list and focuses the search.
 */
public interface DorbenoPresenterHolder extends PresenterHolder<DorbenoView, DorbeNoState> {
    void hideKeyboard();

    void showLanguageFlag(LanguageCode languageCode);

    void updateList();

    void focusSearch();
}
