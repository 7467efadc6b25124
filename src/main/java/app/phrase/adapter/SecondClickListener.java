package app.phrase.adapter;

import android.view.View;

/**
 * Click handler for a row's second button; it reports the captured position to the adapter's group
 * listener, if one is set.
 */
public final class SecondClickListener implements View.OnClickListener {
    public final PhraseExpandableAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        // Read at click time rather than at construction; a null listener silently ignores the
        // click.
        PhraseExpandableAdapter.PhraseGroupListener phraseGroupListener = this.adapter.getListener();
        if (phraseGroupListener != null) {
            phraseGroupListener.onCollapseClick(this.position);
        }
    }

    public SecondClickListener(PhraseExpandableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
