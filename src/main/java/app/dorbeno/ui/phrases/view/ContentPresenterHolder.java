/*
 * Pairs ContentView with DorbeNoState under the presenter-holder contract and adds no methods of
 * its own.
 */
package app.dorbeno.ui.phrases.view;

import app.dorbeno.state.DorbeNoState;
import app.dorbeno.ui.base.PresenterHolder;

public interface ContentPresenterHolder extends PresenterHolder<ContentView, DorbeNoState> {
}
