/*
 * Presenter holder for DialogView over DorbeNoState. It also attaches a fragment chosen by its
 * FragmentType and exposes the screen dependencies.
 */
package app.dorbeno.ui.phrases.view;

import app.onboarding.FragmentType;
import app.operation.ScreenDependencies;
import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

public interface DialogPresenterHolder extends PresenterHolder<DialogView, DorbeNoState> {
    void attach(FragmentType fragmentType);

    ScreenDependencies getPresenterHost();
}
