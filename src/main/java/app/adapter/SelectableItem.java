/*
 * Base class for list items; the constructor takes a selected flag and stores nothing.
 */
package app.adapter;

public class SelectableItem {
    public SelectableItem(boolean selected) {
    }
}
