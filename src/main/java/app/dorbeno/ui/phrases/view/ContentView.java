package app.dorbeno.ui.phrases.view;

import app.dorbeno.ui.base.ViewCallbacks;

/**
 * View for the content screen; it also gets a separate callback when there is no data.
 */
public interface ContentView extends ViewCallbacks {
    void onDataChanged();

    void onEmpty();
}
