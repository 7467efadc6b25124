package app.dorbeno.ui.phrases.view;

import app.language.LanguageCode;
import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

/**
 * List presenter holder; it shows the language flag and updates the list.
 */
public interface ListPresenterCallbacks extends PresenterHolder<ListViewCallbacks, DorbeNoState> {
    void showLanguageFlag(LanguageCode languageCode);

    void updateList();
}
