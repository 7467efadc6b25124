/*
 * Supplies the topic list screen. getTopics rebuilds the list from the shared state on every call
 * and puts a synthetic favorites topic first when any favorite exists. The other methods store a
 * position in the state and ask the router to open the phrase screen. model and router are null
 * until onUpdate runs, and each method that reads them throws an uninitialized-property exception
 * before then. The topics field is reused: each getTopics call clears it and returns that same
 * list object, so a caller holding an earlier result sees it change.
 */
package app.onboarding.flow;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.data.model.HierarchicalId;
import app.data.model.PhraseNode;
import app.data.model.TopicNode;
import app.data.sqlite.SqlTopic;
import app.onboarding.FragmentType;
import app.operation.ScreenComponent;
import app.dorbeno.ui.phrases.view.ListPresenterCallbacks;
import app.dorbeno.ui.phrases.view.ListViewCallbacks;
import app.dorbeno.state.DorbeNoState;
import app.grammar.Language;
import app.language.LanguageCode;
import app.logging.LogHelper;
import app.logging.StringResources;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TopicListPresenter implements ListViewCallbacks {
    public DorbeNoState model;
    public Router router;
    public final ListPresenterCallbacks view;
    /**
     * The same list instance for the whole life of the presenter. getTopics clears and refills it.
     */
    public List<TopicNode> topics;

    public TopicListPresenter(ListPresenterCallbacks listPresenterCallbacks) {
        Intrinsics.checkNotNullParameter(listPresenterCallbacks, "_view");
        this.view = listPresenterCallbacks;
        this.topics = new ArrayList();
    }

    @Override
    public void onUpdate() {
        // The router is set before the model. If the second component lookup returns null, the
        // router is already replaced but model stays as it was.
        ScreenComponent component = this.view.getScreenComponent();
        Intrinsics.checkNotNull(component);
        this.router = component.getRouter();
        ScreenComponent repositoryComponent = this.view.getScreenComponent();
        Intrinsics.checkNotNull(repositoryComponent);
        this.model = repositoryComponent.getRepository();
    }

    @Override
    public void onPause() {
    }

    @Override
    public List<TopicNode> getTopics() {
        // Clearing first keeps repeated calls from stacking duplicate topics.
        this.topics.clear();
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Favorite phrases are shown as an extra topic with a single subtopic
            if (!dorbeNoState.getFavoriteIndexes().isEmpty()) {
                SqlTopic sqlTopic = new SqlTopic();
                // Both favorites titles come from string resources, so they follow the app's
                // locale.
                sqlTopic.description = StringResources.getInstance().getString(R.string.favorite_topic_name);
                // Topic -1 marks the synthetic favorites topic. tryOpenFavorites checks for it.
                sqlTopic.identifier = new HierarchicalId(-1, 0, 0);
                SqlTopic subtopic = new SqlTopic();
                subtopic.description = StringResources.getInstance().getString(R.string.favorite_sub_topic_name);
                subtopic.identifier = new HierarchicalId(-1, 1, 0);
                sqlTopic.subtopics.add(subtopic);
                this.topics.add(sqlTopic);
                DorbeNoState model = this.model;
                if (model != null) {
                    // Each favorite id is resolved in the source language and added in the order
                    // the state returns the ids. A null source language throws.
                    for (HierarchicalId hierarchicalId : model.getFavoriteIndexes()) {
                        DorbeNoState state = this.model;
                        if (state != null) {
                            Language sourceLanguage = state.getSourceLanguage();
                            Intrinsics.checkNotNull(sourceLanguage);
                            PhraseNode phrase = state.getPhrase(sourceLanguage, hierarchicalId);
                            subtopic.phrases.add(phrase);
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
            DorbeNoState model = this.model;
            if (model != null) {
                // The repository topics follow the favorites topic. A null list from the state
                // adds nothing, so the result can hold only the favorites topic, or be empty.
                Language sourceLanguage = model.getSourceLanguage();
                Intrinsics.checkNotNull(sourceLanguage);
                List<TopicNode> topics = model.getTopics(sourceLanguage);
                if (topics != null) {
                    this.topics.addAll(topics);
                }
                return this.topics;
            }
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public boolean tryOpenFavorites(HierarchicalId hierarchicalId) {
        Intrinsics.checkNotNullParameter(hierarchicalId, "index");
        // Only a phrase inside the favorites topic opens directly
        if (hierarchicalId.level != 3 || hierarchicalId.major != -1) {
            return false;
        }
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // The index must be stored before navigating, because the phrase screen reads the
            // current index from the state.
            dorbeNoState.setCurrentIndex(hierarchicalId);
            Router router = this.router;
            if (router != null) {
                router.navigateTo(FragmentType.PHRASE);
                return true;
            }
            Intrinsics.throwUninitializedPropertyAccessException("_router");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void onSkusChanged() {
        // Rebuilds the list so premium-dependent entries redraw.
        LogHelper.debug("---> onSkusChanged");
        this.view.updateList();
    }

    @Override
    public void toggleDirection() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Unlike the other presenter, there is no reloadLanguages() call after the toggle here.
            dorbeNoState.toggleDirection();
            // The flag is updated before the list reload, so both reflect the new source language.
            updateLanguageFlag();
            this.view.updateList();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void openSubtopic(HierarchicalId hierarchicalId) {
        Intrinsics.checkNotNullParameter(hierarchicalId, "index");
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Stores the chosen subtopic as the current index, then opens the phrase screen, which
            // reads it.
            dorbeNoState.setCurrentIndex(hierarchicalId);
            Router router = this.router;
            if (router != null) {
                router.navigateTo(FragmentType.PHRASE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("_router");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("_model");
            throw null;
        }
    }

    @Override
    public void onDestroy() {
        this.view.updateList();
    }

    @Override
    public void openSearch() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // The current index is set to a new 0,0,0 before navigating, so the phrase screen
            // opens from the start and the last opened subtopic keeps its own identifier.
            dorbeNoState.setCurrentIndex(new HierarchicalId(0, 0, 0));
            Router router = this.router;
            if (router != null) {
                Intrinsics.checkNotNull(router);
                router.navigateTo(FragmentType.PHRASE);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("_router");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void onReady() {
    }

    @Override
    public boolean isPremium() {
        DorbeNoState dorbeNoState = this.model;
        if (dorbeNoState != null) {
            // Reads the premium flag from the state. It throws before onUpdate.
            return dorbeNoState.isPremium();
        }
        Intrinsics.throwUninitializedPropertyAccessException("_model");
        throw null;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
        // updateLanguageFlag runs first and still throws if onUpdate has not set model. Only the
        // router lookup here tolerates nulls: it reads the router from the component rather than
        // the field and skips the screen replacement when either is null.
        updateLanguageFlag();
        ScreenComponent component = this.view.getScreenComponent();
        if (component != null) {
            Router router = component.getRouter();
            if (router != null) {
                router.replaceScreen(FragmentType.TOPIC);
            }
        }
    }

    /**
     * Maps the source language id to a LanguageCode. An id with no code leaves the flag unchanged,
     * and a null source language throws.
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
}
