package app.dorbeno.ui.phrases.view;

import app.data.model.PhraseNode;
import app.data.model.TopicNode;
import app.grammar.Language;
import app.dorbeno.ui.base.ViewCallbacks;

import java.util.List;

/**
 * Presenter of the phrase screen: topic lookup, favourites, speech and navigation, called by the
 * phrase list.
 */
public interface DorbenoView extends ViewCallbacks {
    TopicNode findTopic(Language language);

    List<TopicNode> findTopics(Language language, boolean withFavorites);

    boolean isFavoritesTopic(Language language);

    /**
     * Both this method and onPhraseExpanded take the phrase and its translation as two separate
     * nodes.
     */
    void speakPhrase(PhraseNode phrase, PhraseNode translation);

    void onPhraseExpanded(PhraseNode phrase, PhraseNode translation);

    void removeFavorite(PhraseNode phraseNode);

    boolean isReady();

    boolean hasTextForGender(PhraseNode phraseNode);

    boolean hasFavorites();

    void onSkusChanged();

    void backToTopics();

    void toggleDirection();

    void addFavorite(PhraseNode phraseNode);

    /**
     * Parameters follow Android's TextWatcher.onTextChanged: count characters starting at start
     * have just replaced old text that was before characters long.
     */
    void onTextChanged(CharSequence text, int start, int before, int count);

    void showPremiumDialog(int position);

    /**
     * Returns the two title strings as a Kotlin Pair, so Java callers read them through getFirst
     * and getSecond.
     */
    kotlin.Pair<String, String> getTitles(PhraseNode phraseNode);
}
