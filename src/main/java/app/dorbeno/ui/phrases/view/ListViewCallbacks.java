package app.dorbeno.ui.phrases.view;

import app.data.model.HierarchicalId;
import app.data.model.TopicNode;
import app.dorbeno.ui.base.ViewCallbacks;

import java.util.List;

/**
 * List view keyed by HierarchicalId; removeEntry reports whether anything was removed.
 */
public interface ListViewCallbacks extends ViewCallbacks {
    void addItem(HierarchicalId hierarchicalId);

    List<TopicNode> getItems();

    boolean isPremium();

    void onClose();

    void onSkusChanged();

    void onRefreshList();

    boolean removeEntry(HierarchicalId hierarchicalId);
}
