package app.dorbeno.state;

import app.data.model.HierarchicalId;
import app.data.model.PhraseNode;
import app.data.model.TopicNode;
import app.grammar.Language;
import app.operation.Gender;

import java.util.List;

/**
 * Shared state of the phrase book: languages and direction, the current topic, gender, favorites
 * and premium status.
 */
public interface DorbeNoState {
    /**
     * Close the phrase database
     */
    void close();

    boolean isAutoPronunciation();

    void setAutoPronunciation(boolean value);

    List<TopicNode> getTopics(Language language);

    /**
     * Looks up the topic for the current index within the given language's tree. Returns null when
     * it is not found.
     */
    TopicNode findTopic(Language language);

    /* Topic Index */
    HierarchicalId getCurrentIndex();

    void setCurrentIndex(HierarchicalId topic);

    /* Language and languages */
    Language getSourceLanguage();

    Language getDestinationLanguage();

    Language getSelectedLanguage();

    List<Language>  getLanguages();

    Language getNativeLanguage();

    void changeNativeLanguage(final Language language);

    /**
     * Swaps the source and destination languages without changing which languages are native or
     * selected.
     */
    void toggleDirection();

    void reloadLanguages();

    /* Phrase and gender */

    Gender getGender();

    void setGender(Gender gender);

    /**
     * Returns null when the index does not point at a phrase.
     */
    PhraseNode getPhrase(Language language, HierarchicalId index);

    /* Favorites */
    void addFavorite(PhraseNode phrase);

    void removeFavorite(PhraseNode phrase);

    List<HierarchicalId> getFavoriteIndexes();

    boolean isFavorite(PhraseNode phrase);

    /**
     * True when the phrase is not among the free phrases
     */
    boolean isNotFavorite(PhraseNode phrase);

    /**
     * Writes the favorite indexes to the user database
     */
    void saveFavorites();

    /**
     * True for installs that have INITIAL_VERSION stored, or that hold a valid premium purchase.
     */
    boolean isPremium();
}
