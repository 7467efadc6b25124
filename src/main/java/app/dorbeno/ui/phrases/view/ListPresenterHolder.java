package app.dorbeno.ui.phrases.view;

import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

/**
 * Presenter holder that pairs an AskNativeLanguagePresenter with the phrase book state.
 */
public interface ListPresenterHolder extends PresenterHolder<AskNativeLanguagePresenter, DorbeNoState> {
}
