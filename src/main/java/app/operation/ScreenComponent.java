/*
 * Per-screen access to the router, the presenter host's dependencies and the shared DorbeNoState.
 */
package app.operation;

import app.onboarding.flow.Router;
import app.dorbeno.state.DorbeNoState;

public interface ScreenComponent {
    Router getRouter();

    ScreenDependencies getPresenterHost();

    DorbeNoState getRepository();
}
