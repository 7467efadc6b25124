package app.dorbeno.ui.phrases.view;

import app.dorbeno.ui.base.ViewCallbacks;

/**
 * Presenter of the gender question; it gets a callback for each answer.
 */
public interface ContentView extends ViewCallbacks {
    void onWomanSelected();

    void onManSelected();
}
