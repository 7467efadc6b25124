package app.dorbeno.ui.phrases.view;

import app.dorbeno.ui.base.ViewCallbacks;

/**
 * Presenter of the native-language question; selectNativeLanguage receives the id of the language chosen.
 */
public interface AskNativeLanguagePresenter extends ViewCallbacks {
    /**
     * The int is the language id; any range check on it is left to the implementation.
     */
    void selectNativeLanguage(int i);
}
