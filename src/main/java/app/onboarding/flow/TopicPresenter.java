/*
 * Drives the phrase screen. It builds topic lists for a language, with a favorites node made from
 * the stored favorite ids. It chooses which text variants to show and speak from the user's
 * gender, and it changes favorites and direction on the shared state. favoriteTopics carries the
 * favorites node for each language from findTopics to findTopic, so the favorites branch of
 * findTopic depends on an earlier findTopics call with withFavorites set. model, router and
 * speaker are filled by onUpdate. Before that, reading model or router throws.
 */
package app.onboarding.flow;

import app.data.model.HierarchicalId;
import app.data.model.PhraseNode;
import app.data.model.TopicNode;
import app.data.sqlite.SqlTopic;
import app.onboarding.FragmentType;
import app.operation.Gender;
import app.operation.ScreenComponent;
import app.operation.ScreenDependencies;
import app.dorbeno.ui.phrases.view.DorbenoPresenterHolder;
import app.dorbeno.ui.phrases.view.DorbenoView;
import app.dorbeno.ui.phrases.view.SpeechOutput;
import app.dorbeno.state.DorbeNoState;
import app.grammar.Language;
import app.language.LanguageCode;
import app.logging.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TopicPresenter implements DorbenoView {
    public DorbeNoState model;
    public Router router;
    /**
     * A null value means the last findTopics call for that language found no favorites. A missing
     * key means findTopics has not built one for that language.
     */
    public Map<Language, TopicNode> favoriteTopics;
    public final DorbenoPresenterHolder view;
    /**
     * May be null. speakPhrase then produces no sound and returns quietly.
     */
    public SpeechOutput speaker;

    public TopicPresenter(DorbenoPresenterHolder dorbenoPresenterHolder) {
        Intrinsics.checkNotNullParameter(dorbenoPresenterHolder, "_view");
        this.view = dorbenoPresenterHolder;
        this.favoriteTopics = new LinkedHashMap();
    }

    @Override
    public void onUpdate() {
        // getScreenComponent() must be non-null when the presenter is updated, or the checks throw.
        // The same is true of the presenter host.
        ScreenComponent component = this.view.getScreenComponent();
        Intrinsics.checkNotNull(component);
        this.model = component.getRepository();
        ScreenComponent routerComponent = this.view.getScreenComponent();
        Intrinsics.checkNotNull(routerComponent);
        this.router = routerComponent.getRouter();
        ScreenComponent hostComponent = this.view.getScreenComponent();
        Intrinsics.checkNotNull(hostComponent);
        ScreenDependencies presenterHost = hostComponent.getPresenterHost();
        Intrinsics.checkNotNull(presenterHost);
        // The speech output itself is not checked, so a null here only disables speaking.
        this.speaker = presenterHost.getSpeechOutput();
    }

    @Override
    public void onSkusChanged() {
        this.view.updateList();
    }

    @Override
    public void toggleDirection() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // reloadLanguages() runs after the toggle so the state is refreshed before the language flag
            // and the list reload.
            dorbeNoState.toggleDirection();
            DorbeNoState model = this.model;
            if (model != null) {
                model.reloadLanguages();
                updateLanguageFlag();
                this.view.updateList();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    /**
     * Same mapping as in TopicListPresenter. A source language id with no LanguageCode leaves the
     * flag as it is.
     */
    public final void updateLanguageFlag() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            Language sourceLanguage = dorbeNoState.getSourceLanguage();
            Intrinsics.checkNotNull(sourceLanguage);
            LanguageCode languageCode = LanguageCode.fromId(sourceLanguage.getId());
            if (languageCode != null) {
                this.view.showLanguageFlag(languageCode);
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void backToTopics() {
        Router router = this.router;
        if (router != null) {
            router.navigateTo(FragmentType.TOPIC);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("_router");
            throw null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void speakPhrase(PhraseNode phraseNode, PhraseNode translation) {
        Intrinsics.checkNotNullParameter(phraseNode, "first");
        Intrinsics.checkNotNullParameter(translation, "second");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Speak the phrase in the currently selected language
            if (Intrinsics.areEqual(dorbeNoState.getSelectedLanguage(), dorbeNoState.getSourceLanguage())) {
                translation = phraseNode;
            }
            Pair<String, String> titles = getTitles(translation);
            StringBuilder sb = new StringBuilder();
            AppUtils appUtils = AppUtils.INSTANCE;
            // Empty parts are skipped and a single space joins two non-empty ones. For example,
            // ("Hi", "") gives "Hi", and ("", "") gives "", which is still passed to speak.
            if (appUtils.isNotEmpty(titles.getFirst())) {
                sb.append(titles.getFirst());
            }
            if (appUtils.isNotEmpty(titles.getSecond())) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(titles.getSecond());
            }
            SpeechOutput speechOutput = this.speaker;
            if (speechOutput != null) {
                String text = sb.toString();
                DorbeNoState model = this.model;
                if (model != null) {
                    // The text is spoken in the selected language. A null selected language
                    // throws.
                    Language selectedLanguage = model.getSelectedLanguage();
                    Intrinsics.checkNotNull(selectedLanguage);
                    speechOutput.speak(text, selectedLanguage);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("_model");
                throw null;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void onPhraseExpanded(PhraseNode phraseNode, PhraseNode translation) {
        Intrinsics.checkNotNullParameter(phraseNode, "first");
        Intrinsics.checkNotNullParameter(translation, "second");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Expanding a phrase speaks it only when auto pronunciation is on. Otherwise the call
            // does nothing.
            if (dorbeNoState.isAutoPronunciation()) {
                speakPhrase(phraseNode, translation);
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public boolean isFavoritesTopic(Language language) {
        Intrinsics.checkNotNullParameter(language, "language");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // The language argument is not used. The answer depends only on whether the current
            // index lies under topic -1.
            return dorbeNoState.getCurrentIndex().major == -1;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public boolean isReady() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Readiness here is the premium flag of the state.
            return dorbeNoState.isPremium();
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void addFavorite(PhraseNode phraseNode) {
        Intrinsics.checkNotNullParameter(phraseNode, "phrase");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // An id already in the favorites is skipped, so the same phrase is never added twice,
            // as judged by the id's equality.
            if (!dorbeNoState.getFavoriteIndexes().contains(phraseNode.getIdentifier())) {
                DorbeNoState model = this.model;
                if (model != null) {
                    model.addFavorite(phraseNode);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("_model");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
    }

    @Override
    public void removeFavorite(PhraseNode phraseNode) {
        Intrinsics.checkNotNullParameter(phraseNode, "phrase");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
        // The phrase is removed before the emptiness check, so removing the last favorite both
        // empties the list and leaves the screen.
        dorbeNoState.removeFavorite(phraseNode);
        DorbeNoState model = this.model;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
        // Go back to the topics once no favorite phrase is left
        if (model.getFavoriteIndexes().isEmpty()) {
            Router router = this.router;
            if (router == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_router");
                throw null;
            }
            router.navigateTo(FragmentType.TOPIC);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Any non-null change, including clearing the text, reloads the list. The position
        // arguments are ignored.
        if (text != null) {
            this.view.updateList();
        }
    }

    @Override
    public void showPremiumDialog(int position) {
        Router router = this.router;
        if (router != null) {
            // The position argument is not used. Every position opens the same dialog.
            router.showPremiumDialog();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("_router");
            throw null;
        }
    }

    @Override
    public boolean hasFavorites() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // True when at least one favorite id is stored.
            return !dorbeNoState.getFavoriteIndexes().isEmpty();
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void onDestroy() {
        this.view.updateList();
    }

    @Override
    public TopicNode findTopic(Language language) {
        Intrinsics.checkNotNullParameter(language, "language");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // When the current index sits under the favorites topic (topic -1) and a favorites
            // node was built for this language, the first subtopic of that node is returned.
            // findTopics must have run first, and a favorites node always holds exactly one
            // subtopic.
            if (dorbeNoState.getCurrentIndex().major == -1 && this.favoriteTopics.get(language) != null) {
                TopicNode topicNode = this.favoriteTopics.get(language);
                Intrinsics.checkNotNull(topicNode);
                // The single subtopic built by findTopics is returned, not the favorites topic
                // itself.
                Object subtopic = topicNode.getSubtopics().get(0);
                Intrinsics.checkNotNullExpressionValue(subtopic, "_favoriteTopics[language]!!.subTopics[0]");
                return (TopicNode) subtopic;
            }
            DorbeNoState model = this.model;
            if (model != null) {
                // Falls back to the repository's topic for the language. A null result throws.
                TopicNode topic = model.findTopic(language);
                Intrinsics.checkNotNull(topic);
                return topic;
            }
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public List<TopicNode> findTopics(Language language, boolean withFavorites) {
        Intrinsics.checkNotNullParameter(language, "language");
        // A new list is built on every call, so callers never share a result.
        ArrayList result = new ArrayList();
        if (withFavorites) {
            // Null is stored before rebuilding so that a language whose favorites have emptied no
            // longer keeps the old node. findTopic then falls back to the repository topic.
            this.favoriteTopics.put(language, null);
            DorbeNoState dorbeNoState = this.model;
            if (dorbeNoState != null) {
                // Favorite phrases are shown as an extra topic with a single subtopic
                if (!dorbeNoState.getFavoriteIndexes().isEmpty()) {
                    SqlTopic sqlTopic = new SqlTopic();
                    // Plain literal titles are used here, not the string resources used by
                    // TopicListPresenter.
                    sqlTopic.description = "favourite";
                    // Topic -1 keeps the synthetic node apart from repository topics. findTopic
                    // and isFavoritesTopic test for it.
                    sqlTopic.identifier = new HierarchicalId(-1, 0, 0);
                    SqlTopic subtopic = new SqlTopic();
                    subtopic.description = "my phrases";
                    subtopic.identifier = new HierarchicalId(-1, 1, 0);
                    sqlTopic.subtopics.add(subtopic);
                    DorbeNoState model = this.model;
                    if (model != null) {
                        for (HierarchicalId hierarchicalId : model.getFavoriteIndexes()) {
                            DorbeNoState state = this.model;
                            if (state != null) {
                                // Favorites are resolved in the requested language, so each
                                // language gets its own node in the map.
                                PhraseNode phrase = state.getPhrase(language, hierarchicalId);
                                subtopic.phrases.add(phrase);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("_model");
                                throw null;
                            }
                        }
                        this.favoriteTopics.put(language, sqlTopic);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("_model");
                        throw null;
                    }
                }
                // Reads back what was just stored. It is null when there are no favorites, and
                // then no favorites topic is added.
                TopicNode topicNode = this.favoriteTopics.get(language);
                if (topicNode != null) {
                    result.add(topicNode);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("_model");
                throw null;
            }
        }
        DorbeNoState model = this.model;
        if (model != null) {
            List<TopicNode> topics = model.getTopics(language);
            if (topics != null) {
                // The repository topics follow the favorites node, if there is one. A null list
                // adds nothing.
                result.addAll(topics);
            }
            return result;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Depth 1 (the search over all phrases) focuses the search box. Any other depth hides
            // the keyboard.
            if (dorbeNoState.getCurrentIndex().level != 1) {
                this.view.hideKeyboard();
            } else {
                this.view.focusSearch();
            }
            // The flag and the list reload run after the keyboard or focus change, at every depth.
            updateLanguageFlag();
            this.view.updateList();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    public final String cleanText(String text) {
        // "---" marks a missing text
        if (AppUtils.INSTANCE.isEmpty(text) || Intrinsics.areEqual(StringsKt.trim(text).toString(), "---")) {
            return "";
        }
        // Returns the trimmed text. For example, "  Hi " gives "Hi", and " --- " has already
        // returned "".
        return StringsKt.trim(text).toString();
    }

    @Override
    public Pair<String, String> getTitles(PhraseNode phraseNode) {
        Intrinsics.checkNotNullParameter(phraseNode, "phrase");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // MAN uses the primary and secondary texts. Any other gender uses tertiary and
            // quaternary.
            if (dorbeNoState.getGender() == Gender.MAN) {
                return new Pair<>(cleanText(phraseNode.getTexts().primary), cleanText(phraseNode.getTexts().secondary));
            }
            String first = cleanText(phraseNode.getTexts().tertiary);
            String second = cleanText(phraseNode.getTexts().quaternary);
            AppUtils appUtils = AppUtils.INSTANCE;
            // Falls back to the primary pair only when both variant texts clean to empty. For
            // example, tertiary "---" with quaternary "" falls back, while tertiary "x" alone
            // keeps ("x", "").
            if (appUtils.isEmpty(first) && appUtils.isEmpty(second)) {
                first = cleanText(phraseNode.getTexts().primary);
                second = cleanText(phraseNode.getTexts().secondary);
            }
            return new Pair<>(first, second);
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public boolean hasTextForGender(PhraseNode phraseNode) {
        Intrinsics.checkNotNullParameter(phraseNode, "phrase");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            if (dorbeNoState.getGender() == Gender.MAN) {
                // True when either text of the pair is not marked "---". Empty texts count as
                // present, so a pair of "" and "---" gives true.
                return isNotMarkedMissing(phraseNode.getTexts().primary) || isNotMarkedMissing(phraseNode.getTexts().secondary);
            }
            return isNotMarkedMissing(phraseNode.getTexts().tertiary) || isNotMarkedMissing(phraseNode.getTexts().quaternary);
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    public final boolean isNotMarkedMissing(String text) {
        // Text that isEmpty reports as empty counts as present. Only text that equals "---" after
        // trimming returns false.
        if (AppUtils.INSTANCE.isEmpty(text)) {
            return true;
        }
        return !Intrinsics.areEqual(text != null ? StringsKt.trim(text).toString() : null, "---");
    }

    @Override
    public void onReady() {
    }
}
