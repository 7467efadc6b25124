package app.dorbeno.ui.phrases.view;

import app.data.model.PhraseNode;
import app.data.model.TopicNode;
import app.grammar.Language;
import app.dorbeno.ui.base.ViewCallbacks;

import java.util.List;

/**
 * Main phrase book view; its lookup, edit, selection, speech state and tab calls are all driven by
 * the presenter.
 */
public interface DorbenoView extends ViewCallbacks {
    TopicNode findEntry(Language language);

    List<TopicNode> findEntries(Language language, boolean recursive);

    boolean isLanguageSupported(Language language);

    void replaceItem(PhraseNode oldItem, PhraseNode newItem);

    void swapItems(PhraseNode first, PhraseNode second);

    void showSkuDetails(PhraseNode phraseNode);

    boolean isReady();

    boolean isSelected(PhraseNode phraseNode);

    boolean isSpeaking();

    void onStart();

    void onStop();

    void onResume();

    void removeItem(PhraseNode phraseNode);

    /**
     * Same arguments as TextWatcher.onTextChanged: count characters starting at start replaced
     * before old characters.
     */
    void onTextChanged(CharSequence text, int start, int before, int count);

    void showTabAt(int i);

    /**
     * Returns a pair of strings for the given phrase node.
     */
    kotlin.Pair<String, String> getTitles(PhraseNode phraseNode);
}
