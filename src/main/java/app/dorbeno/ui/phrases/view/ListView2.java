package app.dorbeno.ui.phrases.view;

import app.dorbeno.ui.base.ViewCallbacks;

/**
 * Minimal list view; showItem receives the index of the item to display.
 */
public interface ListView2 extends ViewCallbacks {
    void showItem(int i);
}
