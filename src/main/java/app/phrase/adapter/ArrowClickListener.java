package app.phrase.adapter;

import android.view.View;

/**
 * Click handler for the arrow of a free row; it reports the captured position to the adapter's group
 * listener, if one is set.
 */
public final class ArrowClickListener implements View.OnClickListener {
    public final PhraseExpandableAdapter adapter;
    /**
     * Captured once at binding; the position reported is that one, even if rows move later.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        // Read at click time rather than at construction; a null listener silently ignores the
        // click.
        PhraseExpandableAdapter.PhraseGroupListener phraseGroupListener = this.adapter.getListener();
        if (phraseGroupListener != null) {
            phraseGroupListener.onArrowClick(this.position);
        }
    }

    /**
     * Holds the adapter for as long as the view keeps this listener.
     */
    public ArrowClickListener(PhraseExpandableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
