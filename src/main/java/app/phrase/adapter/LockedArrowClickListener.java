package app.phrase.adapter;

import android.view.View;

/**
 * Click handler for the arrow of a locked row; it forwards the captured position to the adapter's group
 * listener.
 */
public final class LockedArrowClickListener implements View.OnClickListener {
    public final PhraseExpandableAdapter adapter;
    /**
     * Set once when the row is bound; the click reports this value, not a fresh lookup.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        // Looked up on every click, so a listener replaced after binding is honoured; null drops
        // the event.
        PhraseExpandableAdapter.PhraseGroupListener phraseGroupListener = this.adapter.getListener();
        if (phraseGroupListener != null) {
            phraseGroupListener.onLockedArrowClick(this.position);
        }
    }

    /**
     * The adapter stays referenced for as long as the view holds this listener.
     */
    public LockedArrowClickListener(PhraseExpandableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
