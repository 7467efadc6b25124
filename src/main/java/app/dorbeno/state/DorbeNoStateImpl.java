/*
 * Keeps the phrase-book session: the loaded topic tree, the favorites list, the language pair and
 * per-user settings. open() must run first: it attaches both databases, loads topics and
 * favorites, then calls reloadLanguages. reloadLanguages fills languages from the topic tree's
 * keys and turns the stored preference ids into nativeIndex and targetIndex. The language getters
 * index into languages with those two positions, and directionReversed decides which of the two is
 * source and which is destination. Settings getters reread AppSettings on each call and cache the
 * value in a field, while favorite changes go to the SqlFavorites list and are written back with
 * save().
 */
package app.dorbeno.state;

import android.content.Context;

import app.billing.BillingManager;
import app.data.model.FavoriteSource;
import app.data.model.FreePhraseSource;
import app.data.model.HierarchicalId;
import app.data.model.PhraseNode;
import app.data.model.TopicNode;
import app.data.sqlite.FavoritesLoader;
import app.data.sqlite.PhrasesDbHelper;
import app.data.sqlite.SqlFavorites;
import app.data.sqlite.SqlFreePhrases;
import app.data.sqlite.TopicTree;
import app.data.sqlite.UserDataDbHelper;
import app.grammar.Language;
import app.logging.Preferences;
import app.operation.Gender;
import app.dorbeno.ui.flags.AppSettings;
import billing.PremiumBilling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Phrase book state backed by the phrase and user databases
 */
public final class DorbeNoStateImpl implements DorbeNoState {
    /**
     * Cache of the automatic pronunciation setting. isAutoPronunciation overwrites it from
     * preferences on each call, so assigning the field directly does not persist.
     */
    public boolean autoPronunciation;

    /**
     * Topic tree of the phrase database. Its topicsByLanguage map supplies both the languages list
     * and every topic lookup.
     */
    public final TopicTree dorbeNo;

    /**
     * Holds the user database and the favorites source, which is cast to SqlFavorites wherever it
     * is used.
     */
    public final FavoritesLoader userDatabase;

    public Context context;

    /**
     * Loaded languages
     */
    public final List<Language> languages;
    /**
     * Copy of languages without the native entry, rebuilt on each reloadLanguages.
     */
    public final List<Language> otherLanguages;

    /**
     * These are positions in languages, not language ids. Both stay -1 until reloadLanguages runs,
     * so the language getters throw IndexOutOfBoundsException before open().
     */
    public int nativeIndex;
    public int targetIndex;
    /**
     * When true, the selected language is the source and the native language is the destination.
     */
    public boolean directionReversed;

    public Gender gender = Gender.MAN;

    /**
     * Topic being shown. findTopic matches against it, and it starts at (0, 0, 0).
     */
    public HierarchicalId currentIndex;

    /**
     * Set only by open(). close() uses a non-null phraseDbHelper to tell whether the databases
     * were opened.
     */
    public PhrasesDbHelper phraseDbHelper;
    public UserDataDbHelper userDbHelper;

    /**
     * Only builds empty containers. No database is touched until open().
     */
    public DorbeNoStateImpl(Context _context) {
        this.context = _context;
        this.currentIndex = new HierarchicalId(0, 0, 0);

        this.languages = new ArrayList<>();
        this.otherLanguages = new ArrayList<>();

        this.nativeIndex = -1;
        this.targetIndex = -1;

        this.gender = Gender.MAN;
        this.autoPronunciation = true;

        this.dorbeNo = new TopicTree();
        this.userDatabase = new FavoritesLoader();
    }

    @Override
    public void close() {
        // phraseDbHelper is only set by open(). Before that, neither node has a database to close.
        if (phraseDbHelper != null) {
            this.dorbeNo.getDatabase().close();
            this.userDatabase.getDatabase().close();
        }
    }

    @Override
    public HierarchicalId getCurrentIndex() {
        return this.currentIndex;
    }

    @Override
    public void setCurrentIndex(final HierarchicalId index) {
        this.currentIndex = index;
    }

    @Override
    public Language getSourceLanguage() {
        // Example: with English native and German selected, false gives English to German and true
        // gives German to English.
        if (this.directionReversed) {
            return this.getSelectedLanguage();
        } else {
            return this.getNativeLanguage();
        }
    }

    @Override
    public Language getDestinationLanguage() {
        if (this.directionReversed) {
            return this.getNativeLanguage();
        } else {
            return this.getSelectedLanguage();
        }
    }

    @Override
    public Language getSelectedLanguage() {
        return this.languages.get(this.targetIndex);
    }

    /**
     * Linear search that returns the position of the first language with this id, or -1 when none
     * has it. Callers store the result as nativeIndex or targetIndex.
     */
    public final int indexOfLanguage(final int inId) {
        int index = 0;
        for (Language language : this.languages) {
            if ((language.getId() == inId)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    @Override
    public void changeNativeLanguage(final Language newLanguage) {
        Preferences preferences = AppSettings.Companion.getInstance();
        // newLanguage is only compared by id. When it differs from the current native language,
        // the stored ids are written from the current pair: the selected language's id goes to
        // NATIVE_LANGUAGE_ID and the native language's id goes to TARGET_LANGUAGE_ID.
        boolean changingNative = true;
        Language language = this.getNativeLanguage();
        if (language != null) {
            changingNative = language.getId() != newLanguage.getId();
        }

        if (changingNative) {
            Language current = this.getSelectedLanguage();
            preferences.putInteger(AppSettings.SettingKey.NATIVE_LANGUAGE_ID, current.getId());
            current = this.getNativeLanguage();
            preferences.putInteger(AppSettings.SettingKey.TARGET_LANGUAGE_ID, current.getId());
        }

        // Runs even when nothing was written, turning the stored ids back into nativeIndex and
        // targetIndex.
        this.reloadLanguages();
    }

    public final void reloadLanguages() {
        final Preferences preferences = AppSettings.Companion.getInstance();
        // The order of languages follows the key set's iteration order, so stored positions hold
        // only until the next reload.
        this.languages.clear();
        Set<Language> languageSet = this.dorbeNo.topicsByLanguage.keySet();

        Iterator<Language> iterator = languageSet.iterator();

        while(iterator.hasNext()) {
            Language it = iterator.next();
            this.languages.add(it);
        }

        Integer languageId = preferences.getInteger(AppSettings.SettingKey.NATIVE_LANGUAGE_ID);
        // If no loaded language has the stored id, nativeIndex is -1 and the remove below throws
        // IndexOutOfBoundsException.
        this.nativeIndex = this.indexOfLanguage(languageId);
        this.otherLanguages.clear();
        this.otherLanguages.addAll(this.languages);
        // nativeIndex is an int, so this calls remove(int) and removes by position, not by object.
        this.otherLanguages.remove(this.nativeIndex);
        Boolean direction = preferences.getBoolean(AppSettings.SettingKey.LANGUAGE_DIRECTION);
        this.directionReversed = direction;
        final AppSettings.SettingKey targetKey = AppSettings.SettingKey.TARGET_LANGUAGE_ID;
        // When TARGET_LANGUAGE_ID is absent, whatever getInteger returns for it is resolved and
        // that language's id is written back. Later reloads then take the else branch.
        if (!preferences.contains(targetKey)) {
            languageId = preferences.getInteger(targetKey);
            this.targetIndex = this.indexOfLanguage(languageId);
            preferences.putInteger(targetKey, (this.languages.get(this.targetIndex)).getId());
        } else {
            languageId = preferences.getInteger(targetKey);
            this.targetIndex = this.indexOfLanguage(languageId);
        }
    }

    @Override
    public List<Language> getLanguages() {
        return this.languages;
    }

    @Override
    public Language getNativeLanguage() {
        return this.languages.get(this.nativeIndex);
    }

    @Override
    public void toggleDirection() {
        // XOR with true flips the flag, and the new value is persisted immediately.
        this.directionReversed = this.directionReversed ^ true;
        AppSettings.Companion.getInstance().putBoolean(AppSettings.SettingKey.LANGUAGE_DIRECTION, this.directionReversed);
    }

    @Override
    public TopicNode findTopic(final Language language) {
        // The lookup uses currentIndex, not a parameter; language only picks which topic list is
        // searched.
        HierarchicalId index = this.currentIndex;
        List<TopicNode> topics = this.dorbeNo.topicsByLanguage.get(language);
        TopicNode topic = null;
        if (topics != null) {

            Iterator<TopicNode> iterator = topics.iterator();
            TopicNode it;

            // The loop leaves it null when no top-level topic's identifier equals index.
            do {
                if (!iterator.hasNext()) {
                    it = null;
                    break;
                }

                it = iterator.next();
            } while(!it.getIdentifier().equals(index));

            topic = it;
            if (topic == null) {
                iterator = topics.iterator();

                // Otherwise look the index up among the subtopics
                while (iterator.hasNext()) {
                    TopicNode top = iterator.next();
                    TopicNode found = null;
                    // Subtopics are searched only for level-3 indexes, and the first match across
                    // all tops is returned. An index at any other level with no top-level match
                    // yields null.
                    if (index.level == 3) {

                        for (TopicNode subtopic : top.getSubtopics()) {
                            if (subtopic.getIdentifier().equals(index)) {
                                found = subtopic;
                                break;
                            }
                        }
                    }
                    if (found != null) {
                        return found;
                    }
                }
            }
        }

        // Also null when the language has no topic list.
        return topic;
    }

    @Override
    public List<TopicNode> getTopics(final Language lang) {
        return this.dorbeNo.topicsByLanguage.get(lang);
    }

    @Override
    public boolean isPremium() {
        // The mere presence of INITIAL_VERSION grants premium, whatever value it holds.
        if (AppSettings.Companion.getInstance().contains(AppSettings.SettingKey.INITIAL_VERSION)) {
            return true;
        } else {
            // With no billing instance the result is false. Otherwise it is true when any valid
            // purchase's product is PREMIUM_VERSION.
            BillingManager billing = PremiumBilling.instance;
            if (billing != null) {
                for (Object purchase : billing.getValidPurchases()) {
                    if ((((BillingManager.PurchaseInfo) purchase).getProductInfo() == PremiumBilling.PremiumProduct.PREMIUM_VERSION)) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }

    @Override
    public PhraseNode getPhrase(Language language, HierarchicalId index) {
        // Only level-4 identifiers name a phrase, and major, minor and patch are 1-based
        // positions. Example: (2, 3, 5) reads topics[1], then its subtopics[2], then phrases[4].
        // Out-of-range positions throw from List.get rather than returning null.
        if (index.level == 4) {
            List<TopicNode> topics = this.dorbeNo.topicsByLanguage.get(language);
            if (topics != null) {
                TopicNode topic = topics.get(index.major - 1);
                if (topic != null) {
                    List<TopicNode> subTopics = topic.getSubtopics();
                    if (subTopics != null) {
                        TopicNode subtopic = subTopics.get(index.minor - 1);
                        if (subtopic != null) {
                            List<PhraseNode> phrases = subtopic.getPhrases();
                            if (phrases != null) {
                                return phrases.get(index.patch - 1);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public boolean isAutoPronunciation() {
        final Boolean value = AppSettings.Companion.getInstance().getBoolean(AppSettings.SettingKey.AUTOMATIC_PRONUNCIATION_AFTER_PHRASE_OPENING);
        this.autoPronunciation = value;
        return this.autoPronunciation;
    }

    @Override
    public void setAutoPronunciation(final boolean value) {
        this.autoPronunciation = value;
        AppSettings.Companion.getInstance().putBoolean(AppSettings.SettingKey.AUTOMATIC_PRONUNCIATION_AFTER_PHRASE_OPENING, this.autoPronunciation);
    }

    @Override
    public Gender getGender() {
        final Integer genderCode = AppSettings.Companion.getInstance().getInteger(AppSettings.SettingKey.GENDER);
        // Stored code 0 maps to MAN and any other value maps to WOMAN. setGender stores
        // gender.type.
        this.gender = genderCode == 0 ? Gender.MAN : Gender.WOMAN;
        return this.gender;
    }

    @Override
    public void setGender(final Gender value) {
        this.gender = value;
        AppSettings.Companion.getInstance().putInteger(AppSettings.SettingKey.GENDER, this.gender.type);

    }

    @Override
    public void addFavorite(PhraseNode phrase) {
        // Appends without checking for an existing entry, so the same identifier can be listed
        // twice. save() then writes the whole list.
        FavoriteSource favoriteSource = userDatabase.favorites;
        ((SqlFavorites) favoriteSource).favorites.add(phrase.getIdentifier());
        ((SqlFavorites) this.userDatabase.favorites).save();
    }

    @Override
    public boolean isNotFavorite(PhraseNode phrase) {
        FreePhraseSource freePhrases = dorbeNo.freePhrases;
        HierarchicalId identifier = phrase.getIdentifier();

        // phraseIndex maps major to minor to a set of patch values. A phrase is free only when all
        // three levels match.
        Map<Integer, Set<Integer>> minorIndexes = ((SqlFreePhrases) freePhrases).phraseIndex.get(identifier.major);
        Set<Integer> patches;
        boolean contains;
        // Example: identifier (1, 2, 7) is free only if phraseIndex maps 1 to a map in which 2
        // maps to a set containing 7. A missing major or minor counts as not free, so the method
        // returns true.
        if (minorIndexes != null && (patches = minorIndexes.get(identifier.minor)) != null) {
            contains = patches.contains(identifier.patch);
        } else {
            contains = false;
        }
        return !contains;
    }

    @Override
    public void removeFavorite(PhraseNode phrase) {
        // Removes every entry that matches via sameIdAs, not just the first. save() runs even when
        // nothing matched.
        FavoriteSource favoriteSource = this.userDatabase.favorites;
        List<HierarchicalId> indexes = ((SqlFavorites) favoriteSource).favorites;
        Iterator<HierarchicalId> iterator = indexes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().sameIdAs(phrase.getIdentifier())) {
                iterator.remove();
            }
        }
        ((SqlFavorites) this.userDatabase.favorites).save();
    }

    @Override
    public boolean isFavorite(final PhraseNode phrase) {
        FavoriteSource favoriteSource = this.userDatabase.favorites;
        Iterable<HierarchicalId> indexes = ((SqlFavorites) favoriteSource).favorites;
        Iterator<HierarchicalId> iterator = indexes.iterator();
        HierarchicalId element;
        // The loop exits with element null once the list is exhausted, or with the first entry
        // that matches via sameIdAs.
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while(!element.sameIdAs(phrase.getIdentifier()));

        return element != null;
    }

    @Override
    public List<HierarchicalId> getFavoriteIndexes() {
        // Returns the field itself, so changes made by callers alter the favorites and persist
        // only after saveFavorites.
        return ((SqlFavorites) this.userDatabase.favorites).favorites;
    }

    @Override
    public void saveFavorites() {
        ((SqlFavorites)this.userDatabase.favorites).save();
    }

    /**
     * Open databases and reload languages
     */
    public boolean open() {
        // Order matters: each database is attached before its load(), and reloadLanguages runs
        // last because it reads topicsByLanguage, which dorbeNo.load() fills. No path in this
        // method returns false.
        this.phraseDbHelper = new PhrasesDbHelper(this.context);
        this.userDbHelper = new UserDataDbHelper(this.context);
        this.dorbeNo.database = this.phraseDbHelper.getWritableDatabase();
        this.dorbeNo.load();
        this.userDatabase.database = this.userDbHelper.getWritableDatabase();
        this.userDatabase.load();
        SqlFavorites favorites = (SqlFavorites)this.userDatabase.favorites;
        favorites.load();
        this.reloadLanguages();
        return true;
    }
}
