/*
 * Result of a list popup: the chosen row position and a type code.
 */
package app.adapter;

public final class ListPopupResult {
    public int position;
    public int type;
}
