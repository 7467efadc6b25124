/*
 * Callback that receives the result of a list popup selection.
 */
package app.adapter;

public interface ListPopupListener {
    void onResult(ListPopupResult listPopupResult);
}
