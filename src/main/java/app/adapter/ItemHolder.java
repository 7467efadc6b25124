/*
 * Row holder contract: bindView attaches a row view, and getView returns it.
 */
package app.adapter;

import android.view.View;

public interface ItemHolder {
    void bindView(View view, int position);

    View getView();
}
