package app.dorbeno.ui.phrases.view;

import app.language.LanguageCode;
import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

/**
 * List presenter holder; it handles language selection and the initial load.
 */
public interface ListPresenterCallbacks extends PresenterHolder<ListViewCallbacks, DorbeNoState> {
    void onItemSelected(LanguageCode languageCode);

    void onLoad();
}
