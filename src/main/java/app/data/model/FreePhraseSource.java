/*
 * Marker type for the free-phrase list; it adds nothing to DbSource.
 */
package app.data.model;

public interface FreePhraseSource extends DbSource {
}
