/*
 * Lifecycle and progress-indicator hooks that the screen view interfaces here extend.
 */
package app.dorbeno.ui.base;

public interface ViewCallbacks {
    void hideProgress();

    void onDestroy();

    void onPause();

    void onReady();

    void onUpdate();

    void showProgress();
}
