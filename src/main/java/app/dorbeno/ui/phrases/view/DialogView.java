/*
 * Dialog view that adds nothing to the shared lifecycle and progress callbacks.
 */
package app.dorbeno.ui.phrases.view;

import app.dorbeno.ui.base.ViewCallbacks;

public interface DialogView extends ViewCallbacks {
}
