package app.dorbeno.ui.base;

import app.operation.ScreenComponent;

/**
 * Gives a presenter access to its screen's component.
 */
public interface PresenterHolder<T_PRESENTER, T_MODEL> {
    ScreenComponent getScreenComponent();
}
