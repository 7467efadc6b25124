package app.phrase.adapter;

import android.view.View;

/**
 * Click handler for a row's third button; it forwards the captured position to the adapter's group
 * listener.
 */
public final class ThirdClickListener implements View.OnClickListener {
    public final PhraseExpandableAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        // Looked up on every click, so a listener replaced after binding is honoured; null drops
        // the event.
        PhraseExpandableAdapter.PhraseGroupListener phraseGroupListener = this.adapter.getListener();
        if (phraseGroupListener != null) {
            phraseGroupListener.onDeleteClick(this.position);
        }
    }

    public ThirdClickListener(PhraseExpandableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
