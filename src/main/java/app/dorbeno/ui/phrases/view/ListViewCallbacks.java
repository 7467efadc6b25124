package app.dorbeno.ui.phrases.view;

import app.data.model.HierarchicalId;
import app.data.model.TopicNode;
import app.dorbeno.ui.base.ViewCallbacks;

import java.util.List;

/**
 * List view keyed by HierarchicalId; tryOpenFavorites reports whether the favourites were opened.
 */
public interface ListViewCallbacks extends ViewCallbacks {
    void openSubtopic(HierarchicalId hierarchicalId);

    List<TopicNode> getTopics();

    boolean isPremium();

    void toggleDirection();

    void onSkusChanged();

    void openSearch();

    boolean tryOpenFavorites(HierarchicalId hierarchicalId);
}
