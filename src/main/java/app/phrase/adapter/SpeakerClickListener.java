package app.phrase.adapter;

import android.view.View;

/**
 * Click handler for a row's speaker icon; it reports the row position it was built with to the
 * adapter's group listener.
 */
public final class SpeakerClickListener implements View.OnClickListener {
    public final PhraseExpandableAdapter adapter;
    /**
     * Captured at binding; the listener reports this position even if the rows change afterwards.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so a listener set or cleared after binding still
        // applies; null means the click is dropped.
        PhraseExpandableAdapter.PhraseGroupListener phraseGroupListener = this.adapter.getListener();
        if (phraseGroupListener != null) {
            phraseGroupListener.onSpeakerClick(this.position);
        }
    }

    /**
     * The adapter stays referenced for as long as the view holds this listener.
     */
    public SpeakerClickListener(PhraseExpandableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
