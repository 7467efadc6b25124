package app.phrase.adapter;

import android.view.View;

/**
 * Click handler for a row's delete icon; it forwards the captured position to the adapter's
 * group listener.
 */
public final class DeletePhraseClickListener implements View.OnClickListener {
    public final PhraseExpandableAdapter adapter;
    /**
     * Fixed at binding time; a click always reports this value, not the row's current place.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        // Fetched per click; when no listener is attached, nothing happens.
        PhraseExpandableAdapter.PhraseGroupListener phraseGroupListener = this.adapter.getListener();
        if (phraseGroupListener != null) {
            phraseGroupListener.onDeletePhraseClick(this.position);
        }
    }

    /**
     * Keeps a reference to the adapter for as long as the view keeps this listener.
     */
    public DeletePhraseClickListener(PhraseExpandableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
