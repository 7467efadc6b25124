/*
 * Navigation operations that presenters call to change screens or open premium flows.
 */
package app.onboarding.flow;

import app.onboarding.FragmentType;

public interface Router {
    void launchPremiumPurchase();

    void navigateTo(FragmentType fragmentType);

    void replaceScreen(FragmentType fragmentType);

    void showPremiumDialog();
}
